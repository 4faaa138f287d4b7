/*
 * Routes taps on configured home-page buttons to in-app screens, the phone dialer, WeChat mini
 * programs, ad pages or web pages, and fetches the ad descriptor that such taps can open. Both
 * openZdyButton overloads log an analytics event, optionally require login, then dispatch on
 * uiFun: http(s) values become web pages after placeholder substitution, and other values are
 * matched against named functions. The "xgame" function goes through openXGame, which requests the
 * descriptor through the interface XGameRetorfitUtil creates and loads its click URL into a
 * HybridAD on the main thread. getXGame makes the same request but only reports the impression URL
 * via sendImpress. The instance kept in the static field is the listener for every HybridAD
 * created.
 */
package com.nordalix.mybus.newhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nordalix.mybus.PersonalCenterFragment;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.event.HceInitEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.TTAdRewardUtil;
import com.qq.e.ads.hybrid.HybridAD;
import com.qq.e.ads.hybrid.HybridADListener;
import com.qq.e.ads.hybrid.HybridADSetting;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Instances exist only to receive HybridAD callbacks; all routing and network work is done in
 * static methods.
 */
public class XGameUtil implements HybridADListener , Serializable {
    /**
     * Overwritten on each openXGame call and read only when a response arrives, so an ad loaded
     * from an earlier request reports to whichever instance the latest call stored.
     */
    public static XGameUtil xGameUtil;
    /**
     * Requests the descriptor for an ad position and, when it carries data, reports its impression
     * URL; nothing is shown on screen. Failures are printed and dropped.
     */
    public static void getXGame(final String id){
        XGAMEInfoInterface xgameRetorfit = XGameRetorfitUtil.getInstance().create(XGAMEInfoInterface.class);
        Map<String, String> map = new HashMap<>();
        // An empty id falls back to a fixed default position; a null id does not equal "" and is
        // put into the map as it is.
        if("".equals(id)){
            map.put("pos_id", "9050076276732244");
        }else {
            map.put("pos_id", id);
        }
        // A non-empty IMEI is sent as it is; an empty one is replaced with a fixed value so the
        // parameter is always present.
        if(!"".equals(HttpProcessor.userIMEI)){
            map.put("imei", HttpProcessor.userIMEI);
        }else {
            map.put("imei", "111");
        }
        Observable<XGameEntity> xgameInfo = xgameRetorfit.getinfo(map);
        // The request runs on the IO scheduler and the subscriber callbacks run on the main
        // thread.
        xgameInfo.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XGameEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }
                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }
                    @Override
                    public void onNext(XGameEntity entity) {
                        // A response without data sends no impression.
                        if(entity != null && entity.getData() != null){
                            sendImpress(entity.getData().getImpression_url());
                        }
                    }
                });
    }
    /**
     * Same request as getXGame, but on success loads the descriptor's click URL into a new
     * HybridAD bound to the given context instead of reporting an impression. A fresh listener
     * instance is stored in the static field before the request starts.
     */
    public static void openXGame(final Context context, String id){
        xGameUtil = new XGameUtil();
        XGAMEInfoInterface xgameRetorfit = XGameRetorfitUtil.getInstance().create(XGAMEInfoInterface.class);
        Map<String, String> map = new HashMap<>();
        if("".equals(id)){
            map.put("pos_id", "9050076276732244");
        }else {
            map.put("pos_id", id);
        }
        if(!"".equals(HttpProcessor.userIMEI)){
            map.put("imei", HttpProcessor.userIMEI);
        }else {
            map.put("imei", "111");
        }
        Observable<XGameEntity> xgameInfo = xgameRetorfit.getinfo(map);
        xgameInfo.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XGameEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }
                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }
                    @Override
                    public void onNext(XGameEntity entity) {
                        if(entity != null && entity.getData() != null){
                            // The listener is read from the static field at this point, when the
                            // response arrives, not when the request was made; running on the main
                            // thread lets HybridAD work with the context.
                            new HybridAD(context, new HybridADSetting(), xGameUtil).loadUrl(entity.getData().getClick_url());
                        }
                    }
                });
    }
    /**
     * Sends a request to the given URL through the same interface and ignores the response body;
     * errors are only printed.
     */
    public static void sendImpress(final String url){
        XGAMEInfoInterface xgameRetorfit = XGameRetorfitUtil.getInstance().create(XGAMEInfoInterface.class);
        Observable<XGameEntity> xgameInfo = xgameRetorfit.sendImpress(url);
        xgameInfo.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XGameEntity>() {
                    @Override
                    public void onCompleted() {
                        System.out.print("asd");
                    }
                    @Override
                    public void onError(Throwable e) {
                        System.out.print("asd");
                    }
                    @Override
                    public void onNext(XGameEntity entity) {

                    }
                });
    }
    /**
     * The four HybridAD callbacks only print; they keep no state and do not affect routing.
     */
    @Override
    public void onPageShow() {
        System.out.print("asd");
    }
    @Override
    public void onLoadFinished() {
        System.out.print("asd");
    }
    @Override
    public void onClose() {
        System.out.print("asd");
    }
    @Override
    public void onError(AdError adError) {
        System.out.print("asd");
    }

    /**
     * Dispatches one configured button. uiTypeValue "0" skips the login check; any other value
     * requires checkUserLogin, and a logged-out user is sent to the register and login screen
     * instead. uiTypeValue must not be null, and uiFun must not be null once dispatching starts,
     * since both are dereferenced. zdyGps is the argument for the chosen function (dial number, ad
     * position, or extra for openActivityOrOutsideApp), and zdyUrl "1" opens web pages through
     * enterUrlNoMenuBar.
     */
    public static void openZdyButton(final Activity activity, final String umengEventKey, String uiTypeValue, String uiFun, String zdyUrl, String zdyGps) {
        // Never changes, so openActivityOrOutsideApp always receives false from this method.
        boolean enter = false;
        // Normalized to "" so the later emptiness checks and the "tel:" concatenation never see
        // null.
        if (zdyGps == null) {
            zdyGps = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("城市", CommonFunctions.CityName);
        // The event carries the current city name and fires for any non-empty key unless uiFun is
        // "baihe"; a null uiFun still logs.
        if (umengEventKey != null && !"".equals(umengEventKey)) {
            if(uiFun == null || !uiFun.equals("baihe")){
                MobclickAgent.onEvent(activity, umengEventKey, map);
            }
        }
        if (uiTypeValue.equals("0")) {
            if (!"".equals(uiFun)) {
                // Anything that is not an http(s) URL is a named function or a target for
                // openActivityOrOutsideApp. Only this native branch is wrapped in the try, and any
                // exception from it is printed and otherwise ignored.
                if (!uiFun.toLowerCase().startsWith("http://") && !uiFun.toLowerCase().startsWith("https://")) {
                    try {
                        if (!uiFun.equals("")) {
                            if (uiFun.equals("taohuitao")) {
                                // With a non-empty zdyGps this branch does nothing, and the value
                                // does not fall through to the other functions.
                                if (zdyGps == null || "".equals(zdyGps)) {
                                    activity.startActivity(new Intent(activity, TaoHuiTaoActivity.class));
                                }
                            } else if (uiFun.equals("xgame")) {
                                com.nordalix.mybus.newhomepage.XGameUtil.openXGame(activity, zdyGps);
                            } else if (uiFun.equals("hce")) {
                                EventBus.getDefault().post(new HceInitEvent("openhce"));
                            } else if (uiFun.equals("tel")) {
                                // For example zdyGps "12345" gives the URI "tel:12345";
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call.
                                Intent zdyTelintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zdyGps));
                                activity.startActivity(zdyTelintent);
                            } else if (uiFun.trim().equalsIgnoreCase("vip")) {
                                PersonalCenterFragment.openVip();
                            } else if (uiFun.trim().equalsIgnoreCase("feedback")) {
                                PersonalCenterFragment.openFeedback(null);
                            } else if (uiFun.trim().equalsIgnoreCase("buscode")) {
                                PersonalCenterFragment.openBusCode();
                            } else if (uiFun.trim().equalsIgnoreCase("jifen") && TTAdRewardUtil.init) {
                                TTAdRewardUtil.startRewardActivity(activity);
                            } else if (uiFun.trim().equalsIgnoreCase("bustravel")) {
                                PersonalCenterFragment.openBusTravel();
                            } else if (uiFun.startsWith("miniapp")) {
                                // 微信小程序
                                String url = uiFun.replace("miniapp://", "&");
                                Map<String ,String> zdyWXUrlMap = CommonFunctions.getUrlPramNameAndValue(url);
                                String appId = zdyWXUrlMap.get("appid");
                                String path = zdyWXUrlMap.get("username");
                                String urlPath = zdyWXUrlMap.get("path");
                                // The "username" value goes in as the second argument and "path"
                                // is URL-decoded, so "p%2Fq" becomes "p/q". A missing "path" goes
                                // in as null, which opens the mini program's home page.
                                CommonFunctions.openWxMiniProgram(activity,urlPath == null ? null : URLDecoder.decode(urlPath),path);
                            } else if (uiFun.equals("nc_nfc")) {
                                MaintTabUtil.enterJxECard(activity);
                            } else {
                                // Every unmatched non-URL value, including "jifen" without an
                                // initialized reward SDK, ends here with zdyGps as its extra.
                                NotifyHandler.openActivityOrOutsideApp(activity, uiFun, zdyGps, enter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Placeholders are substituted with String.replaceAll, so each pattern is a
                    // regular expression and "$" or "\" inside a replacement value is treated
                    // specially.
                    String newUrl = uiFun;
                    String phoneNmbr = HttpProcessor.userPhone;
                    // The marker for a missing phone number is replaced with "", so "#mobile#"
                    // becomes empty rather than carrying the marker.
                    if (phoneNmbr.equals(HttpProcessor.UserPhone_Null)) {
                        phoneNmbr = "";
                    }
                    newUrl = newUrl.replaceAll("#mobile#", phoneNmbr);
                    // Underscores are stripped from the city code first, so "ab_12" yields "ab12".
                    newUrl = newUrl.replaceAll("#cityCode#", CommonFunctions.CityCode.replace("_", ""));
                    newUrl = newUrl.replaceAll("#userId#", HttpProcessor.userId);
                    // "1" opens the page through enterUrlNoMenuBar; any other value, null
                    // included, uses enterUrl with the same flags.
                    if("1".equals(zdyUrl)){
                        NotifyHandler.enterUrlNoMenuBar(activity, newUrl, false, false, false, true, "", false, false, false, "");
                    }else {
                        NotifyHandler.enterUrl(activity, newUrl, false, false, false, true, "", false, false, false, "");
                    }

                }
            }
        } else {
            // The same dispatch as the branch above, with the differences noted below, runs here
            // only for a logged-in user.
            if (HttpProcessor.checkUserLogin()) {
                if (!"".equals(uiFun)) {
                    if (!uiFun.toLowerCase().startsWith("http://") && !uiFun.toLowerCase().startsWith("https://")) {
                        try {
                            if (!uiFun.equals("")) {
                                if (uiFun.equals("taohuitao")) {
                                    if (zdyGps == null || "".equals(zdyGps)) {
                                        activity.startActivity(new Intent(activity, TaoHuiTaoActivity.class));
                                    }
                                } else if (uiFun.equals("xgame")) {
                                    openXGame(activity, zdyGps);
                                } else if (uiFun.equals("hce")) {
                                    EventBus.getDefault().post(new HceInitEvent("openhce"));
                                } else if (uiFun.equals("tel")) {
                                    Intent zdyTelintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zdyGps));
                                    activity.startActivity(zdyTelintent);
                                } else if (uiFun.trim().equalsIgnoreCase("vip")) {
                                    PersonalCenterFragment.openVip();
                                } else if (uiFun.trim().equalsIgnoreCase("jifen") && TTAdRewardUtil.init) {
                                    TTAdRewardUtil.startRewardActivity(activity);
                                } else if (uiFun.trim().equalsIgnoreCase("bustravel")) {
                                    PersonalCenterFragment.openBusTravel();
                                } else if (uiFun.trim().equalsIgnoreCase("feedback")) {
                                    PersonalCenterFragment.openFeedback(null);
                                } else if (uiFun.trim().equalsIgnoreCase("buscode")) {
                                    PersonalCenterFragment.openBusCode();
                                } else if (uiFun.trim().equalsIgnoreCase("cloudcard-index")
                                        || uiFun.trim().equalsIgnoreCase("cloudcard-eticket")) {

                                } else if (uiFun.startsWith("miniapp")) {
                                    // 微信小程序
                                    String url = uiFun.replace("miniapp://", "&");
                                    Map<String ,String> zdyWXUrlMap = CommonFunctions.getUrlPramNameAndValue(url);
                                    String appId = zdyWXUrlMap.get("appid");
                                    String path = zdyWXUrlMap.get("username");
                                    String urlPath = zdyWXUrlMap.get("path");
                                    // Here the path is decoded without a null check; a link with
                                    // no path makes URLDecoder.decode throw, the catch below
                                    // swallows it, and no mini program opens.
                                    CommonFunctions.openWxMiniProgram(activity,URLDecoder.decode(urlPath),path);
                                } else if (uiFun.equals("nc_nfc")) {
                                    MaintTabUtil.enterJxECard(activity);
                                } else {
                                    NotifyHandler.openActivityOrOutsideApp(activity, uiFun, zdyGps, enter);
                                }
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        String newUrl = uiFun;
                        String phoneNmbr = HttpProcessor.userPhone;
                        if (phoneNmbr.equals(HttpProcessor.UserPhone_Null)) {
                            phoneNmbr = "";
                        }
                        newUrl = newUrl.replaceAll("#mobile#", phoneNmbr);
                        newUrl = newUrl.replaceAll("#cityCode#", CommonFunctions.CityCode.replace("_", ""));
                        newUrl = newUrl.replaceAll("#userId#", HttpProcessor.userId);
                        if("1".equals(zdyUrl)){
                            NotifyHandler.enterUrlNoMenuBar(activity, newUrl, false, false, false, true, "", false, false, false, "");
                        }else {
                            NotifyHandler.enterUrl(activity, newUrl, false, false, false, true, "", false, false, false, "");
                        }

                    }
                }
            } else {
                // Reached for any uiTypeValue other than "0" when the user is not logged in;
                // nothing else from the button runs.
                CommonFunctions.dispalyRegisterAndLogin(activity);
            }
        }

    }
    /**
     * Same flow as the six-argument overload, except that fullscreen is passed as the fourth flag
     * of enterUrl and enterUrlNoMenuBar, and only taohuitao, xgame, hce and tel are matched by
     * name. Every other non-URL value, including vip, miniapp links and nc_nfc, goes to
     * openActivityOrOutsideApp.
     */
    public static void openZdyButton(final Activity activity, final String umengEventKey, String uiTypeValue, String uiFun, String zdyUrl, String zdyGps, boolean fullscreen) {
        boolean enter = false;
        if (zdyGps == null) {
            zdyGps = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("城市", CommonFunctions.CityName);
        if (umengEventKey != null && !"".equals(umengEventKey)) {
            if(uiFun == null || !uiFun.equals("baihe")){
                MobclickAgent.onEvent(activity, umengEventKey, map);
            }
        }
        if (uiTypeValue.equals("0")) {
            if (!"".equals(uiFun)) {
                // Unlike the six-argument overload, the catch for this branch prints nothing, so
                // any exception from a named function is dropped silently.
                if (!uiFun.toLowerCase().startsWith("http://") && !uiFun.toLowerCase().startsWith("https://")) {
                    try {
                        if (!uiFun.equals("")) {
                            if (uiFun.equals("taohuitao")) {
                                if (zdyGps == null || "".equals(zdyGps)) {
                                    activity.startActivity(new Intent(activity, TaoHuiTaoActivity.class));
                                }
                            } else if (uiFun.equals("xgame")) {
                                com.nordalix.mybus.newhomepage.XGameUtil.openXGame(activity, zdyGps);
                            } else if (uiFun.equals("hce")) {
                                EventBus.getDefault().post(new HceInitEvent("openhce"));
                            } else if (uiFun.equals("tel")) {
                                Intent zdyTelintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zdyGps));
                                activity.startActivity(zdyTelintent);
                            } else {
                                NotifyHandler.openActivityOrOutsideApp(activity, uiFun, zdyGps, enter);
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    String newUrl = uiFun;
                    String phoneNmbr = HttpProcessor.userPhone;
                    if (phoneNmbr.equals(HttpProcessor.UserPhone_Null)) {
                        phoneNmbr = "";
                    }
                    newUrl = newUrl.replaceAll("#mobile#", phoneNmbr);
                    newUrl = newUrl.replaceAll("#cityCode#", CommonFunctions.CityCode.replace("_", ""));
                    newUrl = newUrl.replaceAll("#userId#", HttpProcessor.userId);
                    if("1".equals(zdyUrl)){
                        // fullscreen fills the fourth flag, which the six-argument overload always
                        // sets to false.
                        NotifyHandler.enterUrlNoMenuBar(activity, newUrl, false, fullscreen, false, true, "", false, false, false, "");
                    }else {
                        NotifyHandler.enterUrl(activity, newUrl, false, fullscreen, false, true, "", false, false, false, "");
                    }

                }
            }
        } else {
            // The logged-in dispatch below matches the same four names as the branch above and
            // sends a logged-out user to the register and login screen.
            if (HttpProcessor.checkUserLogin()) {
                if (!"".equals(uiFun)) {
                    if (!uiFun.toLowerCase().startsWith("http://") && !uiFun.toLowerCase().startsWith("https://")) {
                        try {
                            if (!uiFun.equals("")) {
                                if (uiFun.equals("taohuitao")) {
                                    if (zdyGps == null || "".equals(zdyGps)) {
                                        activity.startActivity(new Intent(activity, TaoHuiTaoActivity.class));
                                    }
                                } else if (uiFun.equals("xgame")) {
                                    openXGame(activity, zdyGps);
                                } else if (uiFun.equals("hce")) {
                                    EventBus.getDefault().post(new HceInitEvent("openhce"));
                                } else if (uiFun.equals("tel")) {
                                    Intent zdyTelintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zdyGps));
                                    activity.startActivity(zdyTelintent);
                                } else {
                                    NotifyHandler.openActivityOrOutsideApp(activity, uiFun, zdyGps, enter);
                                }
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        String newUrl = uiFun;
                        String phoneNmbr = HttpProcessor.userPhone;
                        if (phoneNmbr.equals(HttpProcessor.UserPhone_Null)) {
                            phoneNmbr = "";
                        }
                        newUrl = newUrl.replaceAll("#mobile#", phoneNmbr);
                        newUrl = newUrl.replaceAll("#cityCode#", CommonFunctions.CityCode.replace("_", ""));
                        newUrl = newUrl.replaceAll("#userId#", HttpProcessor.userId);
                        if("1".equals(zdyUrl)){
                            // The caller's fullscreen choice applies to web pages opened after
                            // login as well.
                            NotifyHandler.enterUrlNoMenuBar(activity, newUrl, false, fullscreen, false, true, "", false, false, false, "");
                        }else {
                            NotifyHandler.enterUrl(activity, newUrl, false, fullscreen, false, true, "", false, false, false, "");
                        }

                    }
                }
            } else {
                CommonFunctions.dispalyRegisterAndLogin(activity);
            }
        }
    }
}
