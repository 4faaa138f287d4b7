/*
 * Refund screen that is driven by card taps. Each tap arrives in onNewIntent, which reads the card
 * data and asks the server whether the card has an order that can be refunded. If it has one, a
 * confirm dialog offers the refund, and its buttons either post the refund request or close the
 * screen. Refund results come back through myHandler. Foreground NFC dispatch is switched on in
 * onResume and off in onPause, so tags reach this screen only while it is in front.
 */
package com.nordalix.mybus.wenzhouecard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;

import org.apache.http.Header;

public class WZEcardRefundActivity extends BaseActivityWZECard implements View.OnClickListener{
	private ListView notesListView;
	private TextView tv_nodata;
	/**
	 * Set only when the server reports a refundable order, and refundOrder needs it.
	 */
	private WZEcardEntity wzEcardEntity;//查询得卡的订单信息(是否可以退款)
	/**
	 * Stored with the order so the refund goes to the card that was queried, even if a later tap
	 * changes the shared card data.
	 */
	private String refundCardNo;//与wzEcardEntity对应的卡号

	
	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecard_activity_notes);
		notesListView = (ListView)findViewById(R.id.listview_note);
		tv_nodata = (TextView)findViewById(R.id.tv_nodata);
		try {
			WZECardNfcUtil.initNFC(this);
		} catch (Exception e) {
			showToast("手机不支持NFC功能");
			finish();
		}
		this.setTitle("退款");
		tv_nodata.setText("请重新贴卡以查询是否有可以退款的订单");

	}
	
	//查询订单（退款查询）
	public void queryOrder() {
		// Uses whatever card number the shared card data holds, because onNewIntent calls this
		// whatever the card read returns.
		String url = CommomFunctionsForWZECard.QUERYORDER;
		initParams();
		extraParams.put("account", CommomFunctionsForWZECard.getPhone());
		final String cardNo = WZECardNfcUtil.cardInfo_jtb.getCardNum();
		extraParams.put("cardno",cardNo);
		post(url, extraParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				try {
					WZEcardEntity entity=parseJson(responseBody, WZEcardEntity.class);
					if(entity!=null){
					   // Both "1" and "-3" count as refundable. txmamt is divided by 100 for
					   // display, so "1250" shows 12.5.
					   if(entity.getMsg().equals("1")||entity.getMsg().equals("-3")){
						    // Dialog tag 0 is the tag the button handlers check before they refund
						    // or close.
						    CommonFunctions.myDialog(WZEcardRefundActivity.this, "", "当前有一笔"+Float.parseFloat(entity.getTxmamt())/100+"元的订单可以退款", null, "", "退款","取消", WZEcardRefundActivity.this, false, 0, null, true);
						    wzEcardEntity=entity;
						    refundCardNo=cardNo;
					   }else{
						   tv_nodata.setText("暂无可退款的订单");
					   }
					}
				} catch (Exception e) {
					closeWaitingDialog();
					showToast("查询订单失败，请重新贴卡");
				}

			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				try {
					new String(arg2,"utf-8");
				} catch (Exception e) {
				}
				showToast("查询订单失败，请重新贴卡");

			}
			@Override
			public void onFinish() {

			}
		});
	}
	//退款
	public void refundOrder() {
		String url = CommomFunctionsForWZECard.REFUNDORDER;
		initParams();
		extraParams.put("account", CommomFunctionsForWZECard.getPhone());
		extraParams.put("cardno",refundCardNo);
		extraParams.put("orderid", wzEcardEntity.getOrderid());
		post(url, extraParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				try {
					WZEcardEntity wzEcardEntity1=parseJson(responseBody, WZEcardEntity.class);
					if(wzEcardEntity1!=null){
						// Both outcomes go through myHandler with the server's info text; only
						// what == 1 closes the screen.
						if(wzEcardEntity1.getMsg().equals("0")){//退款成功
							Message msg=new Message();
							msg.what=1;
							msg.obj=wzEcardEntity1.getInfo();
							myHandler.sendMessage(msg);
						}else{
							Message msg=new Message();
							msg.what=2;
							msg.obj=wzEcardEntity1.getInfo();
							myHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					showToast("退款结果获取失败，请稍后查询");
				}

			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				try {
					new String(arg2,"utf-8");
				} catch (Exception e) {
				}
				showToast("退款请求失败，请稍后重试");

			}
			@Override
			public void onFinish() {

			}
		});
	}
	
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message shows its text as a toast, and a successful refund (what == 1) also
			// finishes the activity.
			super.handleMessage(msg);
			showToast((String)msg.obj);
			if(msg.what==1){
				finish();
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The read result is not checked before the query.
		WZECardNfcUtil.getCardCode_JTB(intent);
		queryOrder();
	}
	
	@Override
	public void onClickPositiveButton(boolean bClickYes, boolean isInput,
			int tag, Object userdata) {
		super.onClickPositiveButton(bClickYes, isInput, tag, userdata);
		if(tag==0){
			refundOrder();
		}
	}
	
	@Override
	public void onClickNegativeButton(boolean bClickYes, boolean isInput,
			int tag, Object userdata) {
		super.onClickNegativeButton(bClickYes, isInput, tag, userdata);
		if(tag==0){
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		WZECardNfcUtil.enableForeground(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			WZECardNfcUtil.disableForeground(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}

}
