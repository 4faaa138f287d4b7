/*
 * Shows a menu screen whose five tappable views each open another screen. Three of them launch
 * ReleaseCarpoolActivity with different extras, and two open order lists. On every onResume,
 * getConfig posts a command to the service; the parsed DaiJiaConfigEntity decides which of four
 * views are shown, and its driver state goes into a static field. init must run after
 * setContentView, so the views exist before listeners are attached and before a config reply
 * toggles them. sendLocation posts the same command with the current coordinates and ignores the
 * reply body.
 */
package com.nordalix.mybus.dbbc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

import org.apache.http.Header;

public class MainActivity_DaiJia extends BaseActivityCarpoolBus implements
		View.OnClickListener {
	private View view_baoche;
	private View view_daijia;
	private View view_zuche;
	private View view_order;
	private View view_driver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_daijia_main);
		init();
	}

	public void init() {
		setTitle("在线约车");
		view_baoche = findViewById(R.id.view_baoche);
		view_baoche.setOnClickListener(this);

		view_daijia = findViewById(R.id.view_daijia);
		view_daijia.setOnClickListener(this);

		view_zuche = findViewById(R.id.view_zuche);
		view_zuche.setOnClickListener(this);

		view_order = findViewById(R.id.view_order);
		view_order.setOnClickListener(this);
		view_driver = findViewById(R.id.view_driver);
		view_driver.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_baoche:
			// The three ReleaseCarpoolActivity entries all send noshow as 1 and differ only in
			// type: none for this view, then 1 and 2 for the next two.
			Intent intent = new Intent(this, ReleaseCarpoolActivity.class);
			intent.putExtra("noshow", "1");
			startActivity(intent);
			break;
		case R.id.view_daijia:
			intent = new Intent(this, ReleaseCarpoolActivity.class);
			intent.putExtra("noshow", "1");
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.view_zuche:
			intent = new Intent(this, ReleaseCarpoolActivity.class);
			intent.putExtra("noshow", "1");
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.view_order:
			startActivity(new Intent(this, OrderActivity_Passenger.class));
			break;
		case R.id.view_driver:
			startActivity(new Intent(this, OrderActivity_Driver.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen comes back, not only at creation, so the visible services
		// follow the latest server config.
		getConfig();
	}

	public void getConfig() {
		// The dialog is closed before it is shown again. onFinish, onFailure and onSuccess each
		// close it too, so every path of the request ends with a close.
		closeWaitingDialog();
		displayWaitingDialog(
				false,
				getResources().getString(com.nordalix.mybus.R.string.is_reading_data));
		String url = CommomFunctionsForCarpoolBus.SERVICE_ADDRESS;
		initCommonParams();
		// Only cmd is added to the common parameters here; sendLocation sends the same code and
		// adds lat and lng.
		commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_301);
		post(url, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				DaiJiaConfigEntity entity = parseJson(responseBody,
						DaiJiaConfigEntity.class);
				closeWaitingDialog();
				// When parseJson returns null, nothing below runs, and the views keep their
				// current visibility.
				if (entity != null) {
					// Stored in a static field so that code outside this activity can read it. It
					// is written before any view toggling, so it is set even if a toggle fails.
					CommomFunctionsForCarpoolBus.driverState = entity
							.getDriverState();
					// Each flag sits in its own try, so an exception while reading or applying one
					// flag does not stop the others. A flag equal to 1 shows its view and any
					// other value hides it; for example, both 0 and 2 hide it.
					try {
						if (entity.getCharteredService() == 1) {
							view_baoche.setVisibility(View.VISIBLE);
						} else {
							view_baoche.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (entity.getDrivingService() == 1) {
							view_daijia.setVisibility(View.VISIBLE);
						} else {
							view_daijia.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (entity.getRentService() == 1) {
							view_zuche.setVisibility(View.VISIBLE);
						} else {
							view_zuche.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// view_order is never toggled here, so it keeps the visibility the layout
					// gives it.
					try {
						if (entity.getDriverFlag() == 1) {
							view_driver.setVisibility(View.VISIBLE);
						} else {
							view_driver.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void sendLocation() {
		String url = CommomFunctionsForCarpoolBus.SERVICE_ADDRESS;
		initCommonParams();
		commonParams.put("cmd", CommomFunctionsForCarpoolBus.CODE_301);
		// Reads the location held in MapSearchActivity's static field at the moment of the call
		// and sends the coordinates as they are.
		commonParams.put("lat", MapSearchActivity.myLocation.getLatitude());
		commonParams.put("lng", MapSearchActivity.myLocation.getLongitude());
		post(url, commonParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}

			// A successful reply is not read; the only follow-up is the dialog close in onFinish.
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
			}
		});
	}
}
