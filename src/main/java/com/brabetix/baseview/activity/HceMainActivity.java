/*
 * Shows the card number and balance of the signed-in user's cloud card. It reads the stored
 * user_id preference and queries the HCE SDK in onResume, so the values refresh each time the page
 * comes back to the foreground.
 */
package com.brabetix.baseview.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brabetix.baseview.R;
import com.galnelin.hce.sdk.galnelin.CardInfo;
import com.galnelin.hce.sdk.galnelin.HceSdkFactory;
import com.tool.retain.SPrefUtil;

import java.util.Locale;

/**
 * 刷卡页：显示本机云卡的卡号和余额，手机贴近闸机或POS即可刷卡
 */
public class HceMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cards_hce_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing preference gives an empty user id, which is passed to vQuery unchanged.
		String userId = SPrefUtil.getInstance(this).getValue("user_id", "");
		CardInfo card = HceSdkFactory.getInstance(this).vQuery(userId);
		TextView cardNo = (TextView) findViewById(R.id.cards_hce_card_no);
		TextView balance = (TextView) findViewById(R.id.cards_hce_balance);
		if (card == null) {
			cardNo.setText(R.string.cards_hce_no_card);
			balance.setText("");
		} else {
			cardNo.setText(card.getCardId());
			// The balance is in fen: 1234 is shown as 12.34元.
			balance.setText(String.format(Locale.CHINA, "%.2f元", card.getBalance() / 100.0));
		}
	}
}
