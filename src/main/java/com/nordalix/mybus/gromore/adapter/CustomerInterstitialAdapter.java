/*
 * Interstitial adapter for a custom GroMore network that takes its bid from the host activity and
 * leaves display to that activity. load bids 1.2 times the ECPM of the activity's stored ad, or
 * reports success without a price. showAd registers the adapter on the activity and posts a bus
 * event that the activity handles.
 */
package com.nordalix.mybus.gromore.adapter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DialogAdEntity;

import org.greenrobot.eventbus.EventBus;

public class CustomerInterstitialAdapter extends GMCustomInterstitialAdapter {

    @Override
    public void load(final Context context, GMAdSlotInterstitial adSlotInterstitial, GMCustomServiceConfig serviceConfig) {

        // The context must be a BaseActivity, or this cast throws before any callback is made.
        // Example: a stored ECPM of 50 gives a bid of 60.0.
        DialogAdEntity  maxECMPChaPingAd = ((BaseActivity) context).maxECMPChaPingAd;

        if(maxECMPChaPingAd != null){
            callLoadSuccess(maxECMPChaPingAd.getReadedECPM() * 1.2);
        }else{
            callLoadSuccess();
        }

    }

    @Override
    public void showAd(Activity activity) {

        ((BaseActivity) activity).customerInterstitialAdapter = this;

        EventBus.getDefault().post(new MessageEvent("interstitialBiddingAndShow"));

    }

}
