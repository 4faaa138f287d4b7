/*
 * Runs the scrolling notice strip and routes taps on news and ad items to the right screen. The
 * constructor binds the tap targets, choosing view ids by whether the host Activity is the home
 * page instance. start() filters NewsTitleService.newsItemVector into data and binds it to a
 * MarqueeView through MultiItemTypeAdapter and TextItemViewDelegate. Taps go to
 * handleNewsItemClick, which dispatches on the item's imgtype to a news page, the X5 web view, the
 * dialer, an in-app Activity, a mini program or the sound history page. handleClickNi then logs
 * the tap, marks the item read after 500 ms and hides the strip when nothing unread is left.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ViewUtils;
import com.nordalix.mybus.HomePageActivity;
import com.nordalix.mybus.NewsDetailsActivity;
import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.R;
import com.nordalix.mybus.SoundHistoryActivity;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.utils.AdStatisticsUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.umeng.analytics.MobclickAgent;
import com.xj.marqueeview.MarqueeView;
import com.xj.marqueeview.base.ItemViewDelegate;
import com.xj.marqueeview.base.MultiItemTypeAdapter;
import com.xj.marqueeview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class MyNotifyHandler {
	
	/**
	 * Built again on every start() over the current data, so each call replaces the adapter and
	 * its click listener.
	 */
	private MultiItemTypeAdapter<IGuangGaoItem> multiItemTypeAdapter;
	/**
	 * Stays null until start() looks it up.
	 */
	public MarqueeView mv_multi_text5;
	
    private ImageView notifyImageView = null;
    private ImageView iconImageView = null;
	/**
	 * The host Activity, used to find views, start activities and check the package name.
	 */
	private Activity context = null;
    
    /**
     * The layout must hold notify_image and either the home page ids or the generic ones; a
     * missing view gives null, and the setOnClickListener calls below then throw
     * NullPointerException.
     */
    public MyNotifyHandler(Activity context) { 
    	this.context = context;
        this.notifyImageView = (ImageView)context.findViewById(R.id.notify_image);
        
    	// An identity check, so only the live home page instance gets the _homepage view ids.
    	if((HomePageActivity.homePageActivity != null) && (HomePageActivity.homePageActivity == this.context)) {
            this.tv_more = (ImageView)context.findViewById(R.id.tv_more_homepage);
            this.iconImageView = (ImageView)context.findViewById(R.id.notify_iv_homepage);
    	} else {
            this.tv_more = (ImageView)context.findViewById(R.id.tv_more);
            this.iconImageView = (ImageView)context.findViewById(R.id.notify_iv);
    	}

        
        // This listener reads newsItemIndex, which start() sets; before start() it is 0.
        this.notifyImageView.setOnClickListener(new notifyClickListener());
        this.iconImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// When WXCS is unset, a tap on the icon does nothing.
				if(CommonFunctions.WXCS != null)
					enterUrl(context, CommonFunctions.WXCS, false, true, false, true, "", false, false, false, "");
			}
        });
        
    }
    
    // 根据不同新闻，打开不同页面
	static public void handleNewsItemClick(Activity context, IGuangGaoItem item, boolean DisplayBottomRTime, boolean firstaddclickCount) {
    	// The whole dispatch sits in one try, so any exception, such as a null imgtype, is printed
    	// and the tap is dropped.
    	try{
    		// URLs of special kinds are handled before the imgtype dispatch and may return early.
    		if(item.getClickurl() != null && !"".equals(item.getClickurl())){
	    		//判断是不是特殊跳转类型，需要前端组装url地址
	    		//run   name=小游戏|url=xgame
	    		if(item.getClickurl().contains("taohuitao")){
	    			// A "taohuitao" URL with exactly one '|' is dropped; any other shape falls
	    			// through to the imgtype dispatch.
	    			String[] arr = item.getClickurl().split("\\|");
	    			if(arr.length == 2){
	    				return;
	    			}
	    		}else if(item.getClickurl().contains("xgame")){
	    			// With the shape from the comment above, "name=小游戏|url=xgame" splits into two
	    			// parts, so openXGame gets "url=xgame"; any other count opens with an empty
	    			// string. Both paths return.
	    			String[] arr = item.getClickurl().split("\\|");
	    			if(arr.length == 2){
	    				XGameUtil.openXGame(context, arr[1]);
	    				return;
	    			}
	    			XGameUtil.openXGame(context, "");
	    			return;
	    		}
    		}
    		
    		// Types 2 to 5 are matched with endsWith, so "12" also counts as type 2. "110" ends in
    		// "0", skips these branches and reaches the exact check at the end.
    		if(item.getImgtype().endsWith("2")) {
	    		// A loginflag of "1" for a guest shows the login prompt instead of the page.
	    		if(item.getLoginflag().equals("1") && !HttpProcessor.checkUserLogin()) {
					CommonFunctions.dispalyRegisterAndLogin(context);
					return;
				}
    			// Only the id goes to the details page, as a serialized CommonParam, along with
    			// the server to load it from.
    			CommonParam param = new CommonParam();
    			param.setId(item.getId());
    			Intent intent = new Intent();
    			intent.putExtra("CommonParam", param.serialize());
    			intent.putExtra("server_address", CommonFunctions.QuanGuo_Server);
    			
    			intent.setClass(context, NewsDetailsActivity.class);
    			context.startActivity(intent);
    			return;
    		} else if(item.getImgtype().endsWith("3")) {
			    try {
					if(item.getLoginflag().equals("1") && !HttpProcessor.checkUserLogin()) {
						CommonFunctions.dispalyRegisterAndLogin(context);
						return;
					}
	    			// A blank URL does nothing.
	    			if(item.getClickurl().trim().equals("")) {
						return;
	    			} else {
	    				boolean backTomyttFlag = false;
						String clickUrl = item.getClickurl().trim();
						// The ".apk" test ignores case. Such links go through a confirm dialog,
						// which opens the link in the web view on confirm.
						if(clickUrl.toLowerCase().endsWith(".apk")) {
							displayDownloadConfirm(context, clickUrl, "准备开始下载应用,请确认...");
							return;
						}
						// kaijia、dongfang 来源的新闻返回头条
						try {
							// A non-NewsItem throws ClassCastException here; it is swallowed and
							// the flag stays false.
							if(((NewsItem)item).getThirdPartName().equals("kaijia") || ((NewsItem)item).getThirdPartName().equals("dongfang")) {
								backTomyttFlag = true;
							}
						} catch(Exception ex) {}
						
						// Title choice: shortTitle falls back to the title. When content is
						// non-empty, it becomes the shown title and the short title becomes the
						// share title. Example: shortTitle "", title "A", content "B" gives
						// ShortTitle "B" and ShareTitle "A".
						String shortTitle = item.getShortTitle();
						if(shortTitle.equals("")) {
							shortTitle = item.getTitle();
						}
						
						String shareTitle = "";
						
						String content = item.getContent();
						if(!content.equals("")) {
							shareTitle = shortTitle;
							shortTitle = content;
						}

						// The null-phone marker is turned into an empty string before being put
						// into the URL.
						String userPhone = HttpProcessor.userPhone;
						if(userPhone.equals(HttpProcessor.UserPhone_Null)) {
							userPhone = "";
						}
						// replaceAll reads its first argument as a regex, but '#' is literal
						// there. A cityCode of "12_34" is inserted as "1234".
						clickUrl = clickUrl.replaceAll("#mobile#", userPhone);
						clickUrl = clickUrl.replaceAll("#cityCode#", CommonFunctions.CityCode.replace("_", ""));
						clickUrl = clickUrl.replaceAll("#userId#", HttpProcessor.userId);

 	            		// The external-app path is taken only for a NewsItem with both a package
 	            		// name and a call URL set; every other case opens the web view.
 	            		if(!(item instanceof NewsItem) || ((NewsItem)item).getAndroidPKG() == null || "".equals(((NewsItem)item).getAndroidPKG()) || ((NewsItem)item).getAndroidCallUrl() == null || "".equals(((NewsItem)item).getAndroidCallUrl())) {
 	            			enterUrl(context, clickUrl, false, false, false, true, shortTitle, firstaddclickCount, backTomyttFlag, false, item.getImgurl(), shareTitle);
 	            		} else {
		            		// 判断APP 是否安装，则调用Apk 的调起地址
		            		boolean install = Utils_2.isApplicationAvilible(context, ((NewsItem)item).getAndroidPKG());
		            		// An installed app is launched by ACTION_VIEW on its call URL; without
		            		// it, the web view opens instead.
		            		if(install) {
		            			Uri uri = Uri.parse(((NewsItem)item).getAndroidCallUrl());
		            			Intent intent = new Intent(Intent.ACTION_VIEW);
		            			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            			intent.setData(uri);
		            			context.startActivity(intent);
		            		} else {
		            			enterUrl(context, clickUrl, false, false, false, true, shortTitle, firstaddclickCount, backTomyttFlag, false, item.getImgurl(), shareTitle);
		            		}
 	            		}
		    		}
    			}catch(Exception filterNeedUserLoginEx){
    				filterNeedUserLoginEx.printStackTrace();
    			}
    		} else if(item.getImgtype().endsWith("4")) { // 电话
    			try {
	    			if(!item.getClickurl().trim().equals("")) {
						context.startActivity(new Intent("android.intent.action.DIAL", android.net.Uri.parse("tel:" + item.getClickurl().trim())));
	    			}
    			} catch(Exception ignored) {
    			}
    		} else if(item.getImgtype().endsWith("5")) {
    			// 客户端打开指定页面
    			try {
	    			String clickUrl = item.getClickurl().trim();
	    			if(!clickUrl.equals("")) {
	    				if(clickUrl.startsWith("miniapp")) {// 调用小程序
							Map<String, String> params = CommonFunctions.getUrlPramNameAndValue(clickUrl.replace("miniapp://", "&"));
	    					String appIdStr = params.get("appid");
							String orgId = params.get("username");
	                        String pathStr = URLDecoder.decode(params.get("path"));
							CommonFunctions.openWxMiniProgram(context, pathStr, orgId);
	    					return;
	    				}
						// Any other type 5 link is tried as an Activity class name, then as an
						// external URL.
						openActivityOrOutsideApp(context, clickUrl, firstaddclickCount);
					}
    			} catch(Exception ignored) {
    			}
    		} else if(item.getImgtype().equals("110")) {
    			// shengMaNum is cleared on both paths. More than one entry opens the history list;
    			// otherwise the web view opens with the extras set here.
    			if(CommonFunctions.shengMaNum.size() > 1) {
    				CommonFunctions.shengMaNum.clear();
					context.startActivity(new Intent(context, SoundHistoryActivity.class));
    			} else {
    				try {
                        CommonFunctions.shengMaNum.clear();
                        Intent intent = new Intent(context, WebViewActivity_X5.class);
    	            	intent.putExtra("HomeUrl", item.getClickurl());
    	            	intent.putExtra("duibaUrl", true);
    					intent.putExtra("wyc", true);
						intent.putExtra("DisplayBottom", true);
						intent.putExtra("smsci", item.getRouteNames());
    					context.startActivity(intent);
    				} catch(Exception ex) {
						ex.printStackTrace();
    				}
    			}
			}
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

	/**
	 * Splits the link into a main address and parameters. If the main address does not resolve as
	 * a class, the whole link goes to a VIEW intent. Otherwise that class is started with the
	 * parameters and user and city data as string extras. The third argument is passed on as the
	 * DisplayBottomRTime extra.
	 */
	public static void openActivityOrOutsideApp(Context context, String clickUrl, boolean DisplayBottomRTime) {
		String mainAddress = Utils_2.getMainAddressFrmUrl(clickUrl);
		Map<String, String> params = Utils_2.getParamsFrmUrl(clickUrl);
		Intent intent = new Intent();
		Class<?> targetActClass;
		try {
			// A string that is not a loadable class throws ClassNotFoundException, which leads to
			// the browser fallback.
			targetActClass = Class.forName(mainAddress);
		} catch (Exception ex) {
			// 判断是否可用浏览器打开页面
			try {
				Intent browserIntent = new Intent();
				browserIntent.setAction("android.intent.action.VIEW");
				browserIntent.setData(Uri.parse(clickUrl));
				// If no app handles the URL, startActivity throws ActivityNotFoundException, which
				// is ignored.
				context.startActivity(browserIntent);
			} catch (Exception ignored) {
			}
			return;
		}
		try {
			Bundle bundle = new Bundle();
            // Each URL parameter becomes a string extra under its own name.
            if(params.size() > 0) {
                Object[] objs = params.keySet().toArray();
                for(int i = 0; i < objs.length; i++) {
                    String cKey = (String)objs[i];
                    bundle.putString(cKey, params.get(cKey));
                }
            } 
            
            // These fixed keys are written after the URL parameters, so they replace any
            // same-named ones.
            bundle.putString("login_phone", HttpProcessor.getUserPhone());
            bundle.putString("imsi", HttpProcessor.getUserPhoneIMSI());
            if(CommonFunctions.CityCode != null) {
            	bundle.putString("citycode", CommonFunctions.CityCode);
            } else {
            	bundle.putString("citycode", "");
            }
            
            if(CommonFunctions.CityName != null) {
            	bundle.putString("cityname", CommonFunctions.CityName);
            } else {
            	bundle.putString("cityname", "");
            }
            
            intent.putExtras(bundle);
            intent.putExtra("DisplayBottomRTime", DisplayBottomRTime);
            
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page; CLEAR_TOP brings
			// an existing instance of the target forward.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if(targetActClass != null)
            	intent.setClass(context, targetActClass);  
            context.startActivity(intent);
            return;
        } catch(Exception ex) {
			ex.printStackTrace();
        }
	}

	/**
	 * Same as the overload below, with an empty share title.
	 */
	public static void enterUrl(Context context, String url, boolean DisplayBottomFlag, boolean displayTitleFlag, boolean MetroModeFlag, boolean DisplayShareMemu, String shortTitle, boolean displayBottomRTime, boolean backToMyTouTiao, boolean displayBackground, String shareImgUrl) {
		enterUrl(context, url, DisplayBottomFlag, displayTitleFlag, MetroModeFlag, DisplayShareMemu, shortTitle, displayBottomRTime, backToMyTouTiao, displayBackground, shareImgUrl, "");
	}
	
	/**
	 * Sets the same extras as enterUrl, plus "nomenubar" = "1" for the web view.
	 */
	public static void enterUrlNoMenuBar(Context context, String url, boolean DisplayBottomFlag, boolean displayTitleFlag, boolean MetroModeFlag, boolean DisplayShareMemu, String shortTitle, boolean displayBottomRTime, boolean backToMyTouTiao, boolean displayBackground, String shareImgUrl, String shareTitle) {
		Intent intent = new Intent();
		intent.putExtra("HomeUrl", url);
		intent.putExtra("DisplayBottom", DisplayBottomFlag);
		intent.putExtra("DispalyTitle", displayTitleFlag);
		intent.putExtra("DisplayShareMenu", DisplayShareMemu);
		intent.putExtra("MetroMode", MetroModeFlag);
		intent.putExtra("ShortTitle", shortTitle);
		intent.putExtra("DisplayBottomRTime", displayBottomRTime);
		intent.putExtra("BackToMyTouTiao", backToMyTouTiao);
		intent.putExtra("DispalyBackground", displayBackground);
		intent.putExtra("ShareImgUrl", shareImgUrl);
		intent.putExtra("ShareTitle", shareTitle);
		intent.putExtra("nomenubar", "1");
		
		intent.setClass(context, WebViewActivity_X5.class);
		context.startActivity(intent);
	}
	
	/**
	 * Opens WebViewActivity_X5. The extra keys must match exactly what that Activity reads. No
	 * FLAG_ACTIVITY_NEW_TASK is set, so callers pass an Activity context.
	 */
	public static void enterUrl(Context context, String url, boolean DisplayBottomFlag, boolean displayTitleFlag, boolean MetroModeFlag, boolean DisplayShareMemu, String shortTitle, boolean displayBottomRTime, boolean backToMyTouTiao, boolean displayBackground, String shareImgUrl, String shareTitle) {
		Intent intent = new Intent();
		intent.putExtra("HomeUrl", url);
		intent.putExtra("DisplayBottom", DisplayBottomFlag);
		intent.putExtra("DispalyTitle", displayTitleFlag);
		intent.putExtra("DisplayShareMenu", DisplayShareMemu);
		intent.putExtra("MetroMode", MetroModeFlag);
		intent.putExtra("ShortTitle", shortTitle);
		intent.putExtra("DisplayBottomRTime", displayBottomRTime);
		intent.putExtra("BackToMyTouTiao", backToMyTouTiao);
		intent.putExtra("DispalyBackground", displayBackground);
		intent.putExtra("ShareImgUrl", shareImgUrl);
		intent.putExtra("ShareTitle", shareTitle);
		
		intent.setClass(context, WebViewActivity_X5.class);
		context.startActivity(intent);
	}

	/**
	 * 打开电子票专用h5链接，不显示标题
	 */
	public static void enterH5Eleticket(Context context, String url) {
		// Only HomeUrl and a hidden title are set; the web view's other options keep their
		// defaults.
		try {
			Intent intent = new Intent();
			intent.putExtra("HomeUrl", url);
			intent.putExtra("DispalyTitle", false);
			intent.setClass(context, WebViewActivity_X5.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On confirm, the URL opens in the web view with the title shown and the share menu hidden;
	 * cancel just closes the dialog.
	 */
	public static void displayDownloadConfirm(Context context, String url, String msg) {
		new CustomDialog.Builder(context)
		.setMessage(msg)
        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
           //设置确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enterUrl(context, url, false, true, false, false, "", false, false, false, "");
            }

        })
         
        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	//什么也不做，关闭界面
            }

        }).create().show();
	}

	/**
	 * Set again on every start(); true when any item is marked "数据异常" or "重要".
	 */
	boolean hasImportantItem = false;
    /**
     * The filtered list that the adapter shows. Positions from item clicks index into it.
     */
    public Vector<IGuangGaoItem> data = new Vector<IGuangGaoItem>();
    /**
     * The index in NewsTitleService.newsItemVector, not in data, of the last non-110 item that
     * start() scanned. notifyClickListener opens that item.
     */
    public int newsItemIndex;
    /**
     * Chosen in the constructor; RefreshUIHandler swaps its icon.
     */
    private ImageView tv_more;
    /**
     * Call this after the constructor and again whenever the news vector changes; it rebuilds data
     * and the adapter.
     */
    public void start() {
		data.clear();
		hasImportantItem = false;
    	// First pass: one important item switches the filter below to important items only.
    	for(int i = 0; i < NewsTitleService.newsItemVector.size(); i ++) {
        	if(NewsTitleService.newsItemVector.get(i).getType().equals("数据异常") || NewsTitleService.newsItemVector.get(i).getType().equals("重要")) {
        		hasImportantItem = true;
        		break;
		    }
		}

		// The stored read and tipped state used by the unread check.
		NewsVector nv = CommonFunctions.getNewsVector(context);

    	for(int i = 0; i < NewsTitleService.newsItemVector.size(); i ++) {
        	IGuangGaoItem item = NewsTitleService.newsItemVector.elementAt(i);
        	// Type 110 items never go into the strip.
        	if (item.getImgtype().equals("110")) {
        		continue;
			}
        	newsItemIndex = i;
        	// In the mybussy package every non-110 item is shown, with no read or importance
        	// filter. Example: [unread normal, unread 重要, 110] shows the first two there, but only
        	// the 重要 item in other packages.
        	if(context.getPackageName().equals("com.nordalix.mybussy")) {
        		data.add(item);
        	} else {
            	// An item must be unread or not yet tipped; after that, important-only mode keeps
            	// only important types.
            	if(CommonFunctions.checkGGItemIsUnreadOrUntip(context, nv.getNewsVector(), item))
            		if(hasImportantItem) {
            			if(item.getType().equals("数据异常") || item.getType().equals("重要"))
            				data.add(item);
            		} else {
            			data.add(item);
            		}
			}
		}

        mv_multi_text5 = (MarqueeView)context.findViewById(R.id.mv_multi_text5);
        multiItemTypeAdapter = new MultiItemTypeAdapter<IGuangGaoItem>(context, data);
        // A single delegate renders every row.
        multiItemTypeAdapter.addItemViewDelegate(new TextItemViewDelegate());

        // This branch does not start flipping, has no double-tap filter and does not call
        // handleClickNi, so taps are not marked read here.
        if(context.getPackageName().equals("com.nordalix.mybussy")) {
            multiItemTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The marquee can report a position from an older list, so out-of-range taps
                    // are ignored.
                    if(position >= data.size()) {
                        return;
                    }
                    IGuangGaoItem item = data.get(position);
                    handleNewsItemClick(context, item, true, false);

                    Map<String, String> maps = new HashMap<>();
                    maps.put("城市", CommonFunctions.CityName);
                    MobclickAgent.onEvent(context, "home_notice", maps);
                }
            });

            // A non-empty list shows new_view2 only when the home page's notifyCloseFlag is set;
            // an empty list always hides it.
            if(data.size() > 0) {
                mv_multi_text5.setAdapter(multiItemTypeAdapter);
                if(HomePageActivity.homePageActivity != null && HomePageActivity.homePageActivity.notifyCloseFlag) {
                    try {
                        HomePageActivity.homePageActivity.new_view2.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {	//把消息漂移关闭
                try {
                    if(HomePageActivity.homePageActivity != null)
                        HomePageActivity.homePageActivity.new_view2.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The default branch filters fast double taps, and after routing it records the tap
            // and marks the item read.
            multiItemTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position, View view) {
                    // 快速点击过滤
                    if (Utils_2.doubleClick())
                        return;

                    if(position >= data.size()) {
                        return;
                    }

                    // The item is read inside the UI-thread runnable, by the position captured
                    // when the tap came in.
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IGuangGaoItem item = data.get(position);
                            handleNewsItemClick(context, item, true, false);
                            handleClickNi(position);
                        }
                    });
                }
            });

            if(data.size() > 0) {
                mv_multi_text5.setAdapter(multiItemTypeAdapter);
                // Flipping starts only in this branch and only when there is data.
                mv_multi_text5.startFlip();
                if(HomePageActivity.homePageActivity != null && HomePageActivity.homePageActivity.notifyCloseFlag) {
                    try {
                        HomePageActivity.homePageActivity.new_view2.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {	//把消息漂移关闭
                try {
                    if(HomePageActivity.homePageActivity != null)
                        HomePageActivity.homePageActivity.new_view2.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 点击公告后的统计与已读处理
    private void handleClickNi(int position) {
		// The list may have been rebuilt since the tap, so a stale position is ignored.
		if(data.size() <= position)
			return;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("城市", CommonFunctions.CityName);
		
		MobclickAgent.onEvent(context, "home_notice", map);
		
    	final IGuangGaoItem clickedItem = data.get(position);
    	// Click counts are sent only for items with a positive id whose type is not in
    	// AdDisplayHandler.ThirdPartAd.
    	if(clickedItem.getId() > 0 && !CommonFunctions.checkStrInStringArray(clickedItem.getType(), AdDisplayHandler.ThirdPartAd)) {
			AdStatisticsUtil.addClickCount(clickedItem.getId());
		}

			if (HomePageActivity.homePageActivity != null && HomePageActivity.homePageActivity.myUIHandler != null) {
				// The read marking and the strip hiding run 500 ms later on the home page handler.
				// With no home page or handler, neither happens.
				HomePageActivity.homePageActivity.myUIHandler.postDelayed(new Runnable() {
					public void run() {
						if(clickedItem != null) {
							// Important items are never stored as read, so they keep showing in
							// the strip.
							if(!clickedItem.getType().equals("数据异常") && !clickedItem.getType().equals("重要")) {
								String table = CommonFunctions.getQuanGuo_HasReadNewsTableName();
								CommonFunctions.setNewsToLocal(context, clickedItem, table, CommonFunctions.getHasReadNewsFieldName());
							}
						}
						
						// 判断后续数组队列是否还包含为读或者无弹出标记项目
						boolean hasNot_ReadOrNot_Promote = false;
						
						// Rescans the whole vector with the same unread check as start(), skipping
						// type 110 but applying no importance filter.
						NewsVector nv = CommonFunctions.getNewsVector(context);
						
						for(int i = 0; i < NewsTitleService.newsItemVector.size(); i ++) {
				        	IGuangGaoItem item = NewsTitleService.newsItemVector.elementAt(i);
				        	if (item.getImgtype().equals("110")) {
				        		continue;
							}
				        	
							if(CommonFunctions.checkGGItemIsUnreadOrUntip(context, nv.getNewsVector(), item)) {
								hasNot_ReadOrNot_Promote = true;
								break;
							}
						}

						// The refresh event with str1 "1" is posted whether or not unread items
						// remain.
						MessageEvent messageEvent = new MessageEvent(
								CommonFunctions.RefreshNewsTip_Broadcast);
						messageEvent.setStr1("1");
						EventBus.getDefault().post(messageEvent);

						// 没有未读数据时关闭公告
						if (!hasNot_ReadOrNot_Promote) {
							if (HomePageActivity.homePageActivity != null
									&& HomePageActivity.homePageActivity.new_view2 != null) {
								// Hiding is posted through the view, so the change runs on that
								// view's thread.
								HomePageActivity.homePageActivity.new_view2.post(new Runnable() {
									@Override
									public void run() {
										try {
											HomePageActivity.homePageActivity.new_view2.setVisibility(View.GONE);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
					}
				}, 500);
			}
	}

	/**
	 * Binds one notice row: type label, title, and bold text for important types.
	 */
	public class TextItemViewDelegate implements ItemViewDelegate<IGuangGaoItem> {
		@Override
		public int getItemViewLayoutId() {
			return R.layout.item_mynotify;
		}

		@Override
		public boolean isForViewType(IGuangGaoItem item, int position) {
			// True when the item's id equals the id of the data entry at the same position.
			return item.getId() == data.get(position).getId();
		}

		@Override
		public void convert(ViewHolder holder, IGuangGaoItem msg, int position) {
			TextView tv = (TextView) holder.getView(R.id.tv_notifytype);
			tv.setText(msg.getType());
			tv = (TextView) holder.getView(R.id.tv_title);
    		tv.setText(msg.getTitle());
    		// Bold is cleared for other types too, because recycled rows keep the paint flag of
    		// their earlier item.
    		Paint tp = tv.getPaint();
    		if(msg.getType() != null && (msg.getType().equals("数据异常") || msg.getType().equals("重要")))
    			tp.setFakeBoldText(true);
    		else
    			tp.setFakeBoldText(false);
		}
	}
    
    /**
     * Opens the item at newsItemIndex. An index past the vector's end is set to -1 and WXCS opens
     * instead; from then on, taps open WXCS only when it is set.
     */
    private class notifyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(newsItemIndex > -1) {
				if(newsItemIndex >= NewsTitleService.newsItemVector.size()) {
					newsItemIndex = -1;
					enterUrl(context, CommonFunctions.WXCS, false, true, false, true, "", false, false, false, "");
					return;
				}
				IGuangGaoItem item = NewsTitleService.newsItemVector.elementAt(newsItemIndex);
				handleNewsItemClick(context, item, true, false);
			} else {
				if(CommonFunctions.WXCS != null)
					enterUrl(context, CommonFunctions.WXCS, false, true, false, true, "", false, false, false, "");
			}
		}
    }

    /**
     * A message with what = 1 and an IGuangGaoItem in obj sets the tv_more icon: saoma_more for
     * type 110, btn_top_news for any other. Errors are swallowed.
     */
    private class RefreshUIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					IGuangGaoItem newsItem = (IGuangGaoItem) msg.obj;
					if(newsItem.getImgtype().equals("110")) {
						tv_more.setImageResource(R.drawable.saoma_more);
					} else {
						tv_more.setImageResource(R.drawable.btn_top_news);
					}
				} catch(Exception ex) {}
				break;
			}
		}
	}
}
