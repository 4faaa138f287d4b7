/*
 * Runs a scrolling notice line on an activity and opens whatever a tap on it points to. start()
 * launches a worker thread that walks NewsTitleService.newsItemVector and posts each unread or
 * untipped item to a UI-thread handler, which shows its title and colour; the thread waits four
 * seconds between items and ends on stop() or after a pass with nothing to show. A tap sends the
 * item last shown through handleNewsItemClick, which counts the click, may mark the item read, and
 * dispatches on the item's image type to a news page, a web view, the dialer, an in-app screen or
 * another app. The static enterUrl family builds the web view intents these paths share.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.mybus.HomePageActivity;
import com.nordalix.mybus.NewsDetailsActivity;
import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.PersonalCenterFragment;
import com.nordalix.mybus.R;
import com.nordalix.mybus.SoundHistoryActivity;
import com.nordalix.mybus.WebViewActivity_X5;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.utils.AdStatisticsUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*
 * 动态消息,使用文字滚动公示处理类
 */
public class NotifyHandler 
{
	/**
	 * The constructor looks all of these views up once. Which layout ids it uses depends on
	 * whether the host is the home page activity.
	 */
	private ImageView notifyImageView=null;
	private ImageView iconImageView = null;
	private TextView notifyTextView=null;
	private ImageView tv_more;
	private ImageView img_notifytype;

    /**
     * Host activity. It supplies the views, is the Context for every intent started from a tap,
     * and is compared with HomePageActivity.homePageActivity to choose layout ids.
     */
    private Activity context=null;
	
	/**
	 * Volatile because stop() and start() write it on the UI thread while the worker loop in
	 * setNotifyAnimation reads it on its own thread.
	 */
	private volatile boolean bActivityHasStoped=false;
	private RefreshUIHandler mainHandler =null;
	/**
	 * Read by the worker only after each four-second wait. When set, it leaves the current pass
	 * early.
	 */
	public boolean isStop = false;
	
	//当前显示的新闻item在newsItemVector中的index
	public  int newsItemIndex;
	
	/**
	 * Last click times for the two third-party sources. checkThirdPartTodayClicked parses them
	 * with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	public static String  KaiJiaLastClickTime="";
	public static String  DongFangLastClickTime="";
	
	
	/**
	 * Extra key for urlParams on the external-app intent. The in-app intent in
	 * openActivityOrOutsideApp writes the same key as a literal.
	 */
	public static final String URL_PARAMS = "urlParams";
	
	/**
	 * Must run on a thread with a Looper, normally the UI thread. RefreshUIHandler is created here
	 * with the no-argument Handler constructor, which binds it to the current thread's looper, and
	 * every later title update runs there.
	 */
	public NotifyHandler(Activity newcontext)
	{
		context=newcontext;
		mainHandler= new RefreshUIHandler();
		notifyImageView=(ImageView) context.findViewById(R.id.notify_image);
		// The home page uses its own ids for the text, the more button and the icon, and is the
		// only host that gets img_notifytype. notifyImageView uses the same id on every host.
		if(HomePageActivity.homePageActivity==context) {
		    img_notifytype = (ImageView) context.findViewById(R.id.img_notifytype);
		    notifyTextView=(TextView) context.findViewById(R.id.notify_homepage);
		    tv_more=(ImageView) context.findViewById(R.id.tv_more_homepage);
			iconImageView = context.findViewById(R.id.notify_iv_homepage);
		}
		else {
			notifyTextView=(TextView) context.findViewById(R.id.notify);
			tv_more=(ImageView) context.findViewById(R.id.tv_more);
			iconImageView = context.findViewById(R.id.notify_iv);
		}
		
		notifyTextView.setText("");
		notifyTextView.setOnClickListener(new notifyClickListener());
		notifyImageView.setOnClickListener(new notifyClickListener());
		
		// The icon always opens CommonFunctions.WXCS in the web view, with title and share menu
		// enabled, and does nothing while WXCS is null.
		iconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonFunctions.WXCS!=null)
					enterUrl(context, CommonFunctions.WXCS,false,true,false, true, "", false, false,false,"");
			}
		});
	}
	
	/**
	 * Starts a new thread on every call, so calling start() again before stop() leaves two loops
	 * posting titles at once.
	 */
	private void setNotifyAnimation()
	{
		Thread showThread=null;
		Runnable run=new Runnable()
		{	
			@Override
			public void run() 
			{
				// A pass starts again only after posting at least one item. With three unread
				// items, one pass posts three titles and lasts about twelve seconds before the
				// vector is scanned again.
				while(!bActivityHasStoped) {
					  // Each pass starts by marking itself as the last; only posting an item below
					  // clears the local flag, so a pass that finds nothing unread or untipped ends the
					  // thread. The flag set by stop() ends the loop after the current wait.
					  boolean bLastPass=true;
					  //取所有动态消息
					  NewsVector mTempNewsVector=CommonFunctions.getNewsVector(context);
					  // Reads the shared vector on this worker thread with no lock. Its size is
					  // read again on each iteration, so changes made elsewhere during a pass
					  // affect which indexes are visited.
					  for (int i=0; i< NewsTitleService.newsItemVector.size();i++)
					  {
						  IGuangGaoItem item=NewsTitleService.newsItemVector.elementAt(i);
						  // Type 110 items are skipped here and never shown by the rotation,
						  // though handleNewsItemClick still handles them when reached another
						  // way.
						  if(item.getImgtype().equals("110")) {
							  continue;
						  }
						  // The index is updated only when an item is posted, so a tap opens the
						  // item last shown.
						  //如果是未读或者未取消提示的,取出到item中供下面设置notify
						  if(CommonFunctions.checkGGItemIsUnreadOrUntip(context,mTempNewsVector.getNewsVector(),item))  
						  { 
							  newsItemIndex=i;
							  // Message code 1 is the only case RefreshUIHandler handles. The item
							  // travels in obj.
							  Message m=mainHandler.obtainMessage(1);
							  m.obj=item;
							  mainHandler.sendMessage(m); 
							  bLastPass=false;
							  
							   //这部分代码在handler外面的线程中运行,需要使用handler给主线程发消息,才能在主线程中进行窗口UI的处理,否则,
							   //界面上会不显示
							   
							   try 
							   {
								    //停4秒
								    Thread.sleep(4000);
		      
								    // Checked only after the sleep. A stop therefore takes effect
								    // up to four seconds later, and the break leaves just the for
								    // loop before the while condition is tested again.
								    if(isStop || bActivityHasStoped)
								     break;
							   } 
							   catch (InterruptedException e) {
							   }
						  }
					  }
					  // Reached with the flag still true only when the whole pass posted nothing,
					  // so the thread ends.
					  if(bLastPass)
						  break;
			    }
			}
		};
		// The thread is not kept or joined. Only the flags above end it.
		showThread = new Thread(run,"动画线程");
		showThread.start();	
		
	}
	
	//移除今天已点击过的第三方新闻
	public static List<NewsItem> removeThirdPartTodayClicked(List<NewsItem> vec )
	{
		// Removes items from each restricted source in a separate pass. Example: for items [kaijia
		// A, dongfang B, C], with only kaijia restricted and clicked today, the result is [B, C];
		// with both, it is [C].
		List<NewsItem>veTemp=new ArrayList<NewsItem>();

		if( checkThirdPartTodayClicked("kaijia")) {
			for(int i=0;i<vec.size();i++) {
				NewsItem item=vec.get(i);
				if(item.getThirdPartName().equals("kaijia"))
					continue;
				veTemp.add(item);
			}
			// When neither source is filtered, the caller's own list object comes back unchanged.
			vec=veTemp;
		}
		
		veTemp=new ArrayList<NewsItem>();
		if( checkThirdPartTodayClicked("dongfang")) {
			for(int i=0;i<vec.size();i++) {
				NewsItem item=vec.get(i);
				if(item.getThirdPartName().equals("dongfang"))
					continue;
				veTemp.add(item);
			}
			vec=veTemp;
		}
		
		// No copy is made when nothing was filtered, so callers that change the result may be
		// changing their input.
		return vec;
	}
	
	//检查某第三方新闻今天是否已阅读点击
	//thirdPartName = kaijia, dongfang,
	public static boolean checkThirdPartTodayClicked(String thirdPartName)
	{
		// Answers true only when the source's restrict flag is exactly "1" and its stored click
		// time falls on today's date. A null flag or any other value returns false at once.
		String strDateTime="";
		
		// A name other than kaijia or dongfang skips both branches and reaches the parse with the
		// initial value.
		if(thirdPartName.equals("kaijia")) {
			if(SoftwareVersionControl.kaijia_restrict==null )
				return false;
			
			if(!SoftwareVersionControl.kaijia_restrict.equals("1"))
				return false;
			else 
				strDateTime=KaiJiaLastClickTime;
		}else if(thirdPartName.equals("dongfang")) {
			if(SoftwareVersionControl.dongfang_restrict==null)
				return false;
			
			if(!SoftwareVersionControl.dongfang_restrict.equals("1"))
				return false;
			else
				strDateTime=DongFangLastClickTime;
		}
		
		boolean bReturn=false;
		// A null stored time means no recorded click, so the answer is false.
		if(strDateTime==null)
			return bReturn;
		
		Calendar lastClickCalendar = Calendar.getInstance();
		Calendar nowCalendar = Calendar.getInstance();
		 try {
			 // Any parse failure is swallowed by the catch below and leaves the result false.
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 java.util.Date formatTime = sdf.parse(strDateTime);
			 
			 lastClickCalendar.setTime(formatTime);
			 nowCalendar.setTime(new Date(System.currentTimeMillis()));
			 
			 // Compares calendar year, month and day in the default time zone, not a 24-hour
			 // window. A click at 08:00 today counts as today; one at 23:59 yesterday does not.
			 if(lastClickCalendar.get(Calendar.YEAR)==nowCalendar.get(Calendar.YEAR) &&
					 lastClickCalendar.get(Calendar.MONTH)==nowCalendar.get(Calendar.MONTH) &&
					 lastClickCalendar.get(Calendar.DAY_OF_MONTH)==nowCalendar.get(Calendar.DAY_OF_MONTH)) {
				 bReturn=true;
			 }
			 
		 }catch(Exception e) {
			 
		 }
		
		return bReturn;
	}
	
	//处理新闻标题点击事件
	public static void handleNewsItemClick(final Activity context, IGuangGaoItem item,boolean bshopadItem,  boolean displayBottomRTime)
	{
		   // Click counting is separate from navigation: a failure here is only printed, and the
		   // item still opens. Ids of 0 or less and third-party ad types are not counted.
		   try 
		   {
			   if( item.getId() > 0 && ! CommonFunctions.checkStrInStringArray(item.getType(), AdDisplayHandler.ThirdPartAd) )  
				      AdStatisticsUtil.addClickCount(item.getId());
		   } 
		   catch (Exception e) 
		   {
			   e.printStackTrace();
		   }

		   try
		   {
			  if(item.getClickurl() !=null && ! "".equals(item.getClickurl())){
				  // A taohuitao URL with exactly two pipe-separated parts ends the method here.
				  // Other taohuitao URLs fall through to the normal handling.
				  if(item.getClickurl().contains("taohuitao")){
					  String[] split = item.getClickurl().split("\\|");
					  if(split.length==2){
					  	  return;
					  }

				  }else if(item.getClickurl().contains("xgame")){
					  // Any URL containing xgame ends here. For "a|b" the game id passed is "b";
					  // any other split passes an empty id.
					  String[] split = item.getClickurl().split("\\|");
					  if(split.length==2){
						  XGameUtil.openXGame(context, split[1]);
						  return;
					  }
					  XGameUtil.openXGame(context, "");
					  return;
				  }

			  }

			   //数据异常和重要类型不修改为已读，其它才修改为已读
			   if(!"数据异常".equals(item.getType()) && !"重要".equals(item.getType())) {
				   // Marking read runs only for items from the rotation (bshopadItem) or items
				   // flagged to save their read state. The event with str1 "1" tells listeners to
				   // refresh the unread tip.
				   if( bshopadItem ||  item.isbSaveHasReaded() ) {
					   CommonFunctions.setNewsToLocal(context, item,CommonFunctions.getQuanGuo_HasReadNewsTableName(),CommonFunctions.getHasReadNewsFieldName());
					   MessageEvent messageEvent = new MessageEvent(CommonFunctions.RefreshNewsTip_Broadcast);
					   messageEvent.setStr1("1");
					   EventBus.getDefault().post(messageEvent);
				   }
			   }
				   
			   //打开新闻详情
			   if(item.getImgtype().endsWith("2")) 
			   {
			 	  // Image types are tested by their last character, so "12" and "2" both open news
			 	  // details. Type 110 ends in 0 and reaches only the final branch.
			 	  if( item.getLoginflag().equals("1") ) 
			      {
			   	   	  if( ! HttpProcessor.checkUserLogin() ) 
			   	   	  {
			   	   		  CommonFunctions.dispalyRegisterAndLogin(context);
			   	   		  return;
			   	   	  }
			      }
			   	 
			   	  // NewsDetailsActivity receives only the item id, in a serialized CommonParam,
			   	  // together with the server address.
			   	  CommonParam param = new CommonParam();
			   	  param.setId(item.getId());
			   	  Intent intent = new Intent();
			   	  intent.putExtra("CommonParam", param.serialize());
			   	  intent.putExtra("server_address", CommonFunctions.QuanGuo_Server);
			   	  
			   	  intent.setClass(context, NewsDetailsActivity.class);
			   	  context.startActivity(intent);
			   }
			   //链接类型:下载应用、打开小程序或网页
			   else if(item.getImgtype().endsWith("3")) 
			   {
			   	  // Link type. It checks login first, then the empty URL, then .apk, then miniapp;
			   	  // everything else opens in a web view or a native app.
			   	  try {
				   	   	  if( item.getLoginflag().equals("1") ) 
				   	   	  {
				   	   	   	  if( ! HttpProcessor.checkUserLogin() ) 
				   	   	   	  {
				   	   	   	  	CommonFunctions.dispalyRegisterAndLogin(context);
				   	   	   		return;
				   	   	   	  }
				   	   	  }

				   	   	  if (item.getClickurl().trim().equals(""))
				   	   		return;
			   	  		
			   	   	  String strClickurl = item.getClickurl().trim();
			   	   	  String lowStrClick  = strClickurl.toLowerCase();
					  // The suffix test is case-insensitive, so ".APK" also asks for confirmation
					  // before the download URL opens.
					  if(lowStrClick.endsWith(".apk")){
						
						  displayDownloadConfirm(context,strClickurl,"准备开始下载应用,请确认...");
						  return;
			   	   	  }
						if(lowStrClick.startsWith("miniapp")) {

							if(AppUtils.isAppInstalled("com.tencent.mm")) {
								String replace_url = strClickurl.replace("miniapp://", "&");
								Map<String, String> maps = CommonFunctions.getUrlPramNameAndValue(replace_url);
								String miniappId = maps.get("username");
								String path = maps.get("path");
								CommonFunctions.openWxMiniProgram(context,URLDecoder.decode(path),miniappId);


							}else{
								ToastUtil.show("请安装微信后重试");
							}
							return;

						}
						// True for NewsItem entries whose third party is kaijia or dongfang. It is
						// passed on as the BackToMyTouTiao extra; failure leaves it false.
						boolean bWxcsPguide2=false;
			   	   	try {
			   	   		if(item instanceof NewsItem) {
			   	   			NewsItem mItem=(NewsItem)item;
			   	   			String thirdPartName=mItem.getThirdPartName();
			   	   			if(thirdPartName.equals("kaijia") || thirdPartName.equals("dongfang"))
			   	   				bWxcsPguide2=true;
			   	   		}
			   	   	} catch(Exception e) {
			   	   		bWxcsPguide2=false;
			   	   	}

			   	   	// An empty short title falls back to the full title.
			   	   	String title=item.getShortTitle();
			   	   	if(title.equals(""))
			   	   		title=item.getTitle();
			   	   	
					String content=item.getContent();
					String shareTitle = "";
					// With content present, the title becomes the share title. Without content,
					// the title stands in as content and the share title stays empty.
					if(!content.equals(""))
						shareTitle = title;
					else
						content=title;

					// h5链接中替换用户手机号、城市代码和userid
                    String userPhone = HttpProcessor.userPhone;
					// Placeholders are filled before navigation. The phone becomes empty when it
					// equals UserPhone_Null, and underscores are removed from the city code:
					// "ab_12" becomes "ab12".
					String newurl = strClickurl.replaceAll("#mobile#", userPhone.equals(HttpProcessor.UserPhone_Null) ? "" : userPhone)
                            .replaceAll("#cityCode#", CommonFunctions.CityCode.replace("_", ""))
                            .replaceAll("#userId#", HttpProcessor.userId);

			   	   	// Titles containing this marker open with the title bar shown. The other
			   	   	// branches hide it.
			   	   	if((item.getTitle()).contains("拉新")){
						enterUrl(context,newurl,false, true,false, true, content, displayBottomRTime, bWxcsPguide2,false,item.getImgurl(),shareTitle);
					}else if (item instanceof NewsItem && ((NewsItem)item).getAndroidPKG()!=null&&!"".equals(((NewsItem)item).getAndroidPKG()) && ((NewsItem)item).getAndroidCallUrl()!=null&&!"".equals(((NewsItem)item).getAndroidCallUrl())){
					    boolean AppInstalled = Utils_2.isApplicationAvilible(context,((NewsItem)item).getAndroidPKG());
					    if(AppInstalled){
					    	Uri uri = Uri.parse(((NewsItem)item).getAndroidCallUrl());
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it.setData(uri);
							context.startActivity(it);
						}else {
							// When the app is missing, the same substituted web URL opens instead,
							// so the link still works.
							enterUrl(context, newurl, false, false, false, true, content, displayBottomRTime, bWxcsPguide2, false, item.getImgurl(), shareTitle);
						}
					}else {
						enterUrl(context,newurl,false, false,false, true, content, displayBottomRTime, bWxcsPguide2,false,item.getImgurl(),shareTitle);
					}

			   	  }
			   	  catch(Exception ex) {
			   		  ex.printStackTrace();
			   	  }
			   }
			   //电话类型
			   else if(item.getImgtype().endsWith("4")) 
			   {
				  // ACTION_DIAL only fills the dialer with the number and does not place the call.
				  // Failures, such as no dialer being present, are ignored.
				  try {
			   	  		if (item.getClickurl().trim().equals(""))
			   	  			return;
	
					  	context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.getClickurl().trim())));
				   }catch(Exception ex) {   
				   		
				  }
			   }
			   //打开小程序、会员、反馈、应用内页面或外部应用
			   else if(item.getImgtype().endsWith("5")) 
			   {
					  // In-app type. After the login check, miniapp, vip and feedback are matched
					  // first; anything else is treated as a class path or an external URI.
					  try {
				   	   	  if( item.getLoginflag().equals("1") ) 
				   	   	  {
				   	   	   	  if( ! HttpProcessor.checkUserLogin() ) 
				   	   	   	  {
				   	   	   	  		CommonFunctions.dispalyRegisterAndLogin(context);
				   	   	   	  		return;
				   	   	   	  }
				   	   	  }
				   	   	  
				   	   	  String strClickurl = item.getClickurl().trim();
				   	   	  if (strClickurl.equals(""))
				   	  		return;

							  // Unlike the link type, this prefix test is case-sensitive.
							  if(strClickurl.startsWith("miniapp")) {

								  if(AppUtils.isAppInstalled("com.tencent.mm")) {
									  String replace_url = strClickurl.replace("miniapp://", "&");
									  Map<String, String> maps = CommonFunctions.getUrlPramNameAndValue(replace_url);
									  String miniappId = maps.get("username");
									  String path = maps.get("path");
									  CommonFunctions.openWxMiniProgram(context, URLDecoder.decode(path), miniappId);


								  }else{
									  ToastUtil.show("请安装微信后重试");
								  }
								  return;

							  }else if(strClickurl.trim().equalsIgnoreCase("vip")){
									  // vip and feedback match ignoring case and surrounding
									  // spaces.
									  PersonalCenterFragment.openVip();
							  }else if(strClickurl.trim().equalsIgnoreCase("feedback")){
								  PersonalCenterFragment.openFeedback(null);
							  }else{
								  // No extra URL parameters are passed on this path. Only those
								  // parsed from the URL itself reach the target.
								  openActivityOrOutsideApp(context,strClickurl,"",displayBottomRTime);
							  }
				   	   	  
						
						}catch(Exception ex) {
						}
			   }
				else if(item.getImgtype().equals("110")) {
					// More than one entry opens the history list; otherwise the single item's URL
					// opens directly. The list is cleared first on both paths.
					if(CommonFunctions.shengMaNum.size()>1){
						CommonFunctions.shengMaNum.clear();
                        context.startActivity(new Intent(context,SoundHistoryActivity.class));
                    }else{
                        try {
                            CommonFunctions.shengMaNum.clear();
                            // Opens the item URL with bottom bar and the two flags set, passing
                            // the item's route names as smsci.
                            Intent intent = new Intent(context,WebViewActivity_X5.class);
                            intent.putExtra("HomeUrl", item.getClickurl());
                            intent.putExtra("duibaUrl", true);
                            intent.putExtra("wyc", true);
                            intent.putExtra("DisplayBottom", true);
							intent.putExtra("smsci", item.getRouteNames());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
				}
		} 
		   catch (Exception e) {
			   e.printStackTrace();
		   }
	}

	/**
	 * Tries the URL as an in-app activity class first; if Class.forName fails, the URL is handed
	 * to the system as a VIEW intent. Failures at either step are caught, printed or ignored, so
	 * this method does not throw from startActivity.
	 */
	public static void openActivityOrOutsideApp(Context context, String url, String urlParams, boolean displayBottomRTime){
		// The class name and the parameter map both come from the same URL string, so query
		// parameters reach the activity as string extras.
		String className=Utils_2.getMainAddressFrmUrl(url);
		Map<String,String> paramsFrmUrl = Utils_2.getParamsFrmUrl(url);

		Intent ii=new Intent();
		Class targetClass;
		try {
			// Any exception, not only ClassNotFoundException, sends the URL down the external
			// path.
			targetClass = Class.forName(className);
		}catch (Exception e){
			/*不是应用内页面时在外部用浏览应用打开*/
			try {
				// urlParams are attached only when non-empty. Launch failures, for example when no
				// app handles the URI, are ignored.
				ii.setAction(Intent.ACTION_VIEW);
				ii.setData(Uri.parse(url));
				if(!StringUtils.isEmpty(urlParams))
					ii.putExtra(URL_PARAMS,urlParams);
				context.startActivity(ii);
			}catch (Exception ex){
			}
			return;
		}

		try {
			// URL parameters go in first, so a URL parameter named login_phone, imsi, citycode or
			// cityname is overwritten by the values set below.
			Bundle bundle =new Bundle();
			if (paramsFrmUrl.size() > 0) {

				Object[] keys = paramsFrmUrl.keySet().toArray();
				for(int i = 0 ; i< keys.length; i++ ){

					String key = (String) keys[i];
					bundle.putString(key,paramsFrmUrl.get(key));
				}
			}

			// Login and city values always travel with in-app launches. A null city becomes an
			// empty string, so the target never reads null for these two keys.
			bundle.putString("login_phone",HttpProcessor.getUserPhone());
			bundle.putString("imsi", HttpProcessor.getUserPhoneIMSI());

			if(CommonFunctions.CityCode !=null)
				bundle.putString("citycode",CommonFunctions.CityCode);
			else bundle.putString("citycode","");

			if(CommonFunctions.CityName !=null)
				bundle.putString("cityname",CommonFunctions.CityName);
			else bundle.putString("cityname","");
			ii.putExtras(bundle);
			ii.putExtra("DisplayBottomRTime", displayBottomRTime);
			ii.putExtra("urlParams",urlParams);
			// NEW_TASK lets a non-activity Context start the screen, and CLEAR_TOP reuses an
			// existing instance of the target in that task.
			ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

			if(targetClass != null)
				ii.setClass(context, targetClass);

			context.startActivity(ii);
		}catch (Exception e){
				e.printStackTrace();
			}
	}

	/**
	 * Same as the full version with an empty share title.
	 */
	public static void enterUrl(Context context,String strurl, boolean displaybottom,  
				boolean disply_title, boolean metro_mode, boolean share_enabled, String content, boolean DisplayBottomRTime, boolean backToMyTouTiao,boolean DispalyBackground,String shareimgurl)
	    {
			enterUrl(context,strurl,  displaybottom,  disply_title,  
					metro_mode, share_enabled,  content, DisplayBottomRTime, backToMyTouTiao,DispalyBackground,shareimgurl,"");
	    }
	    /**
	     * Same as the displayTop version with an empty share title.
	     */
	    public static void enterUrl(Context context,String strurl, boolean displaybottom,
					boolean disply_title, boolean metro_mode, boolean share_enabled, String content, boolean DisplayBottomRTime, boolean backToMyTouTiao,boolean DispalyBackground,String shareimgurl,boolean displayTop)
		{
			enterUrl(context,strurl,  displaybottom,  disply_title,
					metro_mode, share_enabled,  content, DisplayBottomRTime, backToMyTouTiao,DispalyBackground,shareimgurl,"",displayTop);
		}

	/**
	 * Same as the full no-menu-bar version with an empty share title.
	 */
	public static void enterUrlNoMenuBar(Context context,String strurl, boolean displaybottom,
									  boolean disply_title, boolean metro_mode, boolean share_enabled, String content, boolean DisplayBottomRTime, boolean backToMyTouTiao,boolean DispalyBackground,String shareimgurl)
	{
		enterUrlNoMenuBar(context,strurl,  displaybottom,  disply_title,
				metro_mode, share_enabled,  content, DisplayBottomRTime, backToMyTouTiao,DispalyBackground,shareimgurl,"");
	}

	/**
	 * Builds the same extras as enterUrl, plus "nomenubar" set to "1". Keys such as DispalyTitle
	 * and DispalyBackground are spelled as shown, and changing one changes the extra the web view
	 * receives.
	 */
	public static void enterUrlNoMenuBar(Context context,String strurl, boolean displaybottom,
								  boolean disply_title, boolean metro_mode, boolean share_enabled, String content, boolean DisplayBottomRTime, boolean backToMyTouTiao,boolean DispalyBackground,String shareimgurl,String sharetitle) {
		Intent intent = new Intent();
		intent.putExtra("HomeUrl", strurl);
		intent.putExtra("DisplayBottom", displaybottom);
		intent.putExtra("DispalyTitle", disply_title);
		intent.putExtra("DisplayShareMenu", share_enabled);
		intent.putExtra("MetroMode", metro_mode);
		intent.putExtra("ShortTitle", content);
		intent.putExtra("DisplayBottomRTime", DisplayBottomRTime);
		intent.putExtra("BackToMyTouTiao", backToMyTouTiao);
		intent.putExtra("DispalyBackground", DispalyBackground);
		intent.putExtra("ShareImgUrl",shareimgurl);
		intent.putExtra("ShareTitle",sharetitle);
		// This extra is the only difference from the matching enterUrl.
		intent.putExtra("nomenubar","1");
		intent.setClass(context, WebViewActivity_X5.class);
		context.startActivity(intent);
	}

			/**
			 * Base web view launch. Each argument becomes one extra under a fixed key; nothing is
			 * validated, and startActivity errors reach the caller.
			 */
			public static void enterUrl(Context context,String strurl, boolean displaybottom,
				boolean disply_title, boolean metro_mode, boolean share_enabled, String content, boolean DisplayBottomRTime, boolean backToMyTouTiao,boolean DispalyBackground,String shareimgurl,String sharetitle)
	    {
		Intent intent = new Intent();
		intent.putExtra("HomeUrl", strurl);
		intent.putExtra("DisplayBottom", displaybottom);
		intent.putExtra("DispalyTitle", disply_title);
		intent.putExtra("DisplayShareMenu", share_enabled);
		intent.putExtra("MetroMode", metro_mode);
		intent.putExtra("ShortTitle", content);
		intent.putExtra("DisplayBottomRTime", DisplayBottomRTime);
		intent.putExtra("BackToMyTouTiao", backToMyTouTiao);	
		intent.putExtra("DispalyBackground", DispalyBackground);	
		intent.putExtra("ShareImgUrl",shareimgurl);
		intent.putExtra("ShareTitle",sharetitle);
		intent.setClass(context, WebViewActivity_X5.class);	
		context.startActivity(intent);	
	    }

	/**
	 * Same as the base enterUrl plus a displayTop flag. Callers using the other overloads send no
	 * displayTop extra at all.
	 */
	public static void enterUrl(Context context,String strurl, boolean displaybottom,
								boolean disply_title, boolean metro_mode, boolean share_enabled, String content, boolean DisplayBottomRTime, boolean backToMyTouTiao,boolean DispalyBackground,String shareimgurl,String sharetitle,boolean displayTop)
	{
		Intent intent = new Intent();
		intent.putExtra("HomeUrl", strurl);
		intent.putExtra("DisplayBottom", displaybottom);
		intent.putExtra("DispalyTitle", disply_title);
		intent.putExtra("DisplayShareMenu", share_enabled);
		intent.putExtra("MetroMode", metro_mode);
		intent.putExtra("ShortTitle", content);
		intent.putExtra("DisplayBottomRTime", DisplayBottomRTime);
		intent.putExtra("BackToMyTouTiao", backToMyTouTiao);
		intent.putExtra("DispalyBackground", DispalyBackground);
		intent.putExtra("ShareImgUrl",shareimgurl);
		intent.putExtra("ShareTitle",sharetitle);
		intent.putExtra("displayTop",displayTop);
		intent.setClass(context, WebViewActivity_X5.class);
		context.startActivity(intent);
	}

		/**
		 * Opens the URL in whichever external app handles it. A parse or launch failure is printed
		 * rather than thrown.
		 */
		public static void enterUrlOutside(Context context, String strUrl)
		{
			try {
				Uri uri = Uri.parse(strUrl);
				context.startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Sends only the URL and a hidden title bar, so every other web view extra is absent for
		 * this screen.
		 */
		public static void enterH5Eleticket(Context context, String strUrl) {
			try {
				Intent intent = new Intent();
				intent.putExtra("HomeUrl", strUrl);
				intent.putExtra("DispalyTitle", false);
				intent.setClass(context, WebViewActivity_X5.class);

				context.startActivity(intent);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Only the confirm button acts: it opens the URL in the web view with the title shown and
		 * sharing off. The cancel listener does nothing.
		 */
		public static void displayDownloadConfirm(final Context context, final String strUrl, final String msg)
		{
	        CustomDialog.Builder builder = new CustomDialog.Builder(context);
	        builder.setMessage(msg);

	    
	        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() 
	         {
	             public void onClick(DialogInterface dialog, int which) 
	             {
	                 enterUrl(context,strUrl, false, true,false, false, "", false, false, false,"");
	             }
	         });
	    
	         builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
	         {
		             public void onClick(DialogInterface dialog, int which) 
		             {
		             }
		         });
	    
	         builder.create().show();    		
		
		}
	 
	 
	    /**
	     * Touches a view, so it must be called on the UI thread.
	     */
	    public void setTitle(String strTitle)
	    {
	      	notifyTextView.setText(strTitle);
	    }
	    
	    /**
	     * Runs on the looper of the thread that built this handler, which is why the worker posts
	     * here instead of touching views itself.
	     */
	    private class RefreshUIHandler extends Handler
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	            switch (msg.what) 
	            {
	                // Sets the title first, so even when the colour step below fails, the text and
	                // icon still change.
	                case 1:
	                	try 
	                	{
		                      	IGuangGaoItem item=(IGuangGaoItem)msg.obj;
			                	notifyTextView.setText(item.getTitle());
								// Type 110 items get a different more-button icon from all other
								// types.
								if(item.getImgtype().equals("110")) {
									tv_more.setImageResource(R.drawable.saoma_more);
								}else{
									tv_more.setImageResource(R.drawable.btn_top_news);
								}
								item.getType().equals("公告");

								// Shows the home page's extra view only while that page's close
								// flag is set.
								if(HomePageActivity.homePageActivity==context) {
									if(HomePageActivity.homePageActivity.notifyCloseFlag) {
										HomePageActivity.homePageActivity.new_view2.setVisibility(View.VISIBLE);
									}
								}
			                	try {
			                		int color=0;
			                		
			                		// Items that are not NewsItem fail this cast. The exception is
			                		// caught, and the text keeps its previous colour.
			                		NewsItem newsItem=(NewsItem)item;
			                		if(newsItem.getType().trim().equals("数据异常") || newsItem.getType().trim().equals("重要")) {
			                			color = context.getResources().getColor(R.color.tomato);
			                		}else {
										color = context.getResources().getColor(R.color.lightgray);
			                		}
			                		notifyTextView.setTextColor(color);
				                	
		                		} catch (Exception ex) {
		                			System.out.print("asd");
		                		}		                
		                        	
	                	} 
	                	catch (Exception e) 
	                	{
	                		System.out.print("asd");
	                	}
	                	break;
	            }
	         }
	    }  
	    
	    /**
	     * Shared by the notice text and the notice image. Both open the item last shown by the
	     * rotation.
	     */
	    private class notifyClickListener implements View.OnClickListener
	    {
	        @Override
	        public void onClick(View v) 
	        {
	        	// The index starts at 0, so a tap before any title is shown opens the first item
	        	// in the vector, if there is one.
	        	if(newsItemIndex>-1) {
				// The vector can shrink after the index was set. The index is reset to -1, so this
				// tap and every later one open WXCS until the rotation shows another item.
				if(newsItemIndex>= NewsTitleService.newsItemVector.size()) {
					newsItemIndex=-1;
					enterUrl(context, CommonFunctions.WXCS,false,true,false, true, "", false, false,false,"");
					return;
				}
				
	        		IGuangGaoItem item=NewsTitleService.newsItemVector.elementAt(newsItemIndex);
                	handleNewsItemClick(context,item,true,false);
	            }else {
	            	if(CommonFunctions.WXCS!=null)
	            			enterUrl(context, CommonFunctions.WXCS,false,true,false, true, "", false, false,false,"");	            	
	            }
	        	
	        }
	    }
	      
	    /**
	     * Changes only the text view. The icon and the more button keep their visibility.
	     */
	    public void setNotifyVisible(int visibility)
	    {
	    	notifyTextView.setVisibility(visibility);
	    }
	    
	    /**
	     * Clears the stop flag before starting the thread, so a new loop is not ended at once by
	     * an earlier stop().
	     */
	    public void start()
	    {
	    	bActivityHasStoped=false;

	    	setNotifyAnimation();
	    }
	      
	    /**
	     * Only sets the flag. The running thread sees it at its next check, up to four seconds
	     * later.
	     */
	    public void stop()
	    {
	    	bActivityHasStoped=true;
	    }

}
