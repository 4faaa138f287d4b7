/*
 * Screen for friend cards, with name, phone and card-number inputs and a list of friends drawn by
 * FriendListAdapter from friendList. bindFriend and getFriend each post the same request to the
 * service address: the DRIVERCLASSESACTION command with the city code, the user's phone and
 * Identify "1". Both show a waiting dialog first and close it in onFailure, or in onSuccess once
 * parseJson has run. The adapter reuses row views by storing a ViewHolder in each row's tag.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/***
 * 自定义班线绑定好友卡
 *
 */
public class BindFriendCardActivityCustomBusNew extends BaseActivityCustomBusNew implements View.OnClickListener {

	private EditText edt_name, edt_phone, edt_code;
	private Button btn_sure;
	private ViewHolder holder;
	private ListView my_listview;
	private LayoutInflater inflate;
	/**
	 * Starts empty rather than null, so the adapter reports zero rows before any data is added.
	 */
	private List<FriendEntityCustomBusNew> friendList=new ArrayList<FriendEntityCustomBusNew>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.bindfriendcard_layout);
		super.onCreate(savedInstanceState);
	}


	public void init(){
		// The adapter's getView inflates rows through this inflater, so it must be set before the
		// list draws any row.
		inflate = LayoutInflater.from(BindFriendCardActivityCustomBusNew.this);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		my_listview=(ListView)findViewById(R.id.my_listview);
		btn_sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
	
	}
	
	private void bindFriend(){
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String servicDomain = CommomFunctionsForCustombus.SERVICE_ADDRESS;
// Fills the shared params field; the keys below are added on top of it.
buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.DRIVERCLASSESACTION);
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("phone", HttpProcessor.getUserPhone());
		params.put("Identify", "1");
		post(servicDomain, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish(){
				Log.i("hck", "onFinish");
				
			}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				GeneralParam_Custombus result = parseJson(responseBody, GeneralParam_Custombus.class);
				closeWaitingDialog();
				
				// When parsing yields null, the handler returns after the dialog has already been
				// closed.
				if (result == null)
				
					return;
				
				if (result.getStatus() == 1) {
				
				} else 

					;

			}
		});
		
	}
	
	private void getFriend(){
		
		// Builds and posts the same command and parameters as bindFriend.
		displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
		String servicDomain = CommomFunctionsForCustombus.SERVICE_ADDRESS;
buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.DRIVERCLASSESACTION);
		params.put("cityCode", CommonFunctions.CityCode);
		params.put("phone", HttpProcessor.getUserPhone());
		params.put("Identify", "1");
		post(servicDomain, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish(){
				Log.i("hck", "onFinish");
				
			}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeWaitingDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				GeneralParam_Custombus result = parseJson(responseBody, GeneralParam_Custombus.class);
				closeWaitingDialog();
				
				if (result == null)
				
					return;
				
				if (result.getStatus() == 1) {
				
				} else 

					;

			}
		});
		
		
	}



	class FriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the list position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A row is inflated only when no recycled view is offered; the holder stored in its
			// tag saves repeating the findViewById calls on reuse.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.item_friendlist, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
				holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
				convertView.setTag(holder);
			} else {
				// holder is a single activity field reassigned on every getView call, so it refers
				// only to the row currently being bound.
				holder = (ViewHolder) convertView.getTag();
			}

			// All three texts are set on every call, because a recycled view still shows the
			// previous row's values.
			holder.codeView.setText(friendList.get(position).getCode());
			holder.nameView.setText(friendList.get(position).getName());
			holder.phoneView.setText(friendList.get(position).getPhone());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the three TextViews of one row so they are looked up once per inflated view.
	 */
	static class ViewHolder {
		TextView nameView, codeView, phoneView;
	}
}
