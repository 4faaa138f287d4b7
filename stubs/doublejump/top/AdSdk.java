/*
 * Stand-in for the SDK entry point of a third ad network's SDK (doublejump.top), which can't be had here: init only records the settings and reports success; the stand-in has no ad network, so no ad is ever served.
 */
package doublejump.top;

import android.content.Context;

public class AdSdk {

    private static final AdSdk instance = new AdSdk();

    private String baseHttp;
    private String oaid;
    private String wxAppId;
    private boolean debug;
    private String appId;

    public static AdSdk getInstance() {
        return instance;
    }

    public void setBaseHttp(String baseHttp) {
        this.baseHttp = baseHttp;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, OnInitListener listener) {
        this.appId = appId;
        if (listener != null) {
            listener.onInit(true);
        }
    }

    public interface OnInitListener {
        void onInit(boolean success);
    }
}
