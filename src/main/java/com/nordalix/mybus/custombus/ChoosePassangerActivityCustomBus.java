/*
 * Lets the user pick one or more contacts from a server-loaded list and hands the picks back
 * through the shared map CommomFunctionsForCustombus.constantsList. The working selection lives in
 * the static constantsMap: init seeds it from the shared map, row binding and taps update it, and
 * the confirm button copies it back. The list is fetched again on every onResume. A long press
 * records that row's fields and opens a two-item popup, whose choice arrives in
 * setSelectedListArray to either open the edit screen or delete the contact.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.utils.MyListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;

public class ChoosePassangerActivityCustomBus extends BaseActivityCustomBusNew implements OnClickListener{
	private ListView my_listview;
	private LayoutInflater inflate;
	private List<ConstantsEntity> constantsList = new ArrayList<ConstantsEntity>();
	private ConstantsAdapter constantsAdapter;
	private ViewHolder holder;
	private View view_constants;
	private Button btn_sure;
	/**
	 * Keyed by each entity's getContacts() value, the same key the shared map uses, so a contact
	 * can appear at most once.
	 */
	public static Map<String, ConstantsEntity> constantsMap;

	
	/**
	 * Order matters: setSelectedListArray treats index 0 as edit and index 1 as delete.
	 */
	String[] menuItems = new String[] {"修改", "删除" };
	
	/**
	 * These fields are filled by the last long press and read later by setSelectedListArray and
	 * deleteConstants.
	 */
	private String name = "";
	private String phone = "";
	private String contactsId = "";
	private String sex;
	private String idCard;
	private String code;
	private boolean ifCanUpdate = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosepassanger_custombus);
		setTitle("选择购票人");
		inflate=LayoutInflater.from(this);
		init();
	}
	public void init() {
		// This is static and rebuilt from the shared selection on each init. getView keeps it
		// in step as rows are bound.
		constantsMap = new HashMap<String, ConstantsEntity>();
		constantsMap.putAll(CommomFunctionsForCustombus.constantsList);
		my_listview = (ListView)findViewById(R.id.my_listview);
		constantsAdapter = new ConstantsAdapter();
		my_listview.setAdapter(constantsAdapter);
		btn_sure = (Button)findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		view_constants=findViewById(R.id.view_constants);
		view_constants.setOnClickListener(this);
	}

	/**
	 * Replaces the list only when the parsed status is 1; any other status shows the server's
	 * desc, and a null parse or a failed request changes nothing.
	 */
	public void getConstants() {
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.SELCONSTACTS);
		
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ConstantsListEntityCustomBus result=parseJson(arg2,ConstantsListEntityCustomBus.class);
				if(null!=result){
					if(result.getStatus()==1){
						// The adapter reads this field on every call, so assigning a new list and
						// notifying is enough to redraw.
						constantsList = result.getData();
			            constantsAdapter.notifyDataSetChanged();
					}else{
						showToast(result.getDesc());
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	class ConstantsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return constantsList.size();
		}

		@Override
		public Object getItem(int position) {
			return constantsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.item_choosepassanger_custombus, null);

				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The checkbox is found on every bind rather than stored in the holder.
			final CheckBox box = (CheckBox) convertView.findViewById(R.id.ck_choose);
			holder.tv_name.setText(constantsList.get(position).getContactsName());
			holder.tv_phone.setText(constantsList.get(position).getContacts());
			// Clearing the listener before resetting state keeps a recycled row from firing the
			// previous row's listener. For example, a view reused from checked position 3 for
			// position 10 would otherwise remove position 3's contact when set to false.
			box.setOnCheckedChangeListener(null);
			box.setChecked(false);
			// A row is ticked when any shared-map entry has equal getContacts(), and the match
			// also puts this row's entity into constantsMap.
			for(Entry<String, ConstantsEntity> constants:CommomFunctionsForCustombus.constantsList.entrySet()){
				if(constants.getValue().getContacts().equals(constantsList.get(position).getContacts())){
					box.setChecked(true);
					constantsMap.put(constantsList.get(position).getContacts(), constantsList.get(position));
				}
			}
			
			box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if(isChecked){
						constantsMap.put(constantsList.get(position).getContacts(), constantsList.get(position));
					}else{
						constantsMap.remove(constantsList.get(position).getContacts());
					}
				}
			});
			
			// setChecked here fires the checkbox listener, which already puts or removes the same
			// key, so the map ends the same either way.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(box.isChecked()){
						box.setChecked(false);
						constantsMap.remove(constantsList.get(position).getContacts());
					}else{
						box.setChecked(true);
						constantsMap.put(constantsList.get(position).getContacts(), constantsList.get(position));
					}
				}
			});
			
			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Edit and delete are refused later for a row that is currently ticked.
					ifCanUpdate = !box.isChecked();
					name = constantsList.get(position).getContactsName();
					phone = constantsList.get(position).getContacts();
					contactsId = constantsList.get(position).getContactsId();
					sex = constantsList.get(position).getContactsSex();
					idCard = constantsList.get(position).getIdCard();
					code = constantsList.get(position).getContactsCard();
					
					ArrayList<Integer> deactiveItemIndies = new ArrayList<Integer>();
					List<Map<String, Object>> listData = CommonFunctions.getHashMapDataArrayFrmStrings(menuItems,
							deactiveItemIndies, false);

					// The activity is passed as the popup's host, and the chosen item is read back
					// in setSelectedListArray.
					myListPopup = new MyListPopup(ChoosePassangerActivityCustomBus.this,
							ChoosePassangerActivityCustomBus.this, listData,"",false,"","",1);
					myListPopup.showAtLocation((View) findViewById(R.id.view_ry), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					// Returning true consumes the long press, so no row click follows on release.
					return true;
				}
			});

			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate for the first load and again on returning from the add or edit
		// screen, so changes made there show up.
		getConstants();
	}

	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_phone;
	}

	/**
	 * Scans items in menu order and acts on the first whose itemselected is "1". Index 0 opens the
	 * edit screen with type "2" and the stored contact fields; index 1 deletes. The early return
	 * for a ticked row skips the super call.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public void setSelectedListArray(List<Map<String, Object>> selectedListArray) {
		if (!ifCanUpdate) {
			showToast("请先取消选中当前购票人再进行操作");
			return;
		}
		
		for (int i = 0; i < menuItems.length; i++) {
			Map<String, Object> itemMap = selectedListArray.get(i);
			if (itemMap.get("itemselected").toString().equals("1")) {
				if (i == 0) {
					Intent intent=new Intent(ChoosePassangerActivityCustomBus.this,BindCardNewActivityCustomBus.class);
					intent.putExtra("type", "2");
					intent.putExtra("name", name);
					intent.putExtra("phone", phone);
					intent.putExtra("contextSex", sex);
					intent.putExtra("code", code);
					intent.putExtra("idCard", idCard);
					intent.putExtra("contactsId", contactsId);
					startActivity(intent);
				}else if(i==1){
					deleteConstants();
				}
				break;
			}
		}
		super.setSelectedListArray(selectedListArray);
	}

	/**
	 * Deletes the contact whose id was stored by the last long press. The waiting dialog is closed
	 * in each callback, and status 1 triggers a fresh getConstants.
	 */
	public void deleteConstants() {
		displayWaitingDialog(true,this.getResources().getString(R.string.is_reading_data));
		String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
		buildCommonParams();
		params.put("cmd", CommomFunctionsForCustombus.DELCONSTACTS);
		params.put("contactsId", contactsId);
		post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				Log.i("hck", "onFinish");
				closeWaitingDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				closeWaitingDialog();
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1,
					byte[] responseBody) {
				closeWaitingDialog();
				GeneralParam result = parseJson(responseBody,
						GeneralParam.class);
				if (result != null) {
					if (result.getStatus() == 1) {
						showToast("删除成功");
						// constantsMap is not changed here; the deleted row was unticked, since
						// ifCanUpdate blocks ticked rows.
						getConstants();
					} else {
						showToast(result.getDesc());
					}
				} else {
					showToast("数据连接异常，请重试");
				}

			}
		});
	}
	
	@SuppressLint("WrongConstant")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			if(constantsMap.size()==0){
				showToast("请至少选择一个购票人");
				return;
			}
			
			// Clearing first keeps contacts unticked here from staying in the shared map.
			CommomFunctionsForCustombus.constantsList.clear();
			for(Entry<String, ConstantsEntity> constants:constantsMap.entrySet()){
				String key = constants.getKey();
				ConstantsEntity c = constants.getValue();
				
				CommomFunctionsForCustombus.constantsList.put(key, c);
			}
			finish();
			break;
		case R.id.view_constants:
			Intent intent=new Intent(ChoosePassangerActivityCustomBus.this,BindCardNewActivityCustomBus.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
