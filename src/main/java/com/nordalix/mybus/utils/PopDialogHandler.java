/*
 * Chooses and shows at most one pop-up promotion per call from a list of news items, and keeps a
 * per-item pop history that holds back repeats. Pop walks the items in order and unpacks the
 * URL-encoded popurl query from each click URL. It filters each item on login, package, trigger
 * type and route, then asks checkNewsIdNeedPop whether the history allows it. A chosen item is
 * shown as a dialog activity, a native dialog, an embedded web view or a third-party ad list. The
 * static history helpers read and write the shared CommonFunctions.pophistoryVector, keyed by news
 * id, city code and user phone, and persist it through PreParam.Save; delayed work goes to
 * MyHandler, which rechecks the activity before acting.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.nordalix.mybus.HomePageActivity;
import com.nordalix.mybus.RTimeActivity;
import com.nordalix.mybus.WebViewDialogActivity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.GeneralParamVector;
import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PopDialogHandler {
	/**
	 * Candidates in priority order. Each element is cast to NewsItem, so any other IGuangGaoItem
	 * ends Pop through its outer catch and makes getClickPopNewsItem return null.
	 */
	private List<IGuangGaoItem> popUpNewsItemVector;
	public MyHandler myHandler;
	private Activity activity;
	/**
	 * A poptype value that acts as an extra trigger beside "click". Items of this type get through
	 * the click branch even when the route or start flag would reject them; the default "-1"
	 * leaves only "click".
	 */
	public String event="-1";
	/**
	 * Scratch map shared by Pop and getClickPopNewsItem. Each parse replaces it, first with the
	 * outer click URL's parameters and then with the decoded popurl's.
	 */
	private Map<String, String> allParams;

    /**
     * The handler is created here with Handler's no-argument constructor, so it binds to the
     * looper of the thread that builds this object.
     */
    public PopDialogHandler(Activity m_Activity, List<IGuangGaoItem> PopUpNewsItemVector) {
        activity = m_Activity;
        popUpNewsItemVector = PopUpNewsItemVector;
		event="-1";
		myHandler = new MyHandler(activity);
    }

	public PopDialogHandler(Activity m_Activity, List<IGuangGaoItem> PopUpNewsItemVector, String event) {
		activity = m_Activity;
		popUpNewsItemVector = PopUpNewsItemVector;
		this.event=event;
		myHandler = new MyHandler(activity);
	}

	/**
	 * Last item chosen to pop by any instance. It is set before the item is shown, including for
	 * style 7, which does not save history in Pop.
	 */
	public static NewsItem currentPopNewsItem;

	/**
	 * bNeedLogin blocks install, info, confirm, click and event items. isStartEnd blocks install,
	 * info, confirm and route items; for a route-matched click item it instead zeroes the close
	 * delay and the schedule, so only a once-only record or status 1 can hold that item back. The
	 * loop stops at the first item that passes every filter and the history check.
	 */
	public void Pop(boolean bNeedLogin,boolean isStartEnd) {
		boolean bSavePopId;
		String strSrcUrl,strPopNeedLoging,strActionType,strSchedule,strPopPackage,strPopUrl,tmp;
		String strPopWord, strClickUrl, extJson;
		int i, nPopSchedule=0,nPopCloseDelay=0;  long lPopSchedule = 0;
		try {
			if (popUpNewsItemVector != null) {
				if (popUpNewsItemVector.size() != 0) {
                    for(i=0;i<popUpNewsItemVector.size();i++) {
                        NewsItem newsitem = (NewsItem) popUpNewsItemVector
                                .get(i);
                        // Only CRLF pairs are stripped from the outer URL; the decoded popurl
                        // below also loses lone CR and LF.
                        strSrcUrl = newsitem.getClickurl().replace("\r\n", "");

						allParams = Utils_2.getParamsFrmUrl(strSrcUrl);
						strPopUrl = allParams.get("popurl");
						if (strPopUrl != null) {
							if (!strPopUrl.trim().equals("")) {
								strPopUrl = strPopUrl.trim();
								try {
									// popurl holds a second, URL-encoded query, and every setting
									// read below comes from that inner query once it is decoded
									// and parsed. UTF-8 is a standard charset, so the catch exists
									// only for the checked exception.
									strPopUrl = URLDecoder.decode(strPopUrl,"UTF-8");
									strPopUrl=strPopUrl.replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r","");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
									continue;
								}

								allParams = Utils_2.getParamsFrmUrl(strPopUrl);

								strActionType = allParams.get("poptype");
								strSchedule = allParams.get("popschedule");
								strPopPackage = allParams.get("poppackage");

								// Any value other than "0" or "1" counts as "0", so only an exact
								// "1" requires a logged-in user.
								strPopNeedLoging = allParams.get("popneedlogin");
								if (strPopNeedLoging == null)
									strPopNeedLoging = "0";
								else if ((!strPopNeedLoging.equals("0"))
										&& (!strPopNeedLoging.equals("1"))) {
									strPopNeedLoging = "0";
								}

								if ((strPopNeedLoging.equals("1")) && !HttpProcessor.checkUserLogin()) {
									continue;
								}

								// A missing or blank popword selects style "0", the
								// WebViewDialogActivity path.
								strPopWord = allParams.get("popword");
								if (strPopWord == null || strPopWord.trim().equals("")) {
									strPopWord = "0";
								}

								strClickUrl = allParams.get("clickurl");
								if (strClickUrl == null || strClickUrl.trim().equals("")) {
									strClickUrl = "";
								}

								extJson = allParams.get("extjson");

								// The close delay is clamped to 0..10, e.g. "15" gives 10, and
								// "-3" or "abc" gives 0.
								tmp = allParams.get("popclosedelay");
								try {
									nPopCloseDelay = 0;
									try {
										nPopCloseDelay = Integer.parseInt(tmp);
									} catch (Exception e) {
										nPopCloseDelay = 0;
									}
									if (nPopCloseDelay <= 0) {
										nPopCloseDelay = 0;
									} else if (nPopCloseDelay > 10) {
										nPopCloseDelay = 10;
									}

									if (strActionType == null)
										strActionType = "";

									// A missing popschedule means one day. A non-numeric value
									// also ends as 1 through the catch below, after the close
									// delay and action type are already settled.
									if (strSchedule == null)
										strSchedule = "1";

									nPopSchedule = Integer.parseInt(strSchedule);

								} catch (Exception e) {
									nPopSchedule = 1;
								}

								// The default window is popschedule days in milliseconds, e.g. 2
								// gives 172,800,000. A schedule2 ending in m, h or d replaces it:
								// "30m" gives 1,800,000 and "12h" gives 43,200,000. Any other
								// ending, or an unparsable number, keeps the day value, because
								// parseInt throws before the assignment.
								try {
									lPopSchedule = nPopSchedule
											* 24 * 60 * 60 * 1000L;
									strSchedule = allParams.get("schedule2");
									if (strSchedule != null) {
										if (strSchedule.endsWith("m")) {
											lPopSchedule = Integer
													.parseInt(strSchedule.substring(
															0,
															strSchedule.length() - 1))
													* 60 * 1000L;
										} else if (strSchedule.endsWith("h")) {
											lPopSchedule = Integer
													.parseInt(strSchedule.substring(
															0,
															strSchedule.length() - 1))
													* 60 * 60 * 1000L;
										} else if (strSchedule.endsWith("d")) {
											lPopSchedule = Integer
													.parseInt(strSchedule.substring(
															0,
															strSchedule.length() - 1))
													* 24 * 60 * 60 * 1000L;
										}
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}

								// Only the text before the first "|" names the target package. A
								// value without "|" makes substring throw and becomes empty, which
								// matches every package.
								if(strPopPackage==null) strPopPackage="";
								try {
									strPopPackage = strPopPackage.substring(0,strPopPackage.indexOf("|"));
								} catch (Exception e) {strPopPackage = "";}
								if (!strPopPackage.equals("")) {
									if (!strPopPackage.equals(activity.getPackageName()))
										continue;
								}

								// Only style 7 clears this, so its history is not written in this
								// method.
								bSavePopId = true;
								if (strActionType.equals("install")) {
									if (bNeedLogin == true
											|| isStartEnd)
										continue;
									// Install items need a package name before "|" in
									// popinstallpackage and are skipped once PackageManager
									// returns a launch intent for that name.
									tmp = allParams.get("popinstallpackage");
									if (tmp == null || tmp.trim().equals("")) {
										continue;
									}
									try {
										tmp = tmp.substring(0, tmp.indexOf("|"));
									} catch (Exception e) {
										e.printStackTrace();
										continue;
									}

									Intent launchIntent = null;
									try {
										launchIntent = activity.getPackageManager()
												.getLaunchIntentForPackage(tmp);
									} catch (Exception e) {
										launchIntent = null;
										e.printStackTrace();
									}
									// the target app is already installed
									if (launchIntent != null) {
										continue;
									}
								} else if (strActionType.equals("info")) {
									if (bNeedLogin == true
											|| isStartEnd) {
										continue;
									}
								} else if (strActionType.equals("confirm")) {
									if (bNeedLogin == true
											|| isStartEnd) {
										continue;
									}
								} else if (strActionType.equals("route")) {
									// Route items pop only in RTimeActivity, and only when
									// poproute is blank or its comma-separated list holds the
									// activity's current route number.
									if (isStartEnd)
										continue;

									boolean linenumber_ok = false;
									if (activity instanceof RTimeActivity) {
										tmp = allParams.get("poproute");
										if (tmp == null || tmp.trim().equals("")) {
											linenumber_ok = true;
										} else if (CommonFunctions.strInArray(((RTimeActivity) activity).blqp.getRouteNumber(), tmp, ",")) {
											linenumber_ok = true;
										}
									}
									if (!linenumber_ok)
										continue;

								} else if ((strActionType.equals("click") || strActionType.equals(event)) && !bNeedLogin) {
									// For click and event items, poproute is enforced only inside
									// RTimeActivity. In any other activity the cast throws and the
									// route counts as matching.
									tmp = allParams.get("poproute");
									boolean linenumber_ok = false;
									if (tmp == null || tmp.trim().equals("")) {
										linenumber_ok = true;
									} else {
										RTimeActivity rtimeactivity;
										try {
											rtimeactivity = ((RTimeActivity) activity);
										} catch (Exception e) {
											rtimeactivity = null;
										}
										if (rtimeactivity != null) {
											if (CommonFunctions.strInArray(((RTimeActivity) activity).blqp.getRouteNumber(), tmp, ","))
												linenumber_ok = true;
										} else
											linenumber_ok = true;

									}
									// A matched route with isStartEnd pops with no close delay and
									// a zero schedule. Every other case continues unless poptype
									// equals event, so event items skip both the route check and
									// the start check.
									if (linenumber_ok) {
										if (isStartEnd) {
											nPopCloseDelay = 0;
											lPopSchedule = 0;
										} else if (strActionType.equals(event) == false)
											continue;
									} else if (strActionType.equals(event) == false)
										continue;

								} else {
									// Unknown or empty poptype never pops.
									continue;
								}

								// History decides last. A never-recorded item pops; a recorded one
								// pops only after its window passes and while its status is not 1.
								if (checkNewsIdNeedPop(newsitem.getId(),
														lPopSchedule)) {
									currentPopNewsItem = newsitem;
									// Styles 0 and 2 to 5 all open WebViewDialogActivity. The
									// outer click URL goes as HomeUrl, along with the style, close
									// delay, inner click URL, optional ad JSON and the caller's
									// class name.
									if (strPopWord.equals("0") || strPopWord.equals("2")||strPopWord.equals("3")||strPopWord.equals("4")||strPopWord.equals("5")) {
										Intent intent = new Intent();
										intent.putExtra("HomeUrl", strSrcUrl);
										intent.putExtra("popclosedelay", nPopCloseDelay);
										intent.putExtra("popword",strPopWord);
										intent.putExtra("clickurl",strClickUrl);
										if(extJson!=null&&!"".equals(extJson)) {
											intent.putExtra("adJson", extJson);
										}
										intent.putExtra("ParentClassName",Utils_2.getFinalClassName(activity));
										intent.setClass(activity,
												WebViewDialogActivity.class);
										activity.startActivity(intent);

									} else if (strPopWord.equals("1")) {
										displayPopWord(activity, newsitem);
									} else if (strPopWord.equals("6")) {
										// Style 6 loads the outer click URL into the activity's
										// embedded web view unless it is already visible.
										// isDialogCanShow stays true for 3000 ms, until MyHandler
										// clears it.
										CommonFunctions.isDialogCanShow = true;
										if(activity instanceof BaseActivity) {
											((BaseActivity)activity).initWebView();
											if(((BaseActivity)activity).dialog_webview != null ) {
												if(((BaseActivity)activity).dialog_webview.getVisibility()!= View.VISIBLE) {
													((BaseActivity) activity).dialog_webview.loadUrl(strSrcUrl);
												}
											}
										}
										myHandler.sendEmptyMessageDelayed(MyHandler.HANDLE_WEBVIEW, 3000);
									} else if (strPopWord.equals("7")) {
										if(extJson!=null&&!"".equals(extJson)&&activity instanceof BaseActivity) {
											Gson gson = new Gson();
											// Style 7 builds its ad list from extjson. An ad is
											// dropped when its thirdName, lower-cased, starts with
											// the prefix of an SDK whose flag is "0" or whose
											// initialisation did not succeed.
											DialogAdListEntity dialogAdListEntity = gson.fromJson(extJson, DialogAdListEntity.class);

											// drop ads whose SDK is disabled or failed to initialize
											Vector<DialogAdEntity> needRemoveList = new Vector<>();
											for (int j = 0; j < dialogAdListEntity.getAn_ads().size(); j++) {
												DialogAdEntity entity = dialogAdListEntity.getAn_ads().get(j);
												// Each empty if branch is the keep case; the else
												// adds the ad to the removal list.
												if (!SoftwareVersionControl.csjSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("chuanshanjia")) {
														needRemoveList.add(entity);
													}
												}
												if (!SoftwareVersionControl.gdtSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitTencentSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("tencent")) {
														needRemoveList.add(entity);
													}
												}
												if (!SoftwareVersionControl.baiduSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitBaiDuSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("baidu")) {
														needRemoveList.add(entity);
													}
												}
												if (!SoftwareVersionControl.ksSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitKuaiShouSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("kuaishou")) {
														needRemoveList.add(entity);
													}
												}
												if (!SoftwareVersionControl.gromoreSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitTTGroMoreSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("gromore")) {
														needRemoveList.add(entity);
													}
												}
												if (!SoftwareVersionControl.adscopeSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitAdscopeSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("adscope")) {
														needRemoveList.add(entity);
													}
												}
												if (!SoftwareVersionControl.huaweiSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitHuaWeiSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("huawei")) {
														needRemoveList.add(entity);
													}
												}
												if (!SoftwareVersionControl.mygoSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitMyGoSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("myadcp")) {
														needRemoveList.add(entity);
													}
												}
												if (!SoftwareVersionControl.zhangyuSDKNeedInit.equals("0")&&ApplicationInitUtil.bInitZhangYuSDKSuccessed){
												}else{
													if (entity.getThirdName().toLowerCase().startsWith("zhangyu")) {
														needRemoveList.add(entity);
													}
												}
											}

											// Removals are gathered first and applied after the
											// index loop, so that loop walks an unchanged list.
											for (int j = 0; j < needRemoveList.size(); j++) {
												DialogAdEntity entity = needRemoveList.get(j);
												dialogAdListEntity.getAn_ads().remove(entity);
											}

											if(activity instanceof BaseActivity) {
												if (dialogAdListEntity != null && dialogAdListEntity.getAn_ads().size() > 0) {
													// Surviving ads go to MyHandler with the item id in
													// arg1 and the schedule in whole seconds in arg2,
													// because Message fields are ints, e.g. 1,800,000 ms
													// travels as 1800.
													Message message = new Message();
													message.what = MyHandler.HANDLE_BASEAD;
													message.arg1 = newsitem.getId();
													message.arg2 = (int) (lPopSchedule / 1000);
													message.obj = dialogAdListEntity;
													// The delay is 100 ms by default. On
													// HomePageActivity it is home_chaping_delay seconds,
													// raised to at least 100 ms, e.g. 0 gives 100 and 3
													// gives 3000.
													long spaceTime = 100;
													if (activity instanceof HomePageActivity){
														spaceTime  = SoftwareVersionControl.home_chaping_delay*1000L;
														if (spaceTime < 100){
															spaceTime = 100;
														}
													}
													myHandler.sendMessageDelayed(message,spaceTime);
												}
											}
										}
										// No history is saved for style 7 here; the handler reruns
										// checkNewsIdNeedPop before asking for the ads.
										bSavePopId = false;
									} else if (strPopWord.equals("8")){
										try {
											if(activity instanceof BaseActivity){

											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}


									// Every item chosen to pop, style 8 included, becomes
									// dialogGuangGao and ends the loop. Saved history uses status
									// 0, which lets the item pop again once its window passes.
									CommonFunctions.dialogGuangGao = newsitem;
									if (bSavePopId)
										savePopNewsId(activity, CommonFunctions.CityCode,
											newsitem.getId(), 0);
									break;
								} else {
									continue;
								}
							}

						}

					}

				}
			}

		} catch (Exception e) {
			// Any unchecked failure, such as a null click URL or a non-NewsItem element, ends the
			// whole call with no pop.
			e.printStackTrace();
		}

	}

	/**
	 * Returns the first item that passes the login and package filters, has poptype click and
	 * matches the route. If the first click item fails the route check, the result is null and
	 * later items are never tried. A null list or any exception also gives null.
	 */
	public NewsItem getClickPopNewsItem() {
		NewsItem retClickPopNewsItem = null;
		try {
			for (int i = 0; i < popUpNewsItemVector.size(); i++) {
				NewsItem newsitem = (NewsItem) popUpNewsItemVector.get(i);
				allParams = Utils_2.getParamsFrmUrl(newsitem.getClickurl().replace("\r\n", ""));
				String strPopUrl = allParams.get("popurl");
				if (strPopUrl == null) continue;
				if (strPopUrl.trim().equals("")) continue;
				strPopUrl = strPopUrl.trim();
				try {
					strPopUrl = URLDecoder.decode(strPopUrl,"UTF-8");
					strPopUrl=strPopUrl.replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r","");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					continue;
				}
				allParams = Utils_2.getParamsFrmUrl(strPopUrl);
				String strActionType = allParams.get("poptype");
				if (strActionType == null) strActionType = "";
				String strPopNeedLoging = allParams.get("popneedlogin");
				if (strPopNeedLoging == null) strPopNeedLoging = "0";
				else if ((!strPopNeedLoging.equals("0")) && (!strPopNeedLoging.equals("1")))
					strPopNeedLoging = "0";
				if ((strPopNeedLoging.equals("1")) && !HttpProcessor.checkUserLogin()) continue;
				String strPopPackage = allParams.get("poppackage");
				if(strPopPackage==null) strPopPackage="";
				try {
					strPopPackage = strPopPackage.substring(0,strPopPackage.indexOf("|"));
				} catch (Exception e) {
					e.printStackTrace();
					strPopPackage = "";
				}
				if (!strPopPackage.equals("")) {
					if (!strPopPackage.equals(activity.getPackageName())) continue;
				}
				if (!strActionType.equals("click")) continue;
				String tmp = allParams.get("poproute");
				boolean linenumber_ok = false;
				if (tmp == null || tmp.trim().equals("")) {
					linenumber_ok = true;
				} else {
					RTimeActivity rtimeactivity;
					try {
						rtimeactivity = ((RTimeActivity) activity);
					} catch (Exception e) {
						rtimeactivity = null;
					}
					if (rtimeactivity != null) {
						if (CommonFunctions.strInArray(((RTimeActivity) activity).blqp.getRouteNumber(), tmp, ","))
							linenumber_ok = true;
					} else
						linenumber_ok = true;
				}

				// only the first matching click item is considered
				if (linenumber_ok) {
					retClickPopNewsItem = newsitem;
				}
				break;

			}
		} catch (Exception e) {
		}

		return retClickPopNewsItem;
	}

    /**
     * Shows the item's content in a CustomDialog, with a title only when the title is non-empty,
     * and one button whose listener does nothing. The dialog is shown only when the context is an
     * Activity that is neither destroyed nor finishing; otherwise it is built and dropped.
     */
    private void displayPopWord(Context mcontext, NewsItem newsitem) {
        if (!newsitem.getTitle().equals("")) {
            Dialog alert = new CustomDialog.Builder(mcontext)
                    .setTitle(newsitem.getTitle())
                    .setMessage(newsitem.getContent())
                    .setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    return;
                                }
                            })
                    .create();

			if (mcontext!=null && mcontext instanceof Activity){
				Activity activity = (Activity) mcontext;
				if (!activity.isDestroyed() && !activity.isFinishing()) {
					alert.show();
				}
			}

        } else {
            Dialog alert = new CustomDialog.Builder(mcontext)
                    .setMessage(newsitem.getContent())
                    .setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    return;
                                }
                            }).create();
			if (mcontext!=null && mcontext instanceof Activity){
				Activity activity = (Activity) mcontext;
				if (!activity.isDestroyed() && !activity.isFinishing()) {
					alert.show();
				}
			}

        }
    }

    /**
     * Each record holds the id as a decimal string in str1, the time as yyyy-MM-dd HH:mm:ss in
     * str2, the city in str3, the phone in str4 and the status in int1. Only the first record
     * matching all three keys gets the current time and the status. The whole list is saved even
     * when nothing matched, and a non-numeric str1 makes parseInt throw out of this method.
     */
    private static void setPopTime(Context context, int newsID, int status,String strPopCity, String strUserPhone) {
		GeneralParamVector pophistoryVector = CommonFunctions.pophistoryVector;
		for (int i = 0; i < pophistoryVector.getGPVector().size(); i++) {// 遍历所有的POP历史
			GeneralParam gp = pophistoryVector.getGPVector().elementAt(i);
			if ((Integer.parseInt(gp.getStr1()) == newsID)  && gp.getStr3().equals(strPopCity)
					&& gp.getStr4().equals(strUserPhone)
					) {
				gp.setStr2(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				gp.setInt1(status);
				break;
			}
		}
		PreParam.Save(context);
	}

	/**
	 * Stores the caller's time string unchanged. checkTimeNeedPop reads it back with the full
	 * format or the date-only format, and "2100-12-12 00:00:00" marks a once-only item.
	 */
	public static void setPopTime(Context context, int newsID, int status,String strPopCity, String strUserPhone,String strPopTime) {
		GeneralParamVector pophistoryVector = CommonFunctions.pophistoryVector;
		for (int i = 0; i < pophistoryVector.getGPVector().size(); i++) {// 遍历所有的POP历史
			GeneralParam gp = pophistoryVector.getGPVector().elementAt(i);
			if ((Integer.parseInt(gp.getStr1()) == newsID)	&& gp.getStr3().equals(strPopCity)
					&& gp.getStr4().equals(strUserPhone)
					) {
				gp.setStr2(strPopTime);
				gp.setInt1(status);
				break;
			}
		}
		PreParam.Save(context);
	}

    /**
     * Appends a fresh record stamped now. Older records with the same id and city are removed
     * first whatever their phone, e.g. records for phones A and B both go when B's new record is
     * added, leaving one record for that id and city.
     */
    public static void addPopTime(Context context, int newsID, int status,String strPopCity, String strUserPhone) {
		GeneralParam gp = new GeneralParam();
		gp.setStr1("" + newsID);
		gp.setStr2(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		gp.setStr3(strPopCity);
		gp.setStr4(strUserPhone);
		gp.setInt1(status);

		GeneralParamVector sametype = new GeneralParamVector(); // 与当前的广告相同id的集合
		for (int i = 0; i < CommonFunctions.pophistoryVector.getGPVector().size(); i++) {
			GeneralParam cgp = CommonFunctions.pophistoryVector	.getGPVector().get(i);
			if (cgp.getStr1() != null) {
				if (cgp.getStr1().equals("" + newsID) && cgp.getStr3().equals(strPopCity))
					sametype.getGPVector().add(cgp); // 找出所有历史记录中与当前广告相同的item
			}
		}

		// Matches are gathered in a first pass and removed in a second, so the index loop over the
		// live list never shifts.
		for (int k = 0; k < sametype.getGPVector().size(); ++k) {// 在总的历史数据中删除所有相同类型广告的记录
			GeneralParam sameitem = sametype.getGPVector().get(k);
            CommonFunctions.pophistoryVector.getGPVector().remove(sameitem);
        }

        CommonFunctions.pophistoryVector.getGPVector().add(gp);// 之后加入最新的记录项
        PreParam.Save(context);
    }

	/**
	 * True when any record matches id, city and phone. A record that makes parsing throw ends the
	 * search with false, even if a later record would match.
	 */
	public static boolean checkPopIDExist(int newsID,String mCityCode, String strUserPhone) {
		GeneralParamVector pophistoryVector = CommonFunctions.pophistoryVector;
		try {
			for (int i = 0; i < pophistoryVector.getGPVector().size(); i++) {// 遍历所有的POP历史
				GeneralParam gp = pophistoryVector.getGPVector()	.elementAt(i);
				if ((Integer.parseInt(gp.getStr1()) == newsID)&& gp.getStr3().equals(mCityCode)&& gp.getStr4().equals(strUserPhone)) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only the first record matching all three keys counts, and no match gives false. Example:
	 * saved 10:00 with a window of 1,800,000 ms; at 10:31 the gap is 1,860,000 so the item pops,
	 * and at 10:20 it does not. Math.abs makes a saved time in the future count by its distance as
	 * well.
	 */
	public static boolean checkTimeNeedPop(int newsID, long lPopSchedule,
			String mCityCode, String strUserPhone) {
		boolean bIsPop = false;
		GeneralParamVector pophistoryVector = CommonFunctions.pophistoryVector;
		try {
			for (int i = 0; i < pophistoryVector.getGPVector().size(); i++) {// 遍历所有的POP历史
				GeneralParam gp = pophistoryVector.getGPVector().elementAt(i);

				if ((Integer.parseInt(gp.getStr1()) == newsID)&& gp.getStr3().equals(mCityCode)&& gp.getStr4().equals(strUserPhone)) {
					// This returns before the zero-window rule below, so a once-only record blocks
					// even a schedule of 0.
					if (gp.getStr2().equals("2100-12-12 00:00:00")) {// 只执行一次的广告
						return false;
					}
					Calendar cs = Calendar.getInstance();
					try {
						cs.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gp.getStr2()));
					} catch (ParseException e2) {
						// A date-only value counts as midnight of that day. A value that neither
						// format accepts is treated as due.
						try {
							cs.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(gp.getStr2()));
							e2.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
							bIsPop=true;
							break;
						}
					}
					long timetmp = cs.getTimeInMillis();
					if (Math.abs(System.currentTimeMillis() - timetmp) > lPopSchedule) {// 如果本次启动时间与历史时间之差大于阈值则PPOP
						bIsPop = true;
					}
					break;
				} else {
					continue;
				}
			}
		} catch (Exception e) {
		}
		// This runs after the search, so it also covers items with no record and searches cut
		// short by an exception.
		if(lPopSchedule <= 0) {  // 等于0表示只要Pop都Pop
			bIsPop = true;
		}
		return bIsPop;
	}

	/**
	 * Gives the status of the first record matching all keys, or -1 when none matches or a record
	 * fails to parse. Pop saves 0, and checkNewsIdNeedPop treats 1 as never pop again.
	 */
	public static int getPopStatus(int newsID, String mCityCode,String strUserPhone) {
		int iResult = -1;
		GeneralParamVector pophistoryVector = CommonFunctions.pophistoryVector;
		try {
			for (int i = 0; i < pophistoryVector.getGPVector().size(); i++) {
				GeneralParam gp = pophistoryVector.getGPVector().elementAt(i);
				if ((Integer.parseInt(gp.getStr1()) == newsID) && gp.getStr3().equals(mCityCode)&& gp.getStr4().equals(strUserPhone)) {
					iResult = gp.getInt1();
					return iResult;
				} else {
					continue;
				}
			}
		} catch (Exception e) {
		}
		return iResult;
	}

	/**
	 * Due when no record exists for this id under the current city and phone, or when the window
	 * has passed and the status is not 1. E.g. a status-1 record blocks forever, while a status-0
	 * record saved two days ago with a one-day window pops.
	 */
	public static boolean checkNewsIdNeedPop(int newsID, long lPopSchedule) {
		return (!PopDialogHandler.checkPopIDExist(newsID,CommonFunctions.CityCode,HttpProcessor.getUserPhone()))
				|| (PopDialogHandler.checkTimeNeedPop(newsID, lPopSchedule,CommonFunctions.CityCode,HttpProcessor.getUserPhone()) && (PopDialogHandler.getPopStatus(newsID,CommonFunctions.CityCode,HttpProcessor.getUserPhone()) != 1));
	}

	/**
	 * Update or insert keyed by id, city and the current phone. When only another phone has a
	 * record, addPopTime runs, and its same-id-and-city cleanup removes that other record.
	 */
	public static void savePopNewsId(Activity activity,String mCityCode, int newsID, int status){
		if (PopDialogHandler.checkPopIDExist(newsID, mCityCode, HttpProcessor.getUserPhone())) {// 如果历史中已经存在刚弹出的广告则更新缓存
			PopDialogHandler.setPopTime(activity, newsID, status,mCityCode, HttpProcessor.getUserPhone());
		} else {
			PopDialogHandler.addPopTime(activity, newsID, status,mCityCode, HttpProcessor.getUserPhone());
		}
	}

	/**
	 * Static, with a weak activity reference, so queued delayed messages do not keep a finished
	 * activity reachable. Messages are dropped once the activity is gone, destroyed or finishing.
	 */
	private static class MyHandler extends Handler {
    	private final static int HANDLE_WEBVIEW = 1;
    	private final static int HANDLE_BASEAD = 2;
		private final WeakReference<Activity> mActivity;
		private MyHandler(Activity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity activity = mActivity.get();
			if (activity==null || activity.isDestroyed() || activity.isFinishing()) {
				return;
			}
			// HANDLE_WEBVIEW ends the 3000 ms window opened by style 6.
			if(msg.what == HANDLE_WEBVIEW) {
				CommonFunctions.isDialogCanShow = false;

			} else if(msg.what == HANDLE_BASEAD){
				try {
					// History is rechecked because it can change during the delay, and the arg2
					// seconds are turned back into milliseconds. Ads are requested only while the
					// activity is on top, and the BaseActivity cast holds because Pop posts this
					// message only for a BaseActivity.
					boolean bIsPop = checkNewsIdNeedPop(msg.arg1,(long)msg.arg2*1000);
					boolean needShow = Utils_2.isActivityOnTop(activity);
					if (needShow && bIsPop) {
						((BaseActivity)activity).getBaseAd(CommonFunctions.CityCode, msg.arg1,(DialogAdListEntity) msg.obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
