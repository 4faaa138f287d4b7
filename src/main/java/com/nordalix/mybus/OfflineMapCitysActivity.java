/*
 * Shows offline map cities for download: the device's local city sits in a header row, and every
 * other matching city is listed below it with its size, progress and an action icon. A background
 * thread started from onCreate matches the app's city names to offline-map entries and seeds the
 * static state map from each entry's state. It then builds the search adapter and the list adapter
 * on the UI thread. Taps go through trigAction, which starts, queues, pauses, resumes or offers
 * deletion according to the city's numeric state, and onDownload applies download callbacks. When
 * a city is already in state 0, new requests are queued as state 2, and a queued city is started
 * when the active one finishes, is paused or is deleted.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.utils.SearchAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapCitysActivity extends BaseActivity {

	private ListView city_listview;
	private MyDataAdapter myDataAdapter;
	/**
	 * Rows the list adapter currently shows, rebuilt by refreshCityList. getView and the item
	 * click listeners read it by position, so it must be replaced before notifyDataSetChanged is
	 * called.
	 */
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	private AutoCompleteTextView edittext_input_city;
	private View rl_list_layout;
	public View local_city_layout;
	public View localcity_divider;
	public View allcity_divider;
	
	/**
	 * Host activity, assigned from outside this class. It is dereferenced for closeWaitingDialog
	 * when loading finishes, so it must be set before the loader's UI step runs.
	 */
	public OfflineMapActivity container;
	public TextView localcity_downloaded_tips;
	public TextView localcity_datasize;
	public TextView localcity_CityName;
	public ImageView localcity_cityicon;
	public ImageView localcity_download_icon;
    private MessageHandler mHandler = new MessageHandler();

	/**
	 * Offline-map entries for the app's cities. The loader thread fills it, and entries for cities
	 * already downloading are swapped in place. It is static, and each onCreate resets it to
	 * empty.
	 */
	public static ArrayList<OfflineMapCity> offlineCitys;
	/**
	 * Numeric state for each entry, kept beside the entry's own state and read through
	 * getCityState. Keys are the entry objects themselves.
	 */
	public static Map<OfflineMapCity,Object> cityStateArray;

	/**
	 * Local city shown in the header. It stays empty until loading finishes.
	 */
	public String localCityName = "";
	/**
	 * Code used to find the local city when the current city name has no offline entry.
	 */
	public String localCityCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.select_city);

		// Ends the activity before any views or state are set up when the environment check fails.
		if(CommonFunctions.checkEnvData(this) != true)
		{
			finish();
			return;
		}
		
		localCityCode = CommonFunctions.getCityCode(CommonFunctions.CityCode);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		
		edittext_input_city = (AutoCompleteTextView) findViewById(R.id.edittext_input_city);
		local_city_layout = findViewById(R.id.local_city_layout);
		// The header, list and dividers start hidden; the loader and refreshCityList show them
		// once there is data.
		local_city_layout.setVisibility(View.GONE);
		localcity_divider = findViewById(R.id.localcity_divider);
		rl_list_layout = findViewById(R.id.rl_list_layout);
		rl_list_layout.setVisibility(View.GONE);
		allcity_divider = findViewById(R.id.allcity_divider);
		allcity_divider.setVisibility(View.GONE);
		
        // Both collections are static, so a new instance drops the previous instance's entries and
        // states here.
        offlineCitys = new ArrayList<OfflineMapCity>();
        cityStateArray = new HashMap<OfflineMapCity,Object>();
		
		// Posting delays the loader until after onCreate returns. The handler field is built by
		// the instance initializer, so it already exists here.
		handler.post(initDownloadIconTask);

		setBottomBarVisible(View.GONE);
		
		// Registers this instance so other code can reach it; onDestroy clears the registration
		// only if it still points here.
		MaintTabUtil.offlineMapCitysActivity = this;
		
		//隐藏顶部分隔条
		View view = findViewById(R.id.view_topline_base);
		view.setVisibility(View.GONE);
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
    @Override
	protected void onDestroy ()
    {
    	super.onDestroy();
		
		// Leaves the registration alone if a newer instance has replaced it.
		if (MaintTabUtil.offlineMapCitysActivity == this) {
			MaintTabUtil.offlineMapCitysActivity = null;
		}
		
		//退出时把正在下载的缓存数据暂停
    	try {
			// Pauses downloads on exit. An active city (state 0) below 100 percent, or a queued
			// city (state 2), is marked paused (3) in both the entry and the map, so the list
			// shows it as resumable later. The manager's pause() takes no city, so it is called
			// once for each matching city. Any exception stops the loop and is printed.
			for (int i = 0 ; offlineCitys != null && i < offlineCitys.size() ; i++) {
				
				OfflineMapCity city = offlineCitys.get(i);
				
				if ( (getCityState(city) == 0 && city.getcompleteCode() < 100) || getCityState(city) == 2){
			    	
			    	MaintTabUtil.amapManager.pause();
			    	
					city.setState(3);
					putCityState(city,3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Turns the items the search field's adapter currently exposes into maps with a "cityname"
	 * key. With no adapter set, the result is empty.
	 */
	private List<Map<String, String>> getEditedCitysArray() {
		 List<Map<String, String>> citysArray = new ArrayList<Map<String,String>>();
		 for (int i = 0; edittext_input_city.getAdapter() != null && i<edittext_input_city.getAdapter().getCount(); i++) {
			 Map<String, String> map = new HashMap<String,String>();
			 map.put("cityname", edittext_input_city.getAdapter().getItem(i).toString());
			 citysArray.add(map);
		 }
		 return citysArray;
	}
    /**
     * Builds the search field's adapter from the city name of every entry, in offlineCitys order.
     * Any exception is ignored.
     */
    private void setAllCitysAdapterHasPinYin() {
        try {
            List<String> allCitys = new ArrayList<String>();
            for (int i = 0; i<offlineCitys.size(); i++) {
                allCitys.add(offlineCitys.get(i).getCity());
            }

            SearchAdapter<String> searchAdapter = new SearchAdapter<String>(OfflineMapCitysActivity.this, R.layout.simple_dropdown_item_line, allCitys, -1);
            edittext_input_city.setAdapter(searchAdapter);
        } catch (Exception e) {
        }
    }
    
    /**
     * Loads offline-map data off the UI thread, then finishes setup on it. Step one looks up each
     * app city name in the manager and skips names it returns null for. Step two merges the
     * downloaded and downloading lists, seeds the state map, and then builds the views. If step
     * one throws, the entries added so far are kept and step two still runs.
     */
    public void initDownloadIcon() {
    	
    	new Thread(new Runnable() {
    		public void run() {

    			try {
    				
    				//按城市名称取出对应的离线地图城市
	                List<String> allCitys_Base = SelectCityActivity.getAllCitys(OfflineMapCitysActivity.this, SelectCityActivity.cityInitParamList);
	                for (int i = 0; i < allCitys_Base.size(); i++) {
	                    String cityname_base = allCitys_Base.get(i);
	                    OfflineMapCity base = MaintTabUtil.amapManager.getItemByCityName(cityname_base);
	                    
	                    if (base == null){
	                    	continue;
	                    }
	                    
	                    offlineCitys.add(base);
	    			}

    			} catch (Exception e) {
    				e.printStackTrace();
    		    }

    			try {
    				
			    	ArrayList<OfflineMapCity> downloadOfflineMapCityList;
			    	ArrayList<OfflineMapCity> downloadingCityList;
			    	
					downloadOfflineMapCityList = MaintTabUtil.amapManager.getDownloadOfflineMapCityList();
		    		downloadingCityList = MaintTabUtil.amapManager.getDownloadingCityList();
					
					initOfflineCitys(downloadOfflineMapCityList,downloadingCityList);
			    	
			    	// Seeding runs after initOfflineCitys, so entries it swapped in also get a
			    	// stored state.
			    	for (int i = 0 ; i < offlineCitys.size() ; i++) {
						
			    		OfflineMapCity city = offlineCitys.get(i);
						if (city != null){
							cityStateArray.put(city,city.getState());
						}
					}

			    	runOnUiThread(new Runnable() {
			    		
						@Override
						public void run() {
							
							// The waiting dialog is closed first, so it goes away even if the name
							// lookup below throws.
							container.closeWaitingDialog();
							
							try {

								// Prefers the current city name when it has an entry; otherwise it
								// looks the local city up by code. An exception here leaves
								// localCityName empty.
								if (null != getCityInArray(offlineCitys,CommonFunctions.CityName) ) {
									localCityName = CommonFunctions.CityName;
									
								} else {
									localCityName = getLocalCityNameByCode(offlineCitys,localCityCode);	//城市代码对应的城市名称
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Falls back to BigCityName when neither lookup matched. If that is
							// also empty or null, the header and its divider are hidden.
							if (localCityName.equals("")){
								localCityName = CommonFunctions.BigCityName;
							}
							
							if (localCityName == null || localCityName.equals("")) {
								local_city_layout.setVisibility(View.GONE);
								localcity_divider.setVisibility(View.GONE);
							} else {
								local_city_layout.setVisibility(View.VISIBLE);
								localcity_divider.setVisibility(View.VISIBLE);
							}
							
							edittext_input_city.dismissDropDown();
							setAllCitysAdapterHasPinYin();
							// Each time the search adapter reports a change or invalidation, the
							// list is rebuilt from the adapter's current items and the dropdown is
							// closed.
							edittext_input_city.getAdapter().registerDataSetObserver(new DataSetObserver() {
								 @Override
								public void onChanged() {
									 refreshCityList();
									 edittext_input_city.dismissDropDown();
									 super.onChanged();
								}
								 @Override
								public void onInvalidated() {
									 refreshCityList();
									 edittext_input_city.dismissDropDown();
									 super.onInvalidated();
								}
							});
							
							// myDataAdapter is first assigned here, and refreshCityList
							// dereferences it, so the first refresh comes after this setup.
							city_listview = (ListView)findViewById(R.id.textLV);
							myDataAdapter = new MyDataAdapter(OfflineMapCitysActivity.this);
							city_listview.setAdapter(myDataAdapter);
							setOnListViewItemClickListener();
							setOnListViewItemLongClickListener();

							refreshCityList();
						}
			    	});
					
				} catch (Exception e){
					e.printStackTrace();
			    }
			}
    	}).start();
    }

    /**
     * Merges the manager's lists into offlineCitys. For each downloaded city, the matching local
     * entry takes its state, and updateOfflineCityByName is called with the city name; if that
     * call fails, the failure is printed and the state is still copied. For each downloading city,
     * the manager's object is forced to paused (3) and replaces every local entry with the same
     * name. Reopening the screen therefore shows those cities as resumable. Null lists and null
     * items are skipped.
     */
    public void initOfflineCitys(List <OfflineMapCity> downloadOfflineMapCityList,ArrayList<OfflineMapCity> downloadingCityList) {
    	
    	OfflineMapCity offlineCity = null;
    	
    	for (int i = 0 ; downloadOfflineMapCityList != null && i < downloadOfflineMapCityList.size() ; i++) {
			offlineCity = downloadOfflineMapCityList.get(i);
			if (offlineCity == null) {
				continue;
			}

			OfflineMapCity city = getCityInArray(offlineCitys,offlineCity.getCity());
			
			try {
				MaintTabUtil.amapManager.updateOfflineCityByName(offlineCity.getCity());
			} catch (AMapException e) {
				e.printStackTrace();
			}
			if (city != null) {
				city.setState(offlineCity.getState());
			}
			
		}
    	
    	for (int i = 0 ; downloadingCityList != null && i < downloadingCityList.size() ; i++) {
			offlineCity = downloadingCityList.get(i);
			if (offlineCity == null) {
				continue;
			}
			
	    	offlineCity.setState(3);
	    	
	    	for (int j = 0 ; offlineCitys != null && j < offlineCitys.size() ; j++) {
	    		
	    		if (offlineCitys.get(j).getCity().equals(offlineCity.getCity())) {
	    			offlineCitys.set(j, offlineCity);
				}
			}
	    	
		}
    }
    
    /**
     * Returns the name of the first entry whose code equals localCityCode, with "市" appended if it
     * is missing. Returns "" when nothing matches or the list is null. Example: a matching entry
     * named 杭州 gives 杭州市, and getCityInArray still resolves that because 杭州市 starts with 杭州.
     */
    public String getLocalCityNameByCode(ArrayList<OfflineMapCity> offlineCitys,String localCityCode) {
    	String city = "";
		for (int i = 0; offlineCitys != null && i < offlineCitys.size(); i++) {
			String cityCode = offlineCitys.get(i).getCode();
			if (cityCode != null && cityCode.equals(localCityCode)) {
				city = offlineCitys.get(i).getCity();
				if (!city.endsWith("市")){
					city = city+"市";
				}
				break;
			}
		}
		return city;
    }
    
    /**
     * Removes the city's data through the manager, then marks it downloadable (6) with progress 0.
     * If remove throws, neither the state nor the progress changes.
     */
    public void deleteOfflineMap(OfflineMapCity offlineCity) {

    	try {
			
			MaintTabUtil.amapManager.remove(offlineCity.getCity());
			offlineCity.setState(6);
			putCityState(offlineCity,6);

			offlineCity.setCompleteCode(0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * pause() pauses the manager's current download, which this argument does not choose; the
     * given city is then marked paused (3).
     */
    private void pauseDownloadMap(OfflineMapCity offlineCity) {
    	try {
			
			MaintTabUtil.amapManager.pause();
			offlineCity.setState(3);
			putCityState(offlineCity,3);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Asks the manager to download the city by name and marks it downloading (0). If the call
     * throws, the old state stays.
     */
    private void restartDownloadMap(OfflineMapCity offlineCity) {
    	try {
			MaintTabUtil.amapManager.downloadByCityName(offlineCity.getCity());			
			offlineCity.setState(0);
			putCityState(offlineCity,0);

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Rebuilds the rows from the search adapter's items and shows the list section only when at
     * least one row exists. It then asks the manage screen, found through the container, to
     * re-initialise. Any failure in that last step, including the screen not being found, is
     * printed and ignored.
     */
    private void refreshCityList() {
		dataList = getData(getEditedCitysArray());
		myDataAdapter.notifyDataSetChanged();
        if (dataList.size() > 0) {
        	rl_list_layout.setVisibility(View.VISIBLE);
            allcity_divider.setVisibility(View.VISIBLE);
        } else {
        	rl_list_layout.setVisibility(View.GONE);
            allcity_divider.setVisibility(View.GONE);
        }
        
        try {
        	OfflineMapManageActivity offlineMapManageActivity = (OfflineMapManageActivity)container.getLocalActivityManager().getActivity("OfflineMapManageActivity");
        	offlineMapManageActivity.init();	        	
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Returns the first entry whose city name is a prefix of cityName, or null for a null list or
	 * no match. Prefix matching lets 杭州市 find 杭州, so list order decides the winner when several
	 * names are prefixes. cityName must not be null.
	 */
	public static OfflineMapCity getCityInArray(List <OfflineMapCity> array,String cityName){
		
		if (array == null){
			return null;
		}
		
		OfflineMapCity city = null;
		for (int i = 0 ; i < array.size() ; i++) {
			if (cityName.startsWith(array.get(i).getCity())) {
				city = array.get(i);
				break;
			}
		}
		return city;
	}
	
	public void displayDialog(String msg) {
		new CustomDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setCancelable(true).show();
	}
	
	/**
	 * Reads the stored state as an int by parsing the value's text. The city must already have an
	 * entry: a missing one makes get return null, and toString then throws.
	 */
	public static int getCityState(OfflineMapCity city){
		
		return Integer.parseInt(cityStateArray.get(city).toString());
	}

	public static void putCityState(OfflineMapCity city,int state){
		
		cityStateArray.put(city,state);
	}

	/**
	 * Picks an action from the stored state. Downloaded (4) asks to delete. Downloadable (6) or
	 * updatable (7) starts at once, or queues as waiting (2) while another city is in state 0.
	 * Paused (3) first pauses the active city, then resumes this one. Downloading (0) pauses the
	 * city and starts the next waiting one. States 5, 2 and any others do nothing. Example:
	 * tapping city B in state 6 while city A is in state 0 sets B to 2 and only refreshes.
	 */
	public void trigAction(final OfflineMapCity city){
		
		//已下载
		if (getCityState(city) == 4) {

			displayDelConfirm(city);
							    	
		} 
		//可下载
		else if (getCityState(city) == 6) {
			
			//如果已经有下载任务则排队等待
			if (checkCityHasStatus(0) != null) {
				
				city.setState(2);
				putCityState(city,2);
				refreshCityList();
				
			} else {

				// The download goes through mHandler, so the manager call runs on a later message,
				// not inside this tap.
				sendDownLoadHandlerCmd(city,0);
			}
			
		} 
		//可更新
		else if (getCityState(city) == 7) {
			//如果已经有下载任务则排队等待
			if (checkCityHasStatus(0) != null) {
				
				city.setState(2);
				putCityState(city,2);
				refreshCityList();

			} else {
				sendDownLoadHandlerCmd(city,1);
			}

		} 
		//暂停的要恢复下载
		else if (getCityState(city) == 3) {
			
			OfflineMapCity loadingCity = checkCityHasStatus(0);
			if (loadingCity != null){
				pauseDownloadMap(loadingCity);
			}
			restartDownloadMap(city);
			refreshCityList();
		
		} 
		//不做处理
		else if (getCityState(city) == 5 || getCityState(city) == 2) {
			
		} 
		//下载中的
		else if (getCityState(city) == 0) {
			
	    	// Pausing comes first, so the waiting city starts with no other download running.
	    	pauseDownloadMap(city);
	    	
	    	startDownloadOrUpdateWaitingCity();
	    	refreshCityList();
	    	
		}
	}
	//自动启动等待中的下载任务
	public void startDownloadOrUpdateWaitingCity(){
		OfflineMapCity city = checkCityHasStatus(2);
		if (city != null) {
			sendDownLoadHandlerCmd(city,0);
		} else {
			city = checkCityHasStatus(2);
            if (city != null) {
				sendDownLoadHandlerCmd(city,1);
            }
		}
	}
    /**
     * Sends the city to mHandler with what set to the command. A null city sends nothing.
     */
    public void sendDownLoadHandlerCmd(OfflineMapCity thiscity,int topriority)
    {
    	if (thiscity == null)
    		return;
    	
    	Message messageStart = new Message();
    	messageStart.what = topriority;
    	messageStart.obj = thiscity;
		mHandler.sendMessage(messageStart);
    }
	/**
	 * Linear scan that returns the first entry in offlineCitys whose stored state equals status,
	 * or null.
	 */
	public OfflineMapCity checkCityHasStatus(int status){
		
		for (int i = 0; offlineCitys != null && i < offlineCitys.size(); i++) {
			OfflineMapCity city = offlineCitys.get(i);
			if (getCityState(city) == status) {
				return city;
			}
		}
		return null;
	}
	
	/**
	 * Asks before deleting a downloaded, updatable, paused or downloading city; other states get
	 * no dialog. On confirm, the active download is paused and the city is removed. Then either
	 * the next waiting city starts, when nothing was active or the active city was the one
	 * deleted, or the paused active city is resumed.
	 */
	public void displayDelConfirm(final OfflineMapCity city){
		
		String msg = "";
		final String cityName = city.getCity();
		if (getCityState(city) == 4 || getCityState(city) == 7) {
			
			msg = "删除已下载的 "+cityName+" 离线地图吗？";
			
		} else if (getCityState(city) == 3) {
			
			msg = "删除暂停下载的 "+cityName+" 离线地图吗？";
			
		} else if (getCityState(city) == 0) {
			
			msg = "删除正在下载的 "+cityName+" 离线地图吗？";
			
		}
		
		if (msg.equals("")) {
			return;
		}
		
		new CustomDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				OfflineMapCity loadingCity =checkCityHasStatus(0);
				if (loadingCity != null){
					pauseDownloadMap(loadingCity);
				}
				deleteOfflineMap(city);
				if (loadingCity == null || loadingCity.getCity().equals(city.getCity())) {
					startDownloadOrUpdateWaitingCity();
				} else {
					restartDownloadMap(loadingCity);
					
				}
				refreshCityList();
				
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
	
	/**
	 * Rebuilds the local-city header and returns the rows for the list. Each call finds the header
	 * views again, sets their listeners again, and renders the local city's state. Rows come from
	 * editedCitysArray, skipping the local name and names with no entry. They are then passed to
	 * SelectCityActivity.citysPaiXu together with the local name.
	 */
	private List<Map<String, Object>> getData(List<Map<String, String>> editedCitysArray) {

		localcity_cityicon = (ImageView) findViewById(R.id.cityicon);
		localcity_CityName = (TextView) findViewById(R.id.cityname);
		localcity_CityName.setText(localCityName);

		localcity_datasize = (TextView) findViewById(R.id.datasize);
		
		localcity_downloaded_tips = (TextView) findViewById(R.id.downloaded_tips);
		localcity_download_icon = (ImageView) findViewById(R.id.download_icon);
		localcity_download_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				OfflineMapCity city = getCityInArray(offlineCitys,localCityName);
				if (city != null) {
					trigAction(city);
				} 
			}
		});

		
		local_city_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				OfflineMapCity city = getCityInArray(offlineCitys,localCityName);
				if (city != null) {
					trigAction(city);
				} 
			}
		});

		local_city_layout.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View paramView) {
				OfflineMapCity city = getCityInArray(offlineCitys,localCityName);
				displayDelConfirm(city);
				return true;
			}
		});


		OfflineMapCity city = getCityInArray(offlineCitys,localCityName);
		

		// Defaults before the state branches: size hidden and tip shown in grey. The branches
		// below override these.
		localcity_datasize.setText("");
		localcity_datasize.setVisibility(View.GONE);
		localcity_downloaded_tips.setVisibility(View.VISIBLE);

		ColorStateList csl = getResources().getColorStateList(R.color.lightgray);
		localcity_downloaded_tips.setTextColor(csl);
		
		if (city != null) {

			if(getCityState(city) == 0){
        		//正在下载的
        		if (city.getcompleteCode() < 100){
        			//未下载完的
        			localcity_downloaded_tips.setText("已完成:"+ city.getcompleteCode()+"%");
		        	this.localcity_download_icon.setVisibility(View.VISIBLE);
		        	this.localcity_download_icon.setImageResource(R.drawable.mine_offlinearrow_stop);
				} else {
					//已下载完的市
					localcity_downloaded_tips.setText("已下载");
		        	this.localcity_download_icon.setVisibility(View.GONE);
				}
			} else if(getCityState(city) == 4){
				localcity_downloaded_tips.setText("已下载");
		    	this.localcity_download_icon.setVisibility(View.GONE);
			} else if(getCityState(city) == 3){
			
        		localcity_downloaded_tips.setText("下载已暂停");
	        	this.localcity_download_icon.setVisibility(View.VISIBLE);
	        	this.localcity_download_icon.setImageResource(R.drawable.mine_offlinearrow_start);
				
			} else if(getCityState(city) == 2){
				
				// Size in megabytes with two decimals: 1572864 bytes / 1048576 = 1.5, formatted as
				// 1.50MB.
				String loaddatasize = (new DecimalFormat("##0.00")).format((float)city.getSize()/(float)(1024*1024)) + "MB";
            	localcity_datasize.setText(loaddatasize);
            	localcity_datasize.setVisibility(View.VISIBLE);
				
        		localcity_downloaded_tips.setText("等待下载...");
	        	this.localcity_download_icon.setVisibility(View.VISIBLE);
	        	this.localcity_download_icon.setImageResource(R.drawable.mine_offlinearrow_download);

			} else if(getCityState(city) == 1){
				
        		localcity_downloaded_tips.setText("正在解压...");
	        	this.localcity_download_icon.setVisibility(View.GONE);
				
			} else if(getCityState(city) == 6){
        		
        		String loaddatasize = (new DecimalFormat("##0.00")).format((float)city.getSize()/(float)(1024*1024)) + "MB";
            	localcity_datasize.setText(loaddatasize);
            	localcity_datasize.setVisibility(View.VISIBLE);
            	
        		localcity_downloaded_tips.setVisibility(View.GONE);
	        	this.localcity_download_icon.setVisibility(View.VISIBLE);

	        	this.localcity_download_icon.setImageResource(R.drawable.mine_offlinearrow_download);

			} else if(getCityState(city) == 7){
				
        		String loaddatasize = (new DecimalFormat("##0.00")).format((float)city.getSize()/(float)(1024*1024)) + "MB";
            	localcity_datasize.setText(loaddatasize);
            	localcity_datasize.setVisibility(View.VISIBLE);
            	
        		localcity_downloaded_tips.setText(getResources().getString(R.string.update_status));
        		ColorStateList tomato = getResources().getColorStateList(R.color.tomato);
        		localcity_downloaded_tips.setTextColor(tomato);
	        	this.localcity_download_icon.setVisibility(View.VISIBLE);
	        	this.localcity_download_icon.setImageResource(R.drawable.mine_offlinearrow_refresh);

			}
			
		} else {
			// With no entry for the local name, the header and its divider are hidden.
			local_city_layout.setVisibility(View.GONE);
			localcity_divider.setVisibility(View.GONE);

    		localcity_downloaded_tips.setText("无离线地图可下载");
        	this.localcity_download_icon.setVisibility(View.GONE);
		}

		List<Map<String, Object>> dataListTmp = new ArrayList<Map<String, Object>>();
	    for (int i = 0; i < editedCitysArray.size(); i++) {
	    	
	    	Map<String, String> map = editedCitysArray.get(i);
	    	String cityname = map.get("cityname");
	    	// Exact text comparison here, unlike the prefix lookup used by getCityInArray.
	    	if (cityname.equals(localCityName))
	    	{
	    		continue;
	    	}
	    	
			OfflineMapCity offlineMapCity = getCityInArray(offlineCitys,cityname);
			if (offlineMapCity  != null) {
				Map<String, Object> dataItem = getMapDataItem(offlineMapCity);
				if (map != null) {
					dataListTmp.add(dataItem);
				}
			}
		}
	    
	    if (localCityName != null) {
	    	SelectCityActivity.citysPaiXu(localCityName, dataListTmp);
	    }
		return dataListTmp;
	}
	/**
	 * Builds one row map with the keys getView reads. CityName, datasize and downloaded_tips
	 * always hold strings, and download_icon holds a drawable id, or null to hide the icon. States
	 * outside the handled set leave the tips empty and add no icon key, which getView also treats
	 * as hidden. Progress text uses completeCode: 42 gives 已完成:42%.
	 */
	public Map<String, Object> getMapDataItem(OfflineMapCity offlineMapCity) {
		String cityname = offlineMapCity.getCity();
		Map<String, Object> dataItem = new HashMap<String, Object>();
		dataItem.put("cityicon", R.drawable.icon_class_hotel);
		dataItem.put("CityName", cityname);
		dataItem.put("datasize", "");
		dataItem.put("downloaded_tips", "");
		
		if(getCityState(offlineMapCity) == 0){
    		//正在下载的
    		if (offlineMapCity.getcompleteCode() < 100){
    			//未下载完的
        		
    			dataItem.put("downloaded_tips", "已完成:"+ offlineMapCity.getcompleteCode()+"%");
				dataItem.put("download_icon",R.drawable.mine_offlinearrow_stop);

			} else {
				//已下载完的市
        		dataItem.put("downloaded_tips", "已下载");
				dataItem.put("download_icon",null);
			}
		} else if(getCityState(offlineMapCity) == 4){
    		dataItem.put("downloaded_tips", "已下载");
			dataItem.put("download_icon",null);
			
		} else if(getCityState(offlineMapCity) == 3){
    		
    		dataItem.put("downloaded_tips", "下载已暂停");
			dataItem.put("download_icon",R.drawable.mine_offlinearrow_start);

		} else if(getCityState(offlineMapCity) == 2){
        	String loaddatasize = (new DecimalFormat("##0.00")).format((float)offlineMapCity.getSize()/(float)(1024*1024)) + "MB";
        	dataItem.put("datasize", loaddatasize);
            dataItem.put("downloaded_tips", "等待下载...");
			dataItem.put("download_icon",R.drawable.mine_offlinearrow_download);
			
		} else if(getCityState(offlineMapCity) == 1){
        	dataItem.put("downloaded_tips", "正在解压...");
			dataItem.put("download_icon",null);

		} 
		else if(getCityState(offlineMapCity) == 6){
            String loaddatasize = (new DecimalFormat("##0.00")).format((float)offlineMapCity.getSize()/(float)(1024*1024)) + "MB";
	        dataItem.put("datasize", loaddatasize);
	        dataItem.put("downloaded_tips", "");
			dataItem.put("download_icon",R.drawable.mine_offlinearrow_download);

		} else if(getCityState(offlineMapCity) == 7){
            String loaddatasize = (new DecimalFormat("##0.00")).format((float)offlineMapCity.getSize()/(float)(1024*1024)) + "MB";
	        dataItem.put("datasize", loaddatasize);
	        dataItem.put("downloaded_tips", getResources().getString(R.string.update_status));
			dataItem.put("download_icon",R.drawable.mine_offlinearrow_refresh);

		} 
		return dataItem;
	}
	//将某个城市名称置顶
	public void putCityToFirst(String cityName, List<Map<String, Object>> data) {
	    // Moves the first row whose CityName equals cityName to index 0 and stops; with no match,
	    // the list is unchanged. Every row must have a CityName value.
	    for (int i = 0; i < data.size(); i++) {
	        Map<String, Object> cityItem = data.get(i);
	        if (cityItem.get("CityName").toString().equals(cityName)) {
	            data.remove(i);
	            data.add(0, cityItem);
	            return;
	        }
	    }
	}
	
	/**
	 * List adapter over dataList. Row views are recycled through a ViewHolder stored in each
	 * view's tag.
	 */
	class MyDataAdapter extends BaseAdapter {
		private Context context;

		public MyDataAdapter(Context c) {
			context = c;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.offlinemap_selectcity_item, null);
				
				holder.cityicon = (ImageView) convertView.findViewById(R.id.cityicon);
				holder.cityName = (TextView) convertView.findViewById(R.id.cityname);
				holder.datasize = (TextView) convertView.findViewById(R.id.datasize);
				holder.downloaded_tips = (TextView) convertView.findViewById(R.id.downloaded_tips);
				holder.download_icon = (ImageView) convertView.findViewById(R.id.download_icon);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind and capture this row's map, so a recycled view
			// always acts on the city it currently shows.
			final Map<String, Object> finalMap = dataList.get(position);
			if (finalMap.get("cityicon") != null) {
				holder.cityicon.setImageResource(Integer.parseInt(finalMap.get("cityicon").toString()));
				holder.cityicon.setVisibility(View.GONE);
			} else {
				holder.cityicon.setVisibility(View.GONE);
			}
			holder.cityName.setText(finalMap.get("CityName").toString());
			
			holder.datasize.setText(finalMap.get("datasize").toString());
			if (!finalMap.get("datasize").toString().equals("")) {
				holder.datasize.setVisibility(View.VISIBLE);
				holder.datasize.setText(finalMap.get("datasize").toString());
			} else {
				holder.datasize.setVisibility(View.GONE);
			}
			
			holder.downloaded_tips.setText(finalMap.get("downloaded_tips").toString());
    		ColorStateList csl = getResources().getColorStateList(R.color.lightgray);
    		holder.downloaded_tips.setTextColor(csl);
			// The tip turns tomato only when it equals the update_status text, the same colour the
			// header uses for state 7.
			if (!finalMap.get("downloaded_tips").toString().equals("")) {
				holder.downloaded_tips.setVisibility(View.VISIBLE);
				holder.downloaded_tips.setText(finalMap.get("downloaded_tips").toString());
				
				if (finalMap.get("downloaded_tips").toString().equals(getResources().getString(R.string.update_status)))
				{
					ColorStateList csl2 = getResources().getColorStateList(R.color.tomato);
					holder.downloaded_tips.setTextColor(csl2);
				}
				else
				{
					ColorStateList csl2 = getResources().getColorStateList(R.color.lightgray);
					holder.downloaded_tips.setTextColor(csl2);
				}
			} else {
				holder.downloaded_tips.setVisibility(View.GONE);
			}
			
			holder.downloaded_tips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					String cityName = finalMap.get("CityName").toString();
					OfflineMapCity city = getCityInArray(offlineCitys,cityName);
					if (city != null) {
						trigAction(city);
					} 
				}
			});
			
			
			holder.downloaded_tips.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View paramView) {
					String cityName = finalMap.get("CityName").toString();
					OfflineMapCity city = getCityInArray(offlineCitys,cityName);
					if (city != null) {
						displayDelConfirm(city);
					} 
					return true;
				}
			});
			
			holder.download_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					String cityName = finalMap.get("CityName").toString();
					OfflineMapCity city = getCityInArray(offlineCitys,cityName);
					if (city != null) {
						trigAction(city);
					} 
				}
			});
			
			holder.download_icon.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View paramView) {
					String cityName = finalMap.get("CityName").toString();
					OfflineMapCity city = getCityInArray(offlineCitys,cityName);
					if (city != null) {
						displayDelConfirm(city);
					} 
					return true;
				}
			});
			
			if (finalMap.get("download_icon") != null) {
				holder.download_icon.setImageResource(Integer.parseInt(finalMap.get("download_icon").toString()));
				holder.download_icon.setVisibility(View.VISIBLE);
			} else {
				holder.download_icon.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		private class ViewHolder {
			public ImageView cityicon;
			public TextView cityName;
			public TextView datasize;
			public TextView downloaded_tips;
			public ImageView download_icon;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; the listeners here read dataList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}


	}

	/**
	 * A row tap looks the city up again by its displayed name and runs trigAction on it.
	 */
	private void setOnListViewItemClickListener() {
		city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				String cityName = ((HashMap<String,Object>)dataList.get(position)).get("CityName").toString();
				OfflineMapCity city = getCityInArray(offlineCitys,cityName);
				if (city != null) {
					trigAction(city);
				} 

			}
		});
	}

	/**
	 * A long tap offers deletion; returning true consumes the event, so no click follows.
	 */
	private void setOnListViewItemLongClickListener() {
		city_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				String cityName = ((HashMap<String,Object>)dataList.get(position)).get("CityName").toString();
				OfflineMapCity city = getCityInArray(offlineCitys,cityName);
				if (city != null) {
					displayDelConfirm(city);
				} 
				
				return true;
			}
		});
	}
	
	
	/**
	 * Applies a download callback for a named city. The status is stored first. Then -1 and 5 show
	 * a message, 0 stores progress, 1 marks unzipping, and 4 marks the city done and starts the
	 * next waiting city. Every call with a name ends by refreshing the list; a null name returns
	 * before any of this.
	 */
	@SuppressLint("WrongConstant")
	public void onDownload(int status, int completeCode, String cityName) {
		if (cityName == null){
			return;
		}
		OfflineMapCity city = getCityInArray(offlineCitys,cityName);
		putCityState(city,status);
		switch (status) {
		case -1:
			showToast("下载错误");
			
			break;
		case 0:
			//下载中
			if (city != null) {
				city.setState(0);
		    	putCityState(city,0);
				city.setCompleteCode(completeCode);
			}
			
			break;
		case 1:
			//解压中
			if (city != null) {
				city.setState(1);
		    	putCityState(city,1);
			}
			break;
		case 4:
			if (city != null) {
				city.setState(4);
		    	putCityState(city,4);
				city.setCompleteCode(completeCode);
				
				//下载完成后自动启动等待中的下载任务
				startDownloadOrUpdateWaitingCity();
			}
			break;
		case 5:
			showToast("停止下载");
			
			break;
		default:
			break;
		}
		refreshCityList();
	}

	/**
	 * Runs download commands on the looper of the thread that created the activity. Commands 0 and
	 * 1 both call downloadMap, and exceptions are printed.
	 */
	class MessageHandler extends Handler 
	{
		public MessageHandler()
		{
			super();
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			OfflineMapCity city = (OfflineMapCity) msg.obj;
			if (msg.what == 0) {
				try {
					downloadMap(city);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				try {
					downloadMap(city);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
    /**
     * Starts the manager download by city name, marks the city downloading (0) and refreshes. If
     * the call throws, the state stays as it was.
     */
    private void downloadMap(OfflineMapCity city) {
    	try {
			MaintTabUtil.amapManager.downloadByCityName(city.getCity());
			city.setState(0);
			putCityState(city,0);
			
			refreshCityList();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Wraps initDownloadIcon so onCreate can post it instead of starting the thread directly.
	 */
	Runnable initDownloadIconTask = new Runnable() {
		public void run() {
			initDownloadIcon();
		}
	};
	
	public void init() {
	}
	/**
	 * Handler used only to post initDownloadIconTask. It is bound to the looper of the thread that
	 * creates the activity.
	 */
	private Handler handler = new Handler();

}
