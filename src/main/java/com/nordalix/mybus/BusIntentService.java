/*
 * Handles callbacks from the push SDK. A payload message is decoded into a PushEntity. By its
 * remind type, the handler clears RemindSdk cache, posts an EventBus "checkRemind" event carrying
 * the station, may play a voice and vibrate, and refreshes reminder data. A separate check may
 * play a ValetDrivingSdk sound. Every non-null payload then becomes a system notification whose
 * tap opens LoginActivity with the raw JSON attached, and it is acknowledged when its flag is 1.
 * The client-id callback publishes the id to HttpProcessor and RemindSdk. All other callbacks do
 * nothing.
 */
package com.nordalix.mybus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.nordalix.mybus.entity.PushEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.valetdriving.sdk.core.ValetDrivingSdk;

import org.greenrobot.eventbus.EventBus;

public class BusIntentService extends GTIntentService {


    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // A null payload skips everything: no event, no notification and no feedback.
        byte[] data = message.getPayload();
        if (data != null) {
            // Decoded with the platform default charset before Gson parses it.
            String dataString = new String(data);
            PushEntity pushEntity = new Gson().fromJson(dataString,PushEntity.class);
            // Types "1" and "4" share this branch: clear cache slot 0, notify listeners of the
            // station, then refresh. Type "2" below uses slot 1 and always passes false for the
            // voice switch.
            if(REMIND_ON.equals(pushEntity.getRemindtype()) || REMIND_SYSTEM.equals(pushEntity.getRemindtype())) {//到站提醒
                RemindSdk.clearRemindCacheData(context, 0);
                MessageEvent messageEvent = new MessageEvent("checkRemind");
                messageEvent.setStr1(pushEntity.getStation());
                EventBus.getDefault().post(messageEvent);
                // Sound and vibration need both app notifications enabled and push turned on. The
                // cache clear and EventBus post happen either way.
                if(Utils_2.isNotificationEnabled(context, false) && PushManager.getInstance().isPushTurnedOn(context)) {
                    RemindSdk.playVoiceAndVibrate(context, SettingActivity.voiceNotifySwith);
                }
                //刷新我的数据
                RemindSdk.refreshMyRemindData();
            } else if(REMIND_OFF.equals(pushEntity.getRemindtype())) {//下车提醒
                RemindSdk.clearRemindCacheData(context, 1);
                MessageEvent messageEvent = new MessageEvent("checkRemind");
                messageEvent.setStr1(pushEntity.getStation());
                EventBus.getDefault().post(messageEvent);
                if(Utils_2.isNotificationEnabled(context, false) && PushManager.getInstance().isPushTurnedOn(context)) {
                    RemindSdk.playVoiceAndVibrate(context, false);
                }
                //刷新我的数据
                RemindSdk.refreshMyRemindData();
            }
            // This check is independent of the remind type. It requires notify type "17" and a
            // non-empty status, which is parsed as an int and passed to playSound.
            if ("17".equals(pushEntity.getNotifytype())){
                if (!StringUtils.isEmpty(pushEntity.getStatus())){//有status才开始做播报
                    if(Utils_2.isNotificationEnabled(context, false) && PushManager.getInstance().isPushTurnedOn(context)) {
                        ValetDrivingSdk.playSound(context, Integer.parseInt(pushEntity.getStatus()));
                    }
                }
            }

            // Runs for every parsed payload, whatever its type. Only type "4" is passed as
            // isAdvert, which makes it reuse the fixed notification id.
            sendNotification(context, REMIND_SYSTEM.equals(pushEntity.getRemindtype()), pushEntity.getTitle(), pushEntity.getBody(), dataString);
            // Acknowledges the message to the push service with its task and message ids and
            // action code 60002.
            if (pushEntity.getFlag() == 1) {
                //回执
                PushManager.getInstance().sendFeedbackMessage(context, message.getTaskId(), message.getMessageId(), 60002);
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Stored even when empty; only a non-empty id is forwarded to RemindSdk.
        HttpProcessor.clientId = clientId;
        if (!StringUtils.isEmpty(clientId)) {
            RemindSdk.setClientId(context, clientId);
        }

    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    /**
     * Remind type codes compared against PushEntity.getRemindtype(); "4" also selects the fixed
     * notification id.
     */
    public static final String REMIND_ON= "1";
    public static final String REMIND_OFF= "2";
    public static final String REMIND_SYSTEM= "4";


    /**
     * One shared id, so each new type-"4" notification replaces the previous one instead of
     * stacking.
     */
    public static final int REMIND_SYSTEM_ID= 10000;
    private void sendNotification(Context context, boolean isAdvert, String borderTitle, String body, String dataString) {
        String CHANNEL_ID_1 = "channel_id_1";
        String CHANNEL_NAME_1 = getResources().getString(R.string.app_name);

        String title = borderTitle;

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Seconds since the epoch, e.g. 5,432,100 ms becomes id 5,432. Two pushes in the same
        // second share an id, and the later one replaces the earlier. The id is also the
        // PendingIntent request code.
        int notificationId = (int) (System.currentTimeMillis() / 1000);

        Notification instance;

        // Android 8.0 and later require a channel. Calling createNotificationChannel again with
        // the same id leaves the user's existing channel settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_1, CHANNEL_NAME_1, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            // No delay, vibrate 100 ms, no pause.
            notificationChannel.setVibrationPattern(new long[]{0, 100, 0});
            manager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID_1)
                    .setSmallIcon(R.drawable.push_small)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(body)
                    .setBigContentTitle(title));
            // The tap target carries the full JSON under "PushContent". NEW_TASK is required
            // because the activity is started from a service context.
            Intent resultIntent = new Intent(context, LoginActivity.class);
            resultIntent.putExtra("PushContent", dataString);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code, i.e. from the same second.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultPendingIntent);
            instance = notificationBuilder.build();
        } else {
            // Pre-8.0 path: same content without a channel.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.push_small)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(body)
                    .setBigContentTitle(title));
            Intent resultIntent = new Intent(context, LoginActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            resultIntent.putExtra("PushContent", dataString);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultPendingIntent);
            instance = notificationBuilder.build();
        }

        if (isAdvert) {
            manager.notify(REMIND_SYSTEM_ID, instance);
        } else {
            manager.notify(notificationId, instance);
        }
    }
}
