/*
 * Splash adapter for a custom GroMore network whose bid and display both go through the launching
 * activity. load keeps the context and reads maxECMPNewsItem from a LoginActivity or
 * SplashActivity. It bids 1.2 times that item's ECPM, or reports success without a price. showAd
 * then registers the adapter on the same activity and posts a bus event, so load must run before
 * showAd.
 */
package com.nordalix.mybus.gromore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.SplashActivity;

import org.greenrobot.eventbus.EventBus;

public class CustomerSplashAdapter extends GMCustomSplashAdapter {

    private static final String TAG = "GROMORE" + CustomerSplashAdapter.class.getSimpleName();
    /**
     * Set in load and read in showAd to decide which activity receives this adapter.
     */
    private Context context;



    /**
     * 自定义adn加载入口
     */
    @Override
    public void load(Context context, GMAdSlotSplash gmAdSlotSplash, GMCustomServiceConfig gmCustomServiceConfig) {
        this.context = context;

        NewsItem maxECMPNewsItem = null;
        // Any other context type leaves the item null, so the load succeeds without a bid price.
        // Example: an ECPM of 50 bids 60.0.
        if(context instanceof LoginActivity){
            maxECMPNewsItem = ((LoginActivity) context).maxECMPNewsItem;
        }else if(context instanceof SplashActivity){
            maxECMPNewsItem = ((SplashActivity) context).maxECMPNewsItem;
        }

        if(maxECMPNewsItem != null){
            callLoadSuccess(maxECMPNewsItem.getReadedECPM() * 1.2);
        }else{
            callLoadSuccess();
        }


        Log.d(TAG, "加载自定义ADN" + context);
    }

    @Override
    public void showAd(final ViewGroup viewGroup) {
        Log.e(TAG,"展示自定义ADN广告");
        if(context instanceof LoginActivity){
            ((LoginActivity)context).customerSplashAdapter = this;
        }else if(context instanceof SplashActivity){
            ((SplashActivity)context).customerSplashAdapter = this;
        }
        // Posted even when the context matched neither activity, in which case no adapter has been
        // registered.
        EventBus.getDefault().post(new MessageEvent("splashBiddingAndShow"));
    }
}
