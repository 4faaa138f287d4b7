/*
 * Static entry point of the reminder SDK, called by the host app. init keeps the Application,
 * initialises LitePal, listens for a local login-token broadcast and passes params to initParams.
 * Most other methods read values such as clientId, onRemind, offRemind, distance and stationNum
 * through PreferencesUtils. They then delegate to a helper singleton, query LitePal or post an
 * event on the default EventBus. init has to run before the LitePal-backed methods, and
 * setClientId before getStationRemindInfo, or that call schedules nothing.
 */
package com.nordalix.remind.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.remind.sdk.bean.event.MyRemindEvent;
import com.nordalix.remind.sdk.bean.event.OffBusListEvent;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.constant.Constant;
import com.nordalix.remind.sdk.ui.dialog.RemindDialog;
import com.nordalix.remind.sdk.ui.helper.CustomRemindHelper;
import com.nordalix.remind.sdk.ui.helper.GuideBlindnessRemindHelper;
import com.nordalix.remind.sdk.ui.helper.OffRemindHelper;
import com.nordalix.remind.sdk.ui.helper.OnRemindHelper;
import com.nordalix.remind.sdk.ui.helper.RemindHelper;
import com.nordalix.remind.sdk.ui.receiver.LoginLocalReceiver;
import com.nordalix.remind.sdk.util.BaseParser;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.PushVoiceUtil;
import com.nordalix.remind.sdk.util.WeakHandler;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class RemindSdk {

    /**
     * Set only by init and null until then.
     */
    public static Application mContext;

    /**
     * Both listeners are supplied by the host and stay null until their setters run, so their
     * getters can return null.
     */
    private static OnRemindOperationListener mOnRemindOperationListener;

    private static OnAddCustomRemindListener mOnAddCustomRemindListener;


    /**
     * Plain static switch, false until setVoiceNotifySwith runs; in this class only its getter
     * reads it.
     */
    public static boolean voiceNotifySwith;  //语音开关



    /**
     * One handler shared by the two delayed fetches in getStationRemindInfo.
     */
    private static final WeakHandler weakHandler = new WeakHandler();



    /**
     * A null context throws IllegalAccessException, which is caught and printed below. init then
     * returns quietly with nothing set up, and the caller gets no error back.
     */
    public static void init(Application context, Map<String, String> params) {

        try {
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            // Stored first so that LitePal, the receiver registration and later calls all use the
            // same Application.
            mContext = context;

            //LitePal初始化
            LitePal.initialize(mContext);
            //登录后 App 发送的 token 广播
            LocalBroadcastManager.getInstance(mContext).registerReceiver(new LoginLocalReceiver(),
                    new IntentFilter(LoginLocalReceiver.LOGIN_ACCESS_TOKEN));
            // A null params map makes this step a no-op.
            initParams(mContext, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化其他的参数
     *
     * @param context 上下文
     * @param params  {restartClass}
     */
    public static void initParams(Context context, Map<String, String> params) {

        // Same pattern as init: a null context is only printed, and the params are then ignored.
        try {
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }

            // Only the restartClass entry is read. If that key is absent, params.get gives null
            // and that null is passed to the preference writer.
            if (params == null) {
                return;
            }

            //app重启到指定页面
            PreferencesUtils.putStringPreferences(context, "restartClass", params.get("restartClass"));

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置ClientId
     */
    public static void setClientId(Context context, String clientId) {
        // Stored under the key clientId, which the fetch, submit, cancel and clear methods below
        // read back.
        PreferencesUtils.putStringPreferences(context, "clientId", clientId);

    }


    /**
     * 获取站点下车提醒信息
     */
    public static void getStationRemindInfo(final Activity activity) {

        // An empty or unset clientId means neither fetch is scheduled.
        String clientId = PreferencesUtils.getStringValue(activity, "clientId", "");
        // Both delays count from this call: the on fetch runs after 800 ms and the off fetch after
        // 2000 ms, about 1.2 s apart. Both lambdas keep the activity and the clientId.
        if (!StringUtils.isEmpty(clientId)) {

            //800ms后获取站点提醒数据
            weakHandler.postDelayed(() -> {

                OnRemindHelper.getInstance().getOnRemindInfo(activity, clientId);

            }, 800);

            // 2秒后获取车辆下车提醒
            weakHandler.postDelayed(() -> {

                OffRemindHelper.getInstance().getOffRemindInfo(activity, clientId);

            }, 2000);

        }
    }

    /**
     * 获取导盲提醒信息
     */
    public static void getGuideBlindnessRemindInfo(final Activity activity) {

        // Unlike getStationRemindInfo there is no empty check here, so an unset clientId is passed
        // on as an empty string.
        String clientId = PreferencesUtils.getStringValue(activity, "clientId", "");

        //导盲提醒数据
        GuideBlindnessRemindHelper.getInstance().getGuideBlindnessRemindInfo(activity, clientId);

    }


    /**
     * 获取自定义下车提醒信息
     */
    public static void getCustomRemindInfo(final Activity activity, String cityCode, String phone) {

        // Both cityCode and phone must be non-empty, or nothing is requested.
        if (!StringUtils.isEmpty(cityCode) && !StringUtils.isEmpty(phone)) {

            //获取我的提醒数据自定义下车提醒数据
            CustomRemindHelper.getInstance().getCustomRemindInfoByCity(cityCode, phone);
        }
    }


    /**
     * 设置站点下车提醒
     */
    public static void submitOnRemindInfo(final Activity activity, StationInfoBean info) {

        // Does nothing unless the onRemind preference is true; submitOnSystemRemindInfo has no
        // such check.
        boolean onRemind = PreferencesUtils.getBooleanPreferences(activity, "onRemind", false);
        if (!onRemind) {
            return;
        }

        // 提醒距离
        int distance = 0;

        // The distance preference is a decimal string, scaled by 1000 and truncated by the int
        // cast: "0.5" gives 500 and "1.2345" gives 1234. If parsing throws, the exception is
        // printed and distance stays 0.
        try {
            distance =
                    (int) (BaseParser.parseDouble(PreferencesUtils.getStringValue(activity, "distance", "0")) * 1000.0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RemindInfoBean remindInfo = new RemindInfoBean();
        remindInfo.setClientId(PreferencesUtils.getStringValue(activity, "clientId"));
        remindInfo.setCitycode(info.getCityCode());
        remindInfo.setCityname(info.getCityName());
        remindInfo.setLineName(info.getLineName());
        remindInfo.setDirection(info.getDirection());
        remindInfo.setStationOrder(info.getStationOrder());
        remindInfo.setStationName(info.getStationName());
        // stationNum falls back to "1" when never stored, while clearRemindCacheData writes "2".
        remindInfo.setStationNum(PreferencesUtils.getStringValue(activity, "stationNum", "1"));
        remindInfo.setDistance(distance + "");
        remindInfo.setToText(info.getToText());
        remindInfo.setValidTime("0");
        // Submitted with the type "user"; the system variant below passes "system".
        OnRemindHelper.getInstance().submitRemindInfo(activity, "user", true, remindInfo);
    }


    /**
     * 提交系统站点提醒
     */
    public static void submitOnSystemRemindInfo(final Activity activity, StationInfoBean info) {

        // Builds the same record as submitOnRemindInfo, but with stationNum fixed at "1" and
        // distance at "100", and without reading any preference except clientId.
        RemindInfoBean remindInfo = new RemindInfoBean();
        remindInfo.setClientId(PreferencesUtils.getStringValue(activity, "clientId"));
        remindInfo.setCitycode(info.getCityCode());
        remindInfo.setCityname(info.getCityName());
        remindInfo.setLineName(info.getLineName());
        remindInfo.setDirection(info.getDirection());
        remindInfo.setStationOrder(info.getStationOrder());
        remindInfo.setStationName(info.getStationName());
        remindInfo.setStationNum("1");
        remindInfo.setDistance("100");
        remindInfo.setToText(info.getToText());
        remindInfo.setValidTime("0");
        OnRemindHelper.getInstance().submitRemindInfo(activity, "system", true, remindInfo);

    }


    /**
     * 取消系统站点提醒
     */
    public static void cancelSystemRemind(final Activity activity) {

        OnRemindHelper.getInstance().cancelSystemRemind(PreferencesUtils.getStringValue(activity, "clientId"));
    }


    /**
     * Returns true when any of four sources is active: a matching custom reminder in LitePal, the
     * onRemind flag, the offRemind flag, or, when hasGuideBlindnessRemind is true, a stored guide
     * reminder string.
     */
    public static boolean checkRemind(Context context, boolean hasGuideBlindnessRemind, Map<String, String> param) {

        // 是否自定义提醒
        boolean hasCustomRemind = false;

        // With a null context or param the custom lookup is skipped, but the preference flags
        // below are still read.
        if (context != null && param != null) {
            String cityCode = param.get("cityCode"); // 当前城市code
            String mobile = param.get("mobile"); // 手机号
            String lineName = param.get("lineName");// 当前选中线路
            String direction = param.get("direction");// 当前选中方向
            String stationName = param.get("stationName"); // 当前点击站点
            String orderIndex = param.get("orderIndex"); // 当前点击索引


            // The custom lookup needs a non-empty cityCode and mobile, and a mobile equal to the
            // all-zero literal is excluded.
            if (!StringUtils.isEmpty(cityCode) && !StringUtils.isEmpty(mobile)
                    && !"00000000000".equals(mobile)) {

                // Loads every custom reminder stored for this city and mobile pair; the loop below
                // stops at the first match.
                List<CustomRemindInfoBean> customRemindInfoBeanList = LitePal.where("citycode = ? and mobile = ?", cityCode, mobile)
                        .find(CustomRemindInfoBean.class);

                if (!CollectionUtils.isEmpty(customRemindInfoBeanList)) {
                    for (CustomRemindInfoBean bean : customRemindInfoBeanList) {
                        // A record matches only when lineName, direction, stationName and orderIndex
                        // are all present and equal to the record's values.
                        if (lineName != null && direction != null && stationName != null && orderIndex != null
                                && lineName.equals(bean.getLineName()) && direction.equals(bean.getDirection())
                                && stationName.equals(bean.getStationName()) && orderIndex.equals(bean.getStationOrder())) {
                            hasCustomRemind = true;
                            break;
                        }
                    }
                }
            }
        }


        // These two flags count whatever the custom lookup found.
        boolean hasOnRemind = PreferencesUtils.getBooleanPreferences(context, "onRemind");
        boolean hasOffRemind = PreferencesUtils.getBooleanPreferences(context, "offRemind");
        boolean hasGuideRemind = false;

        if (hasGuideBlindnessRemind) {
            // The key is read exactly as spelled here, and any non-empty stored value counts as an
            // active guide reminder.
            String value = PreferencesUtils.getStringValue(context, "guideBindnessRemindInfo");
            if (!StringUtils.isEmpty(value)) {
                hasGuideRemind = true;
            }
        }


        // Example: with no custom match, onRemind false and offRemind true, the result is true.
        if (hasCustomRemind || hasOnRemind || hasOffRemind || hasGuideRemind) {
            return true;
        }
        return false;

    }


    /**
     * 检查导盲提醒是否有效
     */
    public static void checkGuideBlindnessRemind(Context context) {

        GuideBlindnessRemindHelper.getInstance().checkRemindValid(context);
    }


    /**
     * 显示我的提醒弹框
     */
    public static void showRemindDialog(final Activity activity, boolean isAccount, boolean isCustomRemind, boolean isSystemRemind, List<StationInfoBean> list, int selectIndex, int remindStationCount) {


        // Any visible hint is hidden, with isOn false, before the dialog opens.
        hideRemindHint(activity, false);

        RemindDialog remindDialog = new RemindDialog(activity);
        // This overload passes true as the second setData argument. It therefore matches the other
        // overload called with isAccount true and with isCurAccount set to this method's
        // isAccount.
        remindDialog.setData(list, true, isAccount, isCustomRemind, isSystemRemind, selectIndex, remindStationCount);
        remindDialog.show();

    }


    /**
     * 显示我的提醒弹框
     */
    public static void showRemindDialog(final Activity activity, boolean isAccount, boolean isCurAccount, boolean isCustomRemind, boolean isSystemRemind, List<StationInfoBean> list, int selectIndex, int remindStationCount) {


        hideRemindHint(activity, false);

        RemindDialog remindDialog = new RemindDialog(activity);
        // The arguments go through in their declared order, unlike the overload above.
        remindDialog.setData(list, isAccount, isCurAccount, isCustomRemind, isSystemRemind, selectIndex, remindStationCount);
        remindDialog.show();

    }

    /**
     * 校验自定义提醒线路
     */
    public static void checkRemindStationValid(final Context context, final List<StationInfoBean> stationInfoList) {


        CustomRemindHelper.getInstance().checkRemindStationValid(context, stationInfoList);

    }


    /**
     * 切换提醒环境
     */
    public static void setTestUrl(String url) {

        // 设置环境URL
        Constant.BASE_URL = url;

    }


    /**
     * 设置下车提醒车辆数据
     */
    public static void setOffBusData(List<BusInfoBean> busInfoBeanList) {

        // The list reference goes into the event unchanged; what follows depends on whoever
        // subscribes to OffBusListEvent.
        EventBus.getDefault().post(new OffBusListEvent().setBusInfoBeanList(busInfoBeanList));

    }

    /**
     * 清空提醒缓存数据 onOrOff: 0:站点提醒   1: 车辆提醒
     */
    public static void clearRemindCacheData(Context context, int onOrOff) {

        // A value of 0 resets the station settings: flag off, stationNum "2" and distance "0". A
        // value of 1 clears the offRemind flag and deletes the stored RemindInfoBean rows for the
        // current clientId. Any other value does nothing.
        if (onOrOff == 0) {
            PreferencesUtils.putBooleanPreferences(context, "onRemind", false);
            PreferencesUtils.putStringPreferences(context, "stationNum", "2");
            PreferencesUtils.putStringPreferences(context, "distance", "0");

        } else if (onOrOff == 1) {
            PreferencesUtils.putBooleanPreferences(context, "offRemind", false);
            LitePal.deleteAll(RemindInfoBean.class, "clientId = ?", PreferencesUtils.getStringValue(context, "clientId"));
        }
    }

    /**
     * 清空上车、下车提醒数据
     */
    public static void clearRemindALlData(Context context) {

        // 清除 站点提醒数据
        clearRemindCacheData(context, 0);

        // 清除 车辆提醒数据
        clearRemindCacheData(context, 1);

        // 取消站点提醒
        OnRemindHelper.getInstance().cancelRemind(context, PreferencesUtils.getStringValue(context, "clientId"), true);

        // 取消车辆提醒
        OffRemindHelper.getInstance().cancelOffRemind(PreferencesUtils.getStringValue(context, "clientId"));


    }

    /**
     * Posts a MyRemindEvent with routeError left false; notifyRouteError posts one with it set to
     * true.
     */
    public static void refreshMyRemindData() {

        EventBus.getDefault().post(new MyRemindEvent());

    }


    /**
     * 延迟显示提醒提示
     */
    public static void showRemindHint(final Activity activity, final View mLayoutOnRemind) {

        // A null view returns at once. Otherwise the hint appears 300 ms later through the view's
        // own postDelayed, so it runs on that view's UI thread.
        if (mLayoutOnRemind == null) return;
        mLayoutOnRemind.postDelayed(() -> {
            RemindHelper.getInstance().showRemindHint(activity, mLayoutOnRemind);
        }, 300);

    }

    /**
     * isOn is passed straight to RemindHelper, and both showRemindDialog overloads pass false.
     */
    public static void hideRemindHint(Activity activity, boolean isOn) {

        RemindHelper.getInstance().hideRemindHint(activity, isOn);
    }


    public static void playVoiceAndVibrate(Context context, boolean isOn) {

        // The sound plays first, then the device vibrates; isOn only affects playSound.
        PushVoiceUtil.getInstance().playSound(context, isOn);
        PushVoiceUtil.getInstance().vibrate(context);
    }


    /**
     * 状态监听
     */
    public static OnRemindOperationListener getOnRemindOperationListener() {
        // Returns null when the host has not set a listener.
        return mOnRemindOperationListener;
    }

    public static OnAddCustomRemindListener getmOnAddCustomRemindListener() {
        return mOnAddCustomRemindListener;
    }

    public static void setOnRemindOperationListener(OnRemindOperationListener onRemindListener) {
        mOnRemindOperationListener = onRemindListener;
    }

    public static void setmOnAddCustomRemindListener(OnAddCustomRemindListener onAddCustomRemindListener) {
        mOnAddCustomRemindListener = onAddCustomRemindListener;
    }

    public static boolean isVoiceNotifySwith() {
        return voiceNotifySwith;
    }

    public static void setVoiceNotifySwith(boolean voiceNotifySwith) {
        RemindSdk.voiceNotifySwith = voiceNotifySwith;
    }

    public static void notifyRouteError() {

        EventBus.getDefault().post(new MyRemindEvent().setRouteError(true));
    }

    /**
     * Callbacks the host implements and registers through setOnRemindOperationListener.
     */
    public interface OnRemindOperationListener {


        /**
         * 检查上车、下车提醒状态
         */
        void checkRemindState();


        /**
         * 检查通知栏开关状态
         */
        void checkNotifyState(boolean needJump);


        /**
         * 查看通知栏开关状态
         */
        int getNotifyState();


        /**
         * 获取下车提醒数据
         */
        void getOffBusData(String lineNum, String lineDirection);

    }


    /**
     * Callbacks the host implements and registers through setmOnAddCustomRemindListener.
     */
    public interface OnAddCustomRemindListener {

        /**
         * 添加提醒
         */
        void onAdd();

        /**
         * 切换城市
         */
        void onChangeCity(String cityCode, String cityName , String busNum, String lineDirection );


        /**
         * 跳转实时公交
         */
        void onLaunchRTimePage(String cityName, String lineType, String busNum);

    }


}
