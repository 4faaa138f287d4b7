/*
 * Entry point for host apps. init copies credentials from manifest meta-data into Constant, and
 * starRidingCodeActivity picks the screen to open. Picking the screen chains two requests with
 * RxJava: a token request for the mobile number, whose token is stored in Constant.ACCESS_TOKEN,
 * then a ride code balance request. The balance outcome becomes SUCCESS or NOT_APPLY, which is
 * handled on the main thread. requestToken repeats only the token step and posts DataReloadEvent.
 * All state is static, and requestToken's failure toast uses the Application stored by init.
 */
package com.nordalix.qdt.ridecode.core;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;
import com.nordalix.qdt.ridecode.bean.event.DataReloadEvent;
import com.nordalix.qdt.ridecode.bean.event.WechatPayEvent;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.http.helper.ApiHelper;
import com.nordalix.qdt.ridecode.http.impl.OnHttpListener;
import com.nordalix.qdt.ridecode.ui.activity.buscode.QDTbusCodeApplyActivity;
import com.nordalix.qdt.ridecode.ui.activity.buscode.QDTbusCodeHomeActivity;
import com.nordalix.qdt.ridecode.util.BaseParser;
import com.nordalix.qdt.ridecode.util.DaoHelper;
import com.nordalix.qdt.ridecode.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QDTbusCodeSdk {

    /**
     * Minimum gap in milliseconds between accepted starRidingCodeActivity calls. For example, a
     * second tap 400 ms after an accepted one returns at once.
     */
    private static final long REQUEST_DELAY_TIME = 1000;
    public static Application mContext;
    public static final int AGREEMENT_SERVER = 0;
    public static final int AGREEMENT_USE = 1;
    public static final int USE_DESC = 2;

    /**
     * These strings are meta-data keys looked up in init, not the values themselves.
     */
    public static String WECHAT_APP_ID = "QDT_WX_APP_ID";
    public static final String APP_ID = "QDT_APP_ID";
    public static final String APP_SECRET = "QDT_APP_SECRET";
    public static String PUBLIC_KEK = "QDT_PUBLIC_KEY";

    private static LaunchPageListener launchPageListener;


    /**
     * A non-empty wechatAppId wins, and null or empty falls back to the meta-data value. A null
     * context throws, and the catch only logs it, leaving every field unchanged.
     */
    public static void init(Application context, String wechatAppId) {
        try {
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            } else {
                mContext = context;
                Constant.APP_ID = DaoHelper.getAppMetaData(mContext, APP_ID);
                Constant.APP_SECRET = DaoHelper.getAppMetaData(mContext, APP_SECRET);
                Constant.PUBLIC_KEK = DaoHelper.getAppMetaData(mContext, PUBLIC_KEK);

                Constant.WECHAT_APP_ID = StringUtils.isEmpty(wechatAppId) ? DaoHelper.getAppMetaData(mContext, WECHAT_APP_ID) : wechatAppId;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last accepted start. It begins at 0, so the first call always passes the gap
     * check.
     */
    private static long requestTime;

    /**
     * Calls within REQUEST_DELAY_TIME of the last accepted one return with no effect. An empty
     * mobile or MOBILE_DEFAULT opens the apply screen directly. Any other number goes to
     * getBusCodeState with no listener, which opens the home or apply screen from its result.
     */
    public static void starRidingCodeActivity(final Context context, String mobile) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - requestTime < REQUEST_DELAY_TIME) {
            return;
        }
        requestTime = System.currentTimeMillis();
        Constant.MOBILE = mobile;
        // Clearing the token here keeps a token obtained for an earlier mobile number from being
        // kept.
        Constant.ACCESS_TOKEN = "";
        if (StringUtils.isEmpty(mobile) || Constant.MOBILE_DEFAULT.equals(mobile)) {
            QDTbusCodeApplyActivity.start(context);

        } else {
            getBusCodeState(context, mobile, null);
        }

    }

    /**
     * The listener receives SUCCESS when the balance request succeeds and NOT_APPLY when it fails.
     * It receives UNKNOWN_ERROR if the token request reports a network error. The home screen
     * opens on SUCCESS either way, and the apply screen opens on NOT_APPLY only when listener is
     * null.
     */
    public static void getBusCodeState(final Context context, String mobile, final OnRequestListener listener) {
        Observable.<String>create(emitter -> {
            {
                final JSONObject obj = new JSONObject();
                try {
                    obj.put("mobile", mobile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json"), obj.toString());
                ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().getRequestToken(requestBody), null, null, new OnHttpListener<HttpResult<String>>() {

                    @Override
                    public void onSuccess(HttpResult<String> result) {
                        String token = result.getResult();
                        // An empty token leaves any earlier ACCESS_TOKEN in place.
                        if (!StringUtils.isEmpty(token)) {
                            Constant.ACCESS_TOKEN = token;
                        }
                        emitter.onNext(token);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int resultCode, String msg, HttpResult<String> result) {
                        // A failed token request still emits a value, so the balance request runs
                        // anyway. concatMap ignores the emitted message.
                        emitter.onNext(msg);
                        emitter.onComplete();
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        // A network error ends the chain here. The balance request is skipped and
                        // the subscriber's onError runs.
                        emitter.onError(new Throwable());
                    }


                });
            }

        }).concatMap(s -> Observable.<String>create(emitter -> {
            // The token value s is not used. This step runs once per token emission and sends an
            // empty JSON body.
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"), "");

            ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().getRidingCodeBalance(requestBody), null, null, new OnHttpListener<HttpResult<RidingCodeBalanceBean>>() {
                @Override
                public void onSuccess(HttpResult<RidingCodeBalanceBean> result) {
                    // Success and failure are turned into code strings so both steps share
                    // Observable<String>. onNext parses them back with BaseParser, e.g. "930"
                    // becomes NOT_APPLY.
                    emitter.onNext(String.valueOf(Constant.SUCCESS));
                    emitter.onComplete();
                }

                @Override
                public void onFailure(int resultCode, String msg, HttpResult<RidingCodeBalanceBean> result) {
                    emitter.onNext(String.valueOf(Constant.NOT_APPLY));
                    emitter.onComplete();
                }

            });
        })).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull String result) {
                // Only two codes reach here. 200 opens the home screen, and 930 opens the apply
                // screen only without a listener, since with one the caller decides.
                if (Constant.SUCCESS == BaseParser.parseInt(result)) {
                    QDTbusCodeHomeActivity.start(context);
                } else if (Constant.NOT_APPLY == BaseParser.parseInt(result) && listener == null) {
                    //还未注册
                    QDTbusCodeApplyActivity.start(context);
                }


                // The listener receives every code, including one that already opened a screen.
                if (listener != null) {
                    listener.finish(BaseParser.parseInt(result));
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (listener != null) {
                    // Without a listener, an error is silent and no screen opens.
                    listener.finish(Constant.UNKNOWN_ERROR);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Re-requests a token for the mobile number saved by the last accepted start. On success it
     * posts DataReloadEvent even if the returned token is empty. On failure it toasts the server
     * message using the Application from init.
     */
    public static void requestToken() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", Constant.MOBILE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"), obj.toString());

        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance().getApiService().getRequestToken(requestBody), null, null, new OnHttpListener<HttpResult<String>>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                String token = result.getResult();
                if (!StringUtils.isEmpty(token)) {
                    Constant.ACCESS_TOKEN = token;
                }

                EventBus.getDefault().post(new DataReloadEvent());
            }

            @Override
            public void onFailure(int resultCode, String msg, HttpResult<String> result) {
                ToastUtil.getmInstance(mContext).showShort(msg);
            }
        });
    }


    /**
     * Replaces the address chosen in Constant's static block. Only reads of BASE_URL made after
     * this call see the new value.
     */
    public static void setTestUrl(String url) {
        Constant.BASE_URL = url;
    }

    /**
     * Only the status is set, so receivers get a null orderNo.
     */
    public static void setWechatPayResult(int status) {
        EventBus.getDefault().post(new WechatPayEvent().setStatus(status));
    }

    /**
     * Kept in a static field until replaced, so it outlives the Activity that set it.
     */
    public static void setLaunchPageListener(LaunchPageListener listener) {
        launchPageListener = listener;
    }

    public static LaunchPageListener getLaunchPageListener() {
        return launchPageListener;
    }

    public interface OnRequestListener {
        void finish(int code);
    }

    public interface LaunchPageListener {
        void onLauchType(int type, String content);
    }

}
