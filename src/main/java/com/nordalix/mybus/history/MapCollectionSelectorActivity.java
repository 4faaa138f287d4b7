/*
 * Shows the user's saved map places as a list, plus two fixed shortcut rows for a home address and
 * a company address, and sends a tap on any of them to map search, to a route search from the
 * current location, or back to the caller as a result. The list is rebuilt from HistoryHandler's
 * stored collection vector into row maps, which MyDataAdapter draws and the click handlers read
 * back by position. The two shortcut rows come from SharedPreferences as Gson JSON, and
 * "addressType" decides which row shows which address. Long presses open a MyListPopup whose
 * choice comes back through setSelectedListArray, and delete confirmations come back through
 * onClickPositiveButton with codes 1 to 3.
 */
package com.nordalix.mybus.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.mybus.BusProposalResulteActivity;
import com.nordalix.mybus.GeneralHelpActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.ZhanZhanSearchParam;
import com.nordalix.mybus.mapsearch.MapSearchActivity;
import com.nordalix.mybus.utils.KeyboardStateObserver;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.UITools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both click interfaces itself, so init() can register this activity directly on the
 * two shortcut rows and their edit icons.
 */
public class MapCollectionSelectorActivity extends BaseActivity  implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * Read from the "Flag" extra. In searchCollection, 0 opens map search with the chosen place
	 * and 1 returns the place to the caller and finishes; other values make a non-route tap do
	 * nothing.
	 */
	private int flag;
	private View btnAdd2;
	private View btnAddFav;
	private View delButton=null;
	private ListView listView;
	private List<Map<String, Object>> dataList;
	private MyDataAdapter  myDataAdapter;
	public Context   containerContext;
	/**
	 * Position of the last long-pressed list row. The rename dialog, the pin action and delete
	 * confirmation code 1 all use it as an index into both dataList and the stored vector, which
	 * works because dataList is built in vector order.
	 */
	private int      preClickedZhanPaiFavPos=-1;
	/**
	 * Copied from the incoming intent and forwarded to MapSearchActivity. A nonzero value makes
	 * the flag 0 path finish this activity after launching, and a zero value turns on
	 * "DisplayCollection" in the help screen.
	 */
	private int SelectPointOnMap;
	 /** 常用地址**/
    private View view_homeedit,view_companyedit;
	private TextView tv_homeaddress,tv_companyaddress;
	private ImageView img_home,img_company;
	private TextView tip_home,tip_company; 
	/**
	 * A value of 1 puts home in the first shortcut row and company in the second; any other value
	 * swaps them. It is re-read from preferences before every use, so a change made elsewhere
	 * applies on the next click or resume.
	 */
	private int addressType=1; 
	private View home,company;
    /**
     * Null means the slot is empty. onResume sets both slots back to null when their preference
     * string is empty, but init() only assigns them when a value exists.
     */
    private MapCollectionItem homeCollection=null;
    private MapCollectionItem companyCollection=null;
    /**
     * The only entry in the shortcut-row popup. setSelectedListArray does not inspect which entry
     * was chosen for these rows; any selection leads straight to the delete confirmation.
     */
    private String[] addressMenuList={"删除"};
    /**
     * An empty value selects the flag-based branches in searchCollection, and a non-empty value
     * selects the route-from-current-location branch.
     */
    private String zhanzhancollection = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_fav_list);
		
		// When the environment check fails, the activity finishes before any view is looked up or
		// wired, so none of the later handlers can run against unset fields.
		if(!CommonFunctions.checkEnvData(this)){
			finish();
			return;
		}

		
		
		// Must run before activityInit, because activityInit reaches onResume through
		// init(Context), and onResume writes into the shortcut-row views that this call looks up.
		init();
		btnAdd2    = findViewById(R.id.btnAdd2);
		// Both add buttons send the same map-search request. Unlike the shortcut-row handlers,
		// they put no "addressType" extra into it.
		btnAdd2.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						// REORDER_TO_FRONT brings an existing MapSearchActivity forward instead of
						// stacking another copy on top.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setClass(MapCollectionSelectorActivity.this, MapSearchActivity.class);
						MapCollectionSelectorActivity.this.startActivity(intent);	
					}
					
				}
				);
		btnAddFav   = findViewById(R.id.btnAdd);
		btnAddFav.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setClass(MapCollectionSelectorActivity.this, MapSearchActivity.class);
						MapCollectionSelectorActivity.this.startActivity(intent);	
					}
					
				}
				);

		// Called only after both add buttons are found, since its call chain ends in onResume,
		// which switches their visibility.
		activityInit(getIntent());
		
		View view_topline_base = findViewById(R.id.view_topline_base);
		
		
		view_topline_base.setVisibility(View.GONE);
		
		// Only the exact value "1" shows the top line; a missing extra or any other value leaves
		// it hidden.
		String openinpoi = getIntent().getStringExtra("openinpoi");
		
		 zhanzhancollection = getIntent().getStringExtra("zhanzhancollection");
		 
		 // Turned into "" so that searchCollection can test it with "".equals and needs no null
		 // check.
		 if(zhanzhancollection == null)
			 zhanzhancollection = "";
		 
		if(openinpoi != null && openinpoi.equals("1")){
			view_topline_base.setVisibility(View.VISIBLE);
			
		}
		
	}	
	
	
	/**
	 * When an existing instance is brought to the front, the list is rebuilt and "Flag" and
	 * "SelectPointOnMap" are read again from the new intent; otherwise the values from the first
	 * launch would remain.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		activityInit(intent);
	}
	
	
	/**
	 * Resets the bars, reads the mode extras, builds a new adapter over a freshly loaded list, and
	 * then refreshes the shortcut rows. A missing "Flag" defaults to 0, which hides the bottom
	 * bar.
	 */
	public void activityInit(Intent intent)
	{
		setTopBarVisible(View.GONE);
		setBusCollectionMenuVisibility(false);

		flag    = intent.getIntExtra("Flag",  0);  
		SelectPointOnMap    = intent.getIntExtra("SelectPointOnMap",  0);
		
		if (flag == 0){
			setBottomBarVisible(View.GONE);
			
		}
	
		listView 		= (ListView)findViewById(R.id.textLV);  
		// Must be filled before the adapter is attached, because MyDataAdapter.getCount reads
		// dataList.size() directly.
		dataList		= getMapCollectionItemsList(this);
		myDataAdapter	= new MyDataAdapter(this); 
		listView.setAdapter(myDataAdapter);
		setOnListViewItemClickListener();
		
   		TextView title = (TextView)findViewById(R.id.title);
   		title.setText("收藏地点");

   		ImageView title_icon = (ImageView)findViewById(R.id.title_icon);
   		title_icon.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_mylocation));

		// 初始化顶部按钮区 
		
		delButton = findViewById(R.id.button);
		delButton.setVisibility(View.VISIBLE);
		delButton.setOnClickListener(new delAllMapCollection_ClickListener());		

	    // Goes through init(Context) to onResume, so the shortcut rows and the add-button
	    // visibility are correct as soon as the views are wired.
	    init(containerContext);
	}
	
	/**
	 * Besides the lifecycle call, this is run directly by init(Context) and onClickPositiveButton,
	 * so it is also the activity's refresh routine for both the list and the shortcut rows.
	 */
	public void onResume()
	{
		super.onResume();
		
		// The adapter reads the dataList field itself, so replacing the field before
		// notifyDataSetChanged is enough for it to show the new rows.
		dataList     = getMapCollectionItemsList(this); 
		myDataAdapter.notifyDataSetChanged();
		
		// With 5 or more saved places btnAddFav is shown and btnAdd2 hidden; with fewer it is the
		// other way round. For example, 4 entries show btnAdd2.
		if(dataList.size()>=5)
		{
			btnAddFav.setVisibility(View.VISIBLE);
			btnAdd2.setVisibility(View.GONE);
		}
		else
		{
			btnAddFav.setVisibility(View.GONE);
			btnAdd2.setVisibility(View.VISIBLE);
		}
		
		SharedPreferences sharedPreferences	= getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE);
		addressType = sharedPreferences.getInt("addressType", 1);
		
		 // If parsing throws, the catch leaves the remaining slot untouched. For example, if home
		 // parses but company fails, companyCollection keeps whatever value it held before.
		 try {
	    		Gson gson = new Gson();
	    		 String address_home = sharedPreferences.getString("address_home", "");
	    		 // An empty string marks a cleared slot; onClickPositiveButton writes "" to delete
	    		 // a shortcut address.
	    		 if(!"".equals(address_home)){
	    			 homeCollection =  gson.fromJson(address_home, MapCollectionItem.class);
	    		 } else{
	    			 homeCollection = null;
	    		 }
	    		 String address_company = sharedPreferences.getString("address_company", "");
	    		 if(!"".equals(address_company)){
	    			 companyCollection = gson.fromJson(address_company, MapCollectionItem.class);
	    		 } else{
	    			 companyCollection = null;
	    		 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		// In the normal layout an empty slot shows the "添加地址 >" placeholder. The else branch swaps
		// icons, labels and addresses so that the first row shows company and the second shows
		// home.
		if(addressType == 1){
			if(homeCollection!=null){
				tv_homeaddress.setText(homeCollection.getAddress());
			} else {
			    tv_homeaddress.setText("添加地址 >");
			}
			if(companyCollection!=null){
				tv_companyaddress.setText(companyCollection.getAddress());
			} else {
				tv_companyaddress.setText("添加地址 >");
			}
			img_home.setImageResource(R.drawable.all_icon_home);
			tip_home.setText("家");
			img_company.setImageResource(R.drawable.all_icon_work);
			tip_company.setText("公司");
	    } else {
	    	img_home.setImageResource(R.drawable.all_icon_work);
			tip_home.setText("公司");
			if(companyCollection!=null){
				tv_homeaddress.setText(companyCollection.getAddress());
			} else {
				tv_homeaddress.setText("添加地址 >");
			}
			img_company.setImageResource(R.drawable.all_icon_home);
			tip_company.setText("家");
			if(homeCollection!=null){
				tv_companyaddress.setText(homeCollection.getAddress());
			} else{
				tv_companyaddress.setText("添加地址 >");
			}
		}
		dataList     = getMapCollectionItemsList(this); 
	} // end onResume
	
	public void onPause()
	{
		super.onPause();
		
	}
	
	public void onStop()
	{
		super.onStop();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Stores the given context and then runs the full refresh through onResume.
	 */
	public void init(Context context)
	{
		containerContext  = context;
		onResume();
		
		if (flag != 0)
		{
			dataList.size();
		}
	}
	/**
	 * Passes 1 for the first on-screen shortcut row or its edit icon and 2 for the second;
	 * addressClick and addressEdit then map that row number to home or company using addressType.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		if(id==R.id.home_click){
			addressClick(1);
		} else if(id==R.id.company){
			addressClick(2);
		} else if(id==R.id.view_homeedit){
			addressEdit(1);
		} else if(id==R.id.view_companyedit){
			addressEdit(2);
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		ArrayList<Integer> currentSelectedViewIDs=new ArrayList<Integer>();
		int id = v.getId();
		if(id==R.id.home_click){
	    	if ((addressType == 1 ? homeCollection : companyCollection)==null) return true;
	    	// Builds the popup rows from the one-entry delete menu; the empty selection list means
	    	// no row starts checked.
	    	List<Map<String, Object>> data 	= CommonFunctions.getHashMapDataArrayFrmStrings(addressMenuList, currentSelectedViewIDs, false);
	    	// Type 1 stands for the home address and type 2 for the company one, following the slot layout.
	    	currentSelectedListType = addressType == 1 ? 1 : 2;
			 
	    	// The popup is anchored at the bottom center of the list container, and its choice
	    	// comes back through setSelectedListArray.
	    	myListPopup = new MyListPopup(this, this, data, "", false,"", "",1);
	    	myListPopup.showAtLocation((View) findViewById(R.id.ll_fav_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    	
	    	} else if(id==R.id.company){
	    	if ((addressType == 1 ? companyCollection : homeCollection)==null) return true;
	    	List<Map<String, Object>> data 	= CommonFunctions.getHashMapDataArrayFrmStrings(addressMenuList, currentSelectedViewIDs, false);
	    	// The second slot maps to the company address (type 2) unless the layout is swapped.
	    	currentSelectedListType = addressType == 1 ? 2 : 1;
			 
	    	myListPopup = new MyListPopup(this, this, data, "", false,"", "",1);
	    	myListPopup.showAtLocation((View) findViewById(R.id.ll_fav_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    	}
		return true;
	}
	
	/**
	 * Produces one row map per stored place, in vector order, and an empty list when nothing is
	 * stored. "Index" is 1-based with a full-width colon, so the third place gets "3：". The item
	 * itself is kept under "MapCollectionItem" so that click handlers can cast it back.
	 */
	private List<Map<String, Object>> getMapCollectionItemsList(Context context){
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		String Tips1	= "";
		String Tips2	= "";
		int i,ListLen;
		
		MapCollectionItem MapCollectionItem;
		MapCollectionVector MapCollectionVector = HistoryHandler.getMapCollectionVector(context);

		ListLen = MapCollectionVector.getMapCollectionVector().size();

		for (i = 0; i < ListLen; i++) 
		{
			MapCollectionItem = MapCollectionVector.getMapCollectionVector().elementAt(i);
			
			Tips1 = MapCollectionItem.getName(); 
			Tips2 = MapCollectionItem.getTime();
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("Tips1", Tips1);
			item.put("Tips2", Tips2);
			item.put("Index", (i+1) + "：");
			item.put("MapCollectionItem", MapCollectionItem);
			data.add(item);
		}

		return data;		
	}
	
	/*** 删除所有MapCollection***/
	private void delMapCollectionDialog()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("删除全部地图收藏吗？");
		builder.setPositiveButton("删除",
				new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						HistoryHandler.delAllMapCollectionItems(MapCollectionSelectorActivity.this);
						init(containerContext);
					}
				});
		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
		builder.setCancelable(false).create().show();
	}
	
	private void setOnListViewItemClickListener()
	{
		// A plain tap passes the place stored in that row's map to searchCollection.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MapCollectionItem current = (MapCollectionItem)dataList.get(position).get("MapCollectionItem");
				searchCollection(current);
			}
		});  
		
		// 设置监听ListView的LongClick事件
		listView.setOnItemLongClickListener(
				( view, viewname, position,  id)->{
					
						try
						{
							
							HashMap<String,Object> dataItem = (HashMap<String,Object>)dataList.get(position);

							currentSelectedListType=0;
							preClickedZhanPaiFavPos = position;
							String[] menuItems=new String[]{"修改自定义名称","置顶","删除"};
							// The item is read from a freshly loaded vector rather than from
							// dataList. The two agree only while the list is built in stored
							// order.
							MapCollectionItem mapCollectionItem = HistoryHandler.getMapCollectionVector(this).getMapCollectionVector().elementAt(preClickedZhanPaiFavPos); 
							// A null or empty name swaps the first label to the "set name"
							// wording; the position and meaning of the entry stay the same.
							if(mapCollectionItem.getName()==null||"".equals(mapCollectionItem.getName()))
								menuItems= new String[]{"自定义名称","置顶","删除"};
							// This local list holds only the popup rows and hides the dataList
							// field within this block.
							List<Map<String, Object>> dataList 	= CommonFunctions.getHashMapDataArrayFrmStrings(menuItems, new ArrayList<Integer>(), false);
							
							myListPopup = new MyListPopup(this, this, dataList, "", false,"", "",1);

							myListPopup.showAtLocation((View) findViewById(R.id.ll_fav_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
						}catch(Exception ex)
						{
						}
					
					return true;
				}
				
				);
	}
	
	/**
	 * Registers a context menu with a single item whose id is 0, which onContextItemSelected
	 * treats as delete.
	 */
	private void setOnListViewItemLongClickListener()
	{
		// 设置监听ListView的LongClick事件
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				menu.setHeaderTitle("收藏项操作");  
				menu.add(0, 0, 0, "删除该项");  
			}			
		});
	}
	
	/**
	 * Item id 0 deletes by info.id, which is the row position because MyDataAdapter.getItemId
	 * returns the position. Item id 1 opens map search for that place. Any other id returns false
	 * so the default handling goes on.
	 */
	public boolean onContextItemSelected(MenuItem aItem)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)aItem.getMenuInfo();
		Intent intent = new Intent();

		switch (aItem.getItemId())
		{
			// 删除单个地图收藏
			case 0:
				HistoryHandler.delMapCollectionItem(this, (int)info.id);
				init(containerContext);
				return true;
	   		case 1:
	   			MapCollectionItem mapCollectionItem = HistoryHandler.getMapCollectionItem(this, (int)info.id);
	   			
	   			intent.setClass(this, MapSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("SelectPointOnMap", SelectPointOnMap);				
				intent.putExtra("MapCollectionItem", mapCollectionItem.serialize());
				intent.putExtra("MapCollection", true);
				startActivity(intent);
				
			    return true;
		}

		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 0, "小贴士");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = new Intent();
		
		switch (item.getItemId())
		{
		case 1:			
				intent.putExtra("HelpInfo", getHelpInfo());	
				// The help screen gets "DisplayCollection" true only when SelectPointOnMap is 0.
				intent.putExtra("DisplayCollection",  (SelectPointOnMap==0?true:false));
				intent.putExtra("HelpIcon", getHelpIcon());
				intent.setClass(this, GeneralHelpActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);			
			break;
			
		case 2:
			// The delete-all dialog is shown only when at least one place is stored.
			if (getMapCollectionItemsList(this).size() != 0){
				delMapCollectionDialog();
			}
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private String[] getHelpInfo()
	{	
        String[] infoList = {"长按某一行可进行更多操作，例如：将该收藏置顶、删除该收藏"};
		return infoList;
	}
	
	private int[] getHelpIcon()
	{
        int[] iconList = {R.drawable.icon_class_hospital};
		return iconList;
	}
	
	/**
	 * Receives the popup result. For list rows (type 0) it acts on the first entry marked
	 * "itemselected" = "1": index 0 renames, 1 pins to top, and any later index asks for delete
	 * confirmation with code 1. For the shortcut rows, any result asks to confirm code 2 or 3. The
	 * base class is called in every case.
	 */
	@Override
	public void setSelectedListArray(List<Map<String, Object>> pSelectedList)
	{
		if (currentSelectedListType == 0) {
			try {

				
				
				for (int i = 0; i < pSelectedList.size(); i++) {
					HashMap<String, Object> item = (HashMap<String, Object>) pSelectedList.get(i);

					// A missing "itemselected" value throws here, and the outer catch ends the
					// loop without taking any action.
					String isselected = item.get("itemselected").toString();

					Map<String, Object> dataItem = dataList.get(preClickedZhanPaiFavPos);

					if (isselected.equals("1")) {
						if (i == 0) {
							MapCollectionItem mapCollectionItem = HistoryHandler
									.getMapCollectionVector(this).getMapCollectionVector()
									.elementAt(preClickedZhanPaiFavPos);
							inputMapCollectionNameDialog(this, mapCollectionItem,
									mapCollectionItem.getName());

							break;
						}
						if (i == 1) {
							// 将点击的元素置顶

							MapCollectionVector mapCollections = HistoryHandler
									.getMapCollectionVector(this);
							MapCollectionItem mapCollectionItem = mapCollections
									.getMapCollectionVector().elementAt(preClickedZhanPaiFavPos);
							// Removing and then inserting at 0 moves the pressed place to the
							// front: with [A, B, C] and C pressed, the stored order becomes [C, A,
							// B]. It is then saved back and the screen refreshed.
							mapCollections.getMapCollectionVector().removeElementAt(preClickedZhanPaiFavPos);
							mapCollections.getMapCollectionVector().insertElementAt(mapCollectionItem, 0);
							CommonFunctions.setByteArrayToHandset(
									(Activity) this, HistoryHandler.MapCollectionTableName, 
									HistoryHandler.MapCollectionFieldName,	mapCollections.serialize());
							init(containerContext);
							break;
						}

						// 删除当前条目
						CommonFunctions.myDialog(this, "", "删除当前选中收藏?", null, "", "确定", "取消", this, false,
								1, null, true, true);
						break;
						

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (currentSelectedListType == 1) {

			// Code 2 comes from the home address and code 3 from the company one.
			CommonFunctions.myDialog(this, "", "删除当前选中收藏?", null, "",
					"确定", "取消", this, false, 2, null, true, true);

		} else if (currentSelectedListType == 2) {
			CommonFunctions.myDialog(this, "", "删除当前选中收藏?", null, "",
					"确定", "取消", this, false, 3, null, true, true);

		}
		
		super.setSelectedListArray(pSelectedList);
	}
	
	/**
	 * Looks up the shortcut-row views and registers this activity for their clicks and long
	 * presses. Unlike onResume, in the normal layout it only sets addresses that exist and does
	 * not reset empty slots to null or set placeholders; the onResume that activityInit triggers
	 * afterwards fills those in.
	 */
	public void init()
	{
        findViewById(R.id.tv_bottom_menu_line).setVisibility(View.GONE);
		tv_homeaddress = (TextView)findViewById(R.id.tv_homeaddress);
		tv_companyaddress = (TextView)findViewById(R.id.tv_companyaddress);
		view_homeedit = findViewById(R.id.view_homeedit);
		view_homeedit.setOnClickListener(this);
		view_companyedit = findViewById(R.id.view_companyedit);
		view_companyedit.setOnClickListener(this);
		img_home = (ImageView) findViewById(R.id.img_home);
		img_company = (ImageView) findViewById(R.id.img_company);
		home = findViewById(R.id.home_click);
		company = findViewById(R.id.company);
		home.setOnLongClickListener(this);
		company.setOnLongClickListener(this);
		home.setOnClickListener(this);
		company.setOnClickListener(this);
		tip_home = (TextView)findViewById(R.id.tip_home);
		tip_company = (TextView)findViewById(R.id.tip_company);
		
		SharedPreferences sharedPreferences	= getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE);
		addressType = sharedPreferences.getInt("addressType", 1);
		try {
	    		Gson gson = new Gson();
	    		 String address_home = sharedPreferences.getString("address_home", "");
	    		 if(!"".equals(address_home)){
	    			 homeCollection =  gson.fromJson(address_home, MapCollectionItem.class);
	    		 }
	    		 String address_company = sharedPreferences.getString("address_company", "");
	    		 if(!"".equals(address_company)){
	    			 companyCollection = gson.fromJson(address_company, MapCollectionItem.class);
	    		 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(addressType == 1){
			if(homeCollection!=null)
			tv_homeaddress.setText(homeCollection.getAddress());
			if(companyCollection!=null)
			tv_companyaddress.setText(companyCollection.getAddress());
	    } else {
	    	img_home.setImageResource(R.drawable.all_icon_work);
			tip_home.setText("公司");
			if(companyCollection!=null)
			tv_homeaddress.setText(companyCollection.getAddress());
			img_company.setImageResource(R.drawable.all_icon_home);
			tip_company.setText("家");
			if(homeCollection!=null)
			tv_companyaddress.setText(homeCollection.getAddress());
		}
		
	}
	
	/**
	 * Row 1 means home when addressType is 1 and company otherwise; row 2 is the reverse. An empty
	 * slot opens map search with "addressType" set to the preference key to fill, and a filled
	 * slot is searched at once. For example, addressType 2 with row 1 and no company address sends
	 * "address_company".
	 */
	public void addressClick(int t){
			addressType = getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE).getInt("addressType", 1);
		    Intent intent = new Intent();
			if(addressType == 1){
				if(t==1){
					if(homeCollection==null){
						intent.setClass(this, MapSearchActivity.class);
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("addressType", "address_home");
						startActivity(intent);
					} else {
						searchCollection(homeCollection);
					}
				} else {
					if(companyCollection==null){
						intent.setClass(this, MapSearchActivity.class);
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("addressType", "address_company");
						startActivity(intent);
					} else {
						searchCollection(companyCollection);
					}
				}
			} else {
				if(t==1){
					if(companyCollection==null){
						intent.setClass(this, MapSearchActivity.class);
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("addressType", "address_company");
						startActivity(intent);
					} else {
						searchCollection(companyCollection);
					}
				} else {
					if(homeCollection==null){
						intent.setClass(this, MapSearchActivity.class);
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("addressType", "address_home");
						startActivity(intent);
					} else {
						searchCollection(homeCollection);
					}
				}
			}
		
	}
	
	/**
	 * Uses the same row-to-slot mapping as addressClick, but a filled slot opens the editor
	 * through editCollection, passing that slot's preference key.
	 */
	public void addressEdit(int t){
			addressType = getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE).getInt("addressType", 1);
		 	Intent intent = new Intent();
			if(addressType == 1){
				if(t==1){
					if(homeCollection==null){
						intent.setClass(this, MapSearchActivity.class);
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("addressType", "address_home");
						startActivity(intent);
					} else {
						editCollection(homeCollection,"address_home");
					}
				} else {
					if(companyCollection==null){
						intent.setClass(this, MapSearchActivity.class);
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("addressType", "address_company");
						startActivity(intent);
					} else {
						editCollection(companyCollection,"address_company");
					}
				}
			} else {
				if(t==1){
					if(companyCollection==null){
						intent.setClass(this, MapSearchActivity.class);
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("addressType", "address_company");
						startActivity(intent);
					} else {
						editCollection(companyCollection,"address_company");
					}
				} else {
					if(homeCollection==null){
						intent.setClass(this, MapSearchActivity.class);
						intent.putExtra("SelMapCollection", true);
						intent.putExtra("SelectPointOnMap", 8003);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("addressType", "address_home");
						startActivity(intent);
					} else {
						editCollection(homeCollection,"address_home");
					}
				}
			}
		
	}
	
	/**
	 * Fills a null name with the address on the passed object itself before serializing it. The
	 * type string passed along is "address_home", "address_company", or "address_collect" when it
	 * comes from a list row.
	 */
	public void editCollection(MapCollectionItem collectionItem,String type){
			Intent intent = new Intent();
	
				if (collectionItem.getName() == null)
					collectionItem.setName(collectionItem.getAddress());
				intent.setClass(this, MapSearchActivity.class);
				intent.putExtra("SelMapCollection", true);
				intent.putExtra("SelectPointOnMap", 8003);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("addressType", type);
				intent.putExtra("mapCollectionItem", collectionItem.serialize());
				startActivity(intent);
		
	}
	/**
	 * A blank name is replaced by the address when one exists, so the later branches and the
	 * serialized item carry a usable label.
	 */
	public void searchCollection(MapCollectionItem collectionItem){
		if ((collectionItem.getName() == null || "".equals(collectionItem.getName()))
				&& (collectionItem.getAddress() != null && !"".equals(collectionItem.getAddress())))
			collectionItem.setName(collectionItem.getAddress());
		
		if("".equals(zhanzhancollection)) 
		{
			// Flag 0 opens map search with CLEAR_TOP and the serialized place. This activity
			// finishes afterwards only when it was opened to pick a point, that is, when
			// SelectPointOnMap is nonzero.
			if(flag == 0){
				
				
				//收藏地址作为目的地
				Intent intent = new Intent();
				intent.setClass(this, MapSearchActivity.class);
				
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("SelectPointOnMap", SelectPointOnMap);				
				intent.putExtra("MapCollectionItem", collectionItem.serialize());
				intent.putExtra("MapCollection", true);
				startActivity(intent);
				
		
				
				if (SelectPointOnMap != 0)
				{
					finish();
				}
			}	
			else if(flag == 1){
			    Intent intent = new Intent();
			    if(collectionItem.getName() != null && !"".equals(collectionItem.getName().trim())){
				    intent.putExtra("TextSelected", collectionItem.getName());
			    } else {
			    	intent.putExtra("TextSelected", collectionItem.getAddress());
			    }
			    collectionItem.setName(collectionItem.getAddress());
			    intent.putExtra("MapCollectionItem", collectionItem.serialize());
			    intent.putExtra("MapCollection", true);
			    intent.putExtra("Lat", String.valueOf(collectionItem.getCenterLat()/1E6));
			    intent.putExtra("Lng", String.valueOf(collectionItem.getCenterLon()/1E6));
			    setResult(RESULT_OK, intent);  
			    finish();     
			}
			}else {
				
				// The route path needs the current location held in MapSearchActivity's static
				// field; without it the user sees a toast and nothing is launched.
				if (MapSearchActivity.myLocation == null)
				{
					showToast("没有获取到当前位置，请重试");
					return;
				}
				
				
				ZhanZhanSearchParam param = new ZhanZhanSearchParam();
				
				// The start name is always this fixed label, so the check that follows always
				// re-reads the current location; the end name prefers the address and falls back
				// to the place name.
				param.setStartPointName("我的位置");
				
				if(collectionItem.getAddress() != null)
					param.setEndPointName(collectionItem.getAddress());
				else 
				  param.setEndPointName(collectionItem.getName());
				
				param.setStartPointLat(MapSearchActivity.myLocation.getLatitude()+"");
				param.setStartPointLng(MapSearchActivity.myLocation.getLongitude()+"");
				// Divides by the float 1E6f, so the end coordinates are float strings with fewer
				// significant digits than the double Lat and Lng used in the flag 1 branch.
				param.setEndPointLat(collectionItem.getCenterLat()/1E6f+"");
				param.setEndPointLng(collectionItem.getCenterLon()/1E6f+"");
				
				
				
				
				if (param.getStartPointName() != null && param.getStartPointName().equals("我的位置")) {

					if (MapSearchActivity.myLocation != null) {
						param.setStartPointLat(String
								.valueOf(MapSearchActivity.myLocation.getLatitude()));
						param.setStartPointLng(String
								.valueOf(MapSearchActivity.myLocation.getLongitude()));
					}
					
					// An empty coordinate string counts as not yet located and stops the search
					// with the locating message.
					if (param.getStartPointLat().equals("")
							|| param.getStartPointLng().equals("")) {
						showToast(getResources().getString(R.string.locating));
						return;
					}
				}// end if
				
				
				
				// The end point is replaced by the current location only when its name is exactly
				// the same label.
				if (param.getEndPointName() != null && param.getEndPointName().equals("我的位置")) {

					if (MapSearchActivity.myLocation != null) {
						param.setEndPointLat(String
								.valueOf(MapSearchActivity.myLocation.getLatitude()));
						param.setEndPointLng(String
								.valueOf(MapSearchActivity.myLocation.getLongitude()));
					}
					
					if (param.getEndPointLat().equals("")
							|| param.getEndPointLng().equals("")) {
						showToast(getResources().getString(R.string.locating));
						return;
					}
				}// end if
				
				
			
				
				// The route parameters go to the result screen serialized, and CLEAR_TOP drops any
				// activities above an existing instance of it.
				Intent intent = new Intent();
				intent.putExtra("ZhanZhanSearchParam", param.serialize());
				intent.setClass(this, BusProposalResulteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				
			}


	}
	

	/**
	 * Code 1 deletes the list place at preClickedZhanPaiFavPos; codes 2 and 3 clear the home and
	 * company preference by writing "", which onResume then reads as an empty slot. commit()
	 * writes synchronously, so the onResume that follows already sees the cleared value. Any code
	 * ends by reloading dataList.
	 */
	@Override
	public void onClickPositiveButton(boolean bEnterByDetailsView , boolean checked,int c ,Object tag)   
	{
		super.onClickPositiveButton(bEnterByDetailsView, checked,c,tag);
		if(c==1){
			HistoryHandler.delMapCollectionItem(this, preClickedZhanPaiFavPos);
			init(containerContext);
		} else if(c==2){
		    SharedPreferences sharedPreferences	= getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE);
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putString("address_home", "");
		    editor.commit();
		    onResume() ;
		}else if(c==3){
		    SharedPreferences sharedPreferences	= getSharedPreferences(CommonFunctions.GeneralDbName, MODE_PRIVATE);
		    SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putString("address_company", "");
		    editor.commit();
		    onResume() ;
		}
		dataList     = getMapCollectionItemsList(this); 

	}
	
   private class delAllMapCollection_ClickListener implements View.OnClickListener   
   {
       public void onClick(View v)
       {
    	   delMapCollectionDialog();
       }
   }
   
	/**
	 * Reads the outer dataList field on every call instead of keeping its own copy. getItem and
	 * getItemId both return the position, which the context-menu delete relies on through info.id.
	 */
	public  class MyDataAdapter extends BaseAdapter
	{
		private Context context;

		public MyDataAdapter(Context context)
		{
			this.context	= context;
		}
		
		public List<Map<String, Object>> getDataList()
		{
			return dataList;
		}

		public int getCount()
		{
			return dataList.size();
		}

		public Object getItem(int item)
		{
			return item;
		}

		public long getItemId(int id)
		{
			return id;
		}

		private class ViewHolder
		{
			public TextView historyindex;
			public TextView historyitem_name;
			public TextView historyitem_time;
			public ImageView icon_list_btn_right;
			public View view_homeedit;
			public TextView tv_homeaddress;
		}

		/**
		 * Recycles row views through a ViewHolder stored as the view's tag. Because
		 * getMapCollectionItemsList always fills "Index", the index text is shown and the time
		 * line stays hidden.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder		= new ViewHolder();
				convertView	= LayoutInflater.from(context).inflate(R.layout.historylist_itemnew, null);
				holder.historyindex		= (TextView)convertView.findViewById(R.id.historyindex);
				holder.historyitem_name	= (TextView)convertView.findViewById(R.id.historyitem_name);
				holder.historyitem_time	= (TextView)convertView.findViewById(R.id.historyitem_time);
				holder.icon_list_btn_right	= (ImageView)convertView.findViewById(R.id.icon_list_btn_right);
				holder.view_homeedit = convertView.findViewById(R.id.view_homeedit);
				holder.tv_homeaddress = (TextView)convertView.findViewById(R.id.tv_homeaddress);
				convertView.setTag(holder);
			}
			else
			{
				holder		= (ViewHolder)convertView.getTag();
			}
            Map map= dataList.get(position);
			
			holder.icon_list_btn_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_poixd));
			
			if (!map.get("Index").toString().equals("")) {
				holder.historyitem_time.setVisibility(View.GONE);
				holder.historyindex.setText(map.get("Index").toString());
			} else {
				holder.historyindex.setVisibility(View.GONE);
			}

			if (!map.get("Tips1").toString().equals("")) {
				holder.historyitem_name.setVisibility(View.VISIBLE);
				holder.historyitem_name.setText(map.get("Tips1").toString());
			} else {
				holder.historyitem_name.setVisibility(View.GONE);
			}

			if (!map.get("Tips2").toString().equals("")) {
				holder.historyitem_time.setVisibility(View.GONE);
				holder.historyitem_time.setText(map.get("Tips2").toString());
			} else {
				holder.historyitem_time.setVisibility(View.GONE);
			}
			
			// The address line is shown only for a non-empty address and hidden otherwise.
			final MapCollectionItem collectionItem= (MapCollectionItem) map.get("MapCollectionItem");
			if (collectionItem.getAddress() != null  && !"".equals(collectionItem.getAddress())) {
				holder.tv_homeaddress.setText(collectionItem.getAddress());
				holder.tv_homeaddress.setVisibility(View.VISIBLE);
			} else {
				holder.tv_homeaddress.setVisibility(View.GONE);
			}
			
			// An unnamed place with an address shows the address in the name line and hides the
			// separate address line; for example, Tips1 "" and address "X" show "X" once, as the
			// name.
			if (map.get("Tips1").toString().equals("") && collectionItem.getAddress() != null  && !"".equals(collectionItem.getAddress())) {
				holder.historyitem_name.setVisibility(View.VISIBLE);
				holder.tv_homeaddress.setVisibility(View.GONE);
				holder.historyitem_name.setText(collectionItem.getAddress());
			}
			
			// The listener is replaced on every bind, so a recycled row's edit icon always edits
			// the place now shown in it, tagged "address_collect".
			holder.view_homeedit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 editCollection(collectionItem, "address_collect");
				}
			});

			return convertView;		
		}
	}
	
    /**
     * Keeps the full value in the tag and shows a shortened version in the field, with the cursor
     * at the end of the shortened text. The focus listener and the dialog's positive button read
     * the tag to get the full name back.
     */
    private static void formartEditTextViewVal(EditText editText, String value) {
    	editText.setTag(value);
    	value = UITools.getEllipsisValue(value, editText);
    	editText.setText(value);
    	editText.setSelection(value.length());
    }
	/**
	 * Lets the user rename the place at preClickedZhanPaiFavPos. The new name is written into a
	 * freshly loaded vector at that position and saved, and the screen is then refreshed.
	 */
	public  void inputMapCollectionNameDialog(final Context context, final MapCollectionItem mapCollectionItem,String name)
	{

		final LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.one_textview, null);
		
		final AutoCompleteTextView oneEditText = (AutoCompleteTextView)layout.findViewById(R.id.edit_textview);

	
		
		// When the keyboard hides, focus moves to the layout, so the field loses focus and its
		// blur handling shortens the displayed text.
		KeyboardStateObserver.getKeyboardStateObserver(
				(Activity)context).
				setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() 
				{
		             @Override
		             public void onKeyboardHide() {
		            	 layout.setFocusable(true);
		            	 layout.setFocusableInTouchMode(true);
		            	 layout.requestFocus();
		             }

		             @Override
		             public void onKeyboardShow() {
		             }
			   });
		oneEditText.setHint("自定义名称(选填)");
		oneEditText.setTag(name);
		oneEditText.setText(name);
		// Both message codes move the cursor to the end. Posting through this handler runs the
		// move on a later pass of the main loop, after the preceding setText has taken effect.
		final Handler handler = new Handler() {    
	        @Override    
	        public void handleMessage(Message msg)   
	        {    
	             super.handleMessage(msg);    
	             if (msg.what == 1) {

	            	  UITools.setEditTextCursorEnd(oneEditText);
	                  
	             } else if (msg.what == 2) {
	            	 UITools.setEditTextCursorEnd(oneEditText);
	             }
	       }    
	    };    
		oneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the full name is taken from the tag so the user edits the whole value;
				// on blur the trimmed text is saved to the tag and shown shortened.
				if(hasFocus){
					String content = oneEditText.getTag() == null ? "" : oneEditText.getTag().toString().trim();
					oneEditText.setText(content);
					handler.sendEmptyMessage(2);
				}else{
					String content = oneEditText.getText().toString().trim();
					formartEditTextViewVal(oneEditText,content);
				}
				
			}
		});
		
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		
		builder.setView(layout);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener()
				{
					@SuppressLint("WrongConstant")
					public void onClick(DialogInterface dialog, int which)
					{		
						// If the field has focus or no tag, the visible text is used; otherwise
						// the tag holds the full, unshortened name and is used instead. For
						// example, after a blur with a long name the tag gives the complete value.
						String name = oneEditText.hasFocus() || oneEditText.getTag() == null ? oneEditText.getText().toString().trim() : oneEditText.getTag().toString().trim();
						MapCollectionVector mapCollections = HistoryHandler.getMapCollectionVector(context);
						// The name is set on a freshly loaded vector, which is then serialized and
						// saved, so the stored list changes and not just the row shown on screen.
						mapCollections.getMapCollectionVector().elementAt(preClickedZhanPaiFavPos).setName(name);
						CommonFunctions.setByteArrayToHandset(MapCollectionSelectorActivity.this,
								HistoryHandler.MapCollectionTableName, 
								HistoryHandler.MapCollectionFieldName,
								mapCollections.serialize());	
						init(containerContext);
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
					
				});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		
		builder.create_new3().show();
	}

}
