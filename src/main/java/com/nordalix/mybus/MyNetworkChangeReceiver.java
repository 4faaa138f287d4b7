/*
 * Turns system connectivity broadcasts into two EventBus events, a MessageEvent carrying
 * NetChange_Broadcast and a NetworkEvent. It does this only on platform versions below Lollipop;
 * on later versions onReceive only stores the context.
 */
package com.nordalix.mybus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.nordalix.adclean.sdk.bean.event.NetworkEvent;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class MyNetworkChangeReceiver extends BroadcastReceiver {
    private Context context;

    private Handler handler = new Handler();


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            try {
                // 收到系统网络变化广播，发送消息
                EventBus.getDefault().post(new MessageEvent(CommonFunctions.NetChange_Broadcast));
                // Any exception from posting is ignored, and the receiver returns normally.
                EventBus.getDefault().post(new NetworkEvent());
            } catch (Exception e) {
            }
        }


    }
}
