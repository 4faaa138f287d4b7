/*
 * Screen that requests a ticket as soon as it is created and shows the result as text plus a QR
 * code. onCreate finds the two views before calling buyTicket, because the success callback writes
 * into them. buyTicket puts the command into the shared commonParams and posts them to the service
 * address. The handler then either shows the code, or shows a toast and finishes the screen.
 */
package com.nordalix.mybus.internetticket;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;

import net.glxn.qrgen.android.QRCode;

import org.apache.http.Header;

/**
 * 乘车：向售票服务购票，显示返回的乘车码（二维码）和说明
 */
public class TicketActivityInternetTicket extends BaseActivityInternetTicket {

	private TextView tv_ticket_desc;
	private ImageView iv_ticket_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_internetticket);
		setTitle("乘车");
		tv_ticket_desc = (TextView) findViewById(R.id.tv_ticket_desc);
		iv_ticket_code = (ImageView) findViewById(R.id.iv_ticket_code);
		buyTicket();
	}

	private void buyTicket() {
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForInternetTicket.BUYTICKET);
		post(CommomFunctionsForInternetTicket.SERVICE_ADDRESS, commonParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Closed first in both callbacks, so the dialog does not outlive the request.
				closeWaitingDialog();
				TicketEntity ticket = parseJson(responseBody, TicketEntity.class);
				// A null result means the body could not be parsed as a TicketEntity, so there is
				// nothing to show and the screen closes.
				if (ticket == null) {
					showToast("获取数据异常");
					finish();
				} else if (ticket.getStatus() != 1) {
					showToast(ticket.getDesc());
					finish();
				} else {
					tv_ticket_desc.setText(ticket.getDesc());
					// Encodes the ticket code as a 600 by 600 pixel QR bitmap.
					Bitmap code = QRCode.from(ticket.getTicketCode()).withSize(600, 600).bitmap();
					iv_ticket_code.setImageBitmap(code);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
				showToast("连接出问题咯，请重试");
				finish();
			}
		});
	}

	/** 购票的返回：乘车码 */
	static class TicketEntity extends GeneralParam_InternetTicket {
		/**
		 * Filled from the response body by parseJson; status and desc come from the base class.
		 */
		private String ticketCode;

		String getTicketCode() {
			return ticketCode;
		}
	}
}
