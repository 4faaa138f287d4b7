/*
 * Listens for incoming SMS and joins the parts of each message. When the text mentions a
 * verification code, it passes the first standalone run of 4 to 6 digits to the registered
 * listener.
 */
package com.nordalix.mybus.staticData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出其中的 4~6 位验证码，交给登录页自动填写
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The lookarounds reject digits that touch the run. In "验证码123456，5分钟" the match is 123456,
	 * while an 8-digit run matches nothing.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	private MessageListener messageListener;

	public interface MessageListener {
		void onReceived(String message);
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long message arrives split into several parts; joining them first keeps a code that
		// spans a part boundary intact.
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(message.getMessageBody());
		}
		if (!body.toString().contains("验证码")) {
			return;
		}
		Matcher matcher = CODE.matcher(body);
		// With no listener set, the found code is dropped silently.
		if (matcher.find() && messageListener != null) {
			messageListener.onReceived(matcher.group(1));
		}
	}
}
