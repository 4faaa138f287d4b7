/*
 * Runs a news channel picker made of a horizontal tab strip of subscribed channels and a hideable
 * panel with two drag grids: the top grid holds subscribed channels and the bottom grid holds the
 * rest. setPingDao builds 25 built-in entries and splits them between the grids using the
 * comma-separated keys in CommonFunctions.myPingDao, writing a default of the first 14 when that
 * string is empty. pingdaoList mirrors the subscribed list for the tab strip and is rebuilt from
 * it after changes; chooseChannel indexes it and channelId holds the selected key. Tab rendering
 * shows or hides the FeedInfoFragment stored under each key in feedMap. Edit mode snapshots both
 * lists so closing the panel can roll them back, and an EventBus "refreshchannel" message rebuilds
 * the tabs and saves the order.
 */
package com.nordalix.mybus.newhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.utils.BaiDuPDEntity;
import com.nordalix.mybus.utils.DragAdapter;
import com.nordalix.mybus.utils.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint suppression covers the Activity-taking constructor; a fragment re-created by the system
 * goes through the no-arg one instead.
 */
@SuppressLint("ValidFragment")
public class TencentInformationFragmentNew extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreateView to the most recent instance and cleared in onDestroyView if it is still
	 * that instance.
	 */
	public static TencentInformationFragmentNew tencentInformationActivity;
	/**
	 * Context handed to the adapters and to PreParam.Save; setPingDao reads it, so it must be set
	 * before setPingDao runs.
	 */
	private Activity activity;
	private View view_fragment;
	private boolean bIsExit = false;
	private Handler handler = new Handler();
	private TextView tv_pindaotip,tv_allpindao,tv_1,tv_2,tv_bianju;
	private ImageView img_fenlei,img_fenleibg,img_close;
	/**
	 * pingdaoList feeds the tab strip and is rebuilt as a copy of pingdaoList_channel (top grid);
	 * pingdaoList_other backs the bottom grid; the temp lists are shallow snapshots taken on
	 * entering edit mode.
	 */
	private List<BaiDuPDEntity> pingdaoList,pingdaoList_channel,pingdaoList_other,temppingdaoList_channel,
	temppingdaoList_other;
	private DragGridView gridView_channel,gridView_channel_other;
	private HorizontalRouteListView my_listview;
	private DragAdapter dragAdapter,other_adapter;
	private MyDataAdapter myDataAdapter;
	/**
	 * True while the channel panel is open.
	 */
	public boolean ifBJPD =false;
	/**
	 * True while edit mode is on; it changes what a tap on either grid does.
	 */
	private boolean bianJuFlag=false;
	/**
	 * chooseChannel indexes pingdaoList and marks the selected tab; tempChooseChannel keeps its
	 * value from entering edit mode so close can restore it.
	 */
	public int chooseChannel = 0,tempChooseChannel = 0;
	private View view_channel,view_close;
	/**
	 * Keyed by channel key; every lookup that returns null is skipped, so a channel with no stored
	 * fragment only changes tab styling.
	 */
	private Map<String, FeedInfoFragment> feedMap = new HashMap<String, FeedInfoFragment>();
	/**
	 * channelId is the selected key and is also rewritten by MyDataAdapter.getView;
	 * deleteChannelId names a removed channel whose fragment the next render of the selected tab
	 * hides, after which it is reset to empty.
	 */
	private String channelId = "",tempChannelId="",deleteChannelId="";

	public TencentInformationFragmentNew(){}

	/**
	 * With the no-arg constructor, activity is taken from getActivity() in onCreateView, and the
	 * adapters and PreParam.Save receive this field.
	 */
	public TencentInformationFragmentNew(Activity activity){
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view_fragment = inflater.inflate(R.layout.layout_tencentinfo_activity, container, false);
		try {
			// The isRegistered check prevents a second registration, which EventBus rejects with
			// an exception.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tencentInformationActivity = this;
		if (activity == null) {
			activity = getActivity();
		}
		init();
		return view_fragment;
	}

	/**
	 * setPingDao must run before the tab adapter is attached, because getCount reads pingdaoList
	 * and setPingDao is what creates that list.
	 */
	public void init() {
		view_close = view_fragment.findViewById(R.id.view_close);
		view_close.setOnClickListener(this);
		tv_pindaotip = (TextView) view_fragment.findViewById(R.id.tv_pindaotip);
		img_close = (ImageView) view_fragment.findViewById(R.id.img_close);
		img_close.setOnClickListener(this);
		tv_allpindao = (TextView) view_fragment.findViewById(R.id.tv_allpindao);
		tv_allpindao.getPaint().setFakeBoldText(true);
		tv_1 = (TextView) view_fragment.findViewById(R.id.tv_1);
		tv_1.getPaint().setFakeBoldText(true);
		tv_2 = (TextView) view_fragment.findViewById(R.id.tv_2);
		tv_2.getPaint().setFakeBoldText(true);

		setPingDao();

		my_listview = (HorizontalRouteListView) view_fragment.findViewById(R.id.my_listview);
		myDataAdapter = new MyDataAdapter(activity);
		my_listview.setAdapter(myDataAdapter);

	}

	@Override
	public void onClick(View v) {
		// Handles three groups of ids: opening the panel, closing it, and toggling edit mode; any
		// other id does nothing.
		switch (v.getId()) {
			case R.id.img_fenlei:
			case R.id.img_fenleibg:
				// Opening clears the type flag on both grids and then sets "1" only on the
				// selected channel's entry; this needs chooseChannel to be a valid index into
				// pingdaoList_channel.
				ifBJPD = true;
				gridView_channel.setLoneFlag(false);
				view_channel.setVisibility(View.VISIBLE);
				for (int i = 0;i < pingdaoList_channel.size();i ++){
					pingdaoList_channel.get(i).setType("0");
				}
				for (int i = 0;i < pingdaoList_other.size();i ++){
					pingdaoList_other.get(i).setType("0");
				}
				tv_pindaotip.setText("点击选择频道");
				pingdaoList_channel.get(chooseChannel).setType("1");
				dragAdapter.notifyDataSetChanged();
				break;
			case R.id.img_close:
			case R.id.view_close:
				// Closing always hides the panel but rolls back only when a non-empty snapshot
				// exists, which means edit mode was entered and not left through its toggle;
				// leaving through the toggle empties the snapshots, so the edited order then
				// stays.
				ifBJPD = false;
				view_channel.setVisibility(View.GONE);
				if (temppingdaoList_channel==null || temppingdaoList_channel.size()<=0){
					return;
				}
				pingdaoList_channel.clear();
				pingdaoList_other.clear();
				// The snapshots hold the same entity objects, so only list membership and order
				// come back. type and deleteType must be reset by hand, as the loops below do.
				pingdaoList_channel.addAll(temppingdaoList_channel);
				pingdaoList_other.addAll(temppingdaoList_other);
				// Restores the key and index saved on entering edit mode, which undoes any
				// fallback to index 0 that doChannel made.
				channelId = tempChannelId;
				chooseChannel = tempChooseChannel;
				temppingdaoList_channel.clear();
				temppingdaoList_other.clear();
				// Index 0 (key "98") is pinned. The channel loop starts at 1, position 0 can't be
				// removed in edit mode, and doChannel falls back to it.
				for (int i = 1;i < pingdaoList_channel.size();i ++){
					pingdaoList_channel.get(i).setDeleteType("0");
				}
				for (int i = 0;i < pingdaoList_other.size();i ++){
					pingdaoList_other.get(i).setDeleteType("3");
				}
				// Tabs are rebuilt from the restored order; PreParam.Save is not called on this
				// path.
				pingdaoList.clear();
				pingdaoList.addAll(pingdaoList_channel);
				tv_bianju.setText("编辑");
				bianJuFlag = false;
				gridView_channel.setLoneFlag(false);
				myDataAdapter.notifyDataSetChanged();

				// After 300 ms, sums getSize over a fresh view of every tab and shrinks the strip
				// to that total if it is narrower than the strip's measured width. For example,
				// tabs of 80, 90 and 70 px in a 400 px strip give a width of 240. It then scrolls
				// to the selected tab. Each getView call here also commits a fragment transaction.
				try {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							int totalWidth = 0;
							for (int i = 0; i < pingdaoList.size(); i++) {
								View listItem = myDataAdapter.getView(i, null,null);
								totalWidth += HorizontalRouteListView.getSize(listItem, 0);
							}
							if (totalWidth<my_listview.getMeasuredWidth()){
								ViewGroup.LayoutParams layoutParams = my_listview.getLayoutParams();
								layoutParams.width = totalWidth;
								my_listview.setLayoutParams(layoutParams);
							}
							my_listview.setSelection(chooseChannel);
						}
					}, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
			case R.id.tv_bianju:
				bianJuFlag = !bianJuFlag;
				// Entering edit mode marks every subscribed channel except the pinned first one
				// with deleteType "1". It also saves the selection and shallow copies of both
				// lists so close can roll back, and turns on setLoneFlag for the top grid.
				if (bianJuFlag){
					tv_bianju.setText("完成");
					for (int i = 1;i < pingdaoList_channel.size();i ++){
						pingdaoList_channel.get(i).setDeleteType("1");
					}
					for (int i = 1;i < pingdaoList_other.size();i ++){
						pingdaoList_other.get(i).setDeleteType("3");
					}
					tv_pindaotip.setText("长按拖动调整排序");
					pingdaoList.clear();
					pingdaoList.addAll(pingdaoList_channel);
					tempChooseChannel=chooseChannel;
					gridView_channel.setLoneFlag(true);
					tempChannelId=channelId;
					temppingdaoList_channel = new ArrayList<>();
					temppingdaoList_other = new ArrayList<>();
					temppingdaoList_channel.addAll(pingdaoList_channel);
					temppingdaoList_other.addAll(pingdaoList_other);
				}else {
					// Leaving edit mode keeps the edited order, empties the snapshots so a later
					// close does not roll back, and rebuilds the tabs; saving happens only in
					// refreshChannel or in a top-grid tap outside edit mode.
					for (int i = 1;i < pingdaoList_channel.size();i ++){
						pingdaoList_channel.get(i).setDeleteType("0");
					}
					for (int i = 1;i < pingdaoList_other.size();i ++){
						pingdaoList_other.get(i).setDeleteType("3");
					}
					tv_pindaotip.setText("点击选择频道");
					tv_bianju.setText("编辑");
					gridView_channel.setLoneFlag(false);
					temppingdaoList_channel.clear();
					temppingdaoList_other.clear();
					pingdaoList.clear();
					pingdaoList.addAll(pingdaoList_channel);
				}
				dragAdapter.notifyDataSetChanged();
				other_adapter.notifyDataSetChanged();
				myDataAdapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * Creates all three lists and both grid adapters, so anything that reads those fields must run
	 * after this method.
	 */
	public void setPingDao(){
		img_fenlei = (ImageView) view_fragment.findViewById(R.id.img_fenlei);
		img_fenlei.setOnClickListener(this);
		img_fenleibg = (ImageView) view_fragment.findViewById(R.id.img_fenleibg);
		img_fenleibg.setOnClickListener(this);

		tv_bianju = (TextView) view_fragment.findViewById(R.id.tv_bianju);
		tv_bianju.setOnClickListener(this);
		tv_bianju.getPaint().setFakeBoldText(true);

		view_channel = view_fragment.findViewById(R.id.view_channel);

		gridView_channel = (DragGridView) view_fragment.findViewById(R.id.gridView_channel);
		gridView_channel_other = (DragGridView) view_fragment.findViewById(R.id.gridView_channel_other);

		pingdaoList = new ArrayList<>();
		pingdaoList_channel = new ArrayList<>();
		pingdaoList_other = new ArrayList<>();

		BaiDuPDEntity baiDuPDEntity1 = new BaiDuPDEntity("推荐","98","1");
		BaiDuPDEntity baiDuPDEntity2 = new BaiDuPDEntity("时事","100","0");
		BaiDuPDEntity baiDuPDEntity3 = new BaiDuPDEntity("财经","104","0");
		BaiDuPDEntity baiDuPDEntity4 = new BaiDuPDEntity("汽车","105","0");
		BaiDuPDEntity baiDuPDEntity5 = new BaiDuPDEntity("体育","106","0");
		BaiDuPDEntity baiDuPDEntity6 = new BaiDuPDEntity("娱乐","107","0");
		BaiDuPDEntity baiDuPDEntity7 = new BaiDuPDEntity("房产","108","0");
		BaiDuPDEntity baiDuPDEntity8 = new BaiDuPDEntity("科技","109","0");
		BaiDuPDEntity baiDuPDEntity9 = new BaiDuPDEntity("教育","110","0");
		BaiDuPDEntity baiDuPDEntity10 = new BaiDuPDEntity("时尚","111","0");
		BaiDuPDEntity baiDuPDEntity11 = new BaiDuPDEntity("人文","112","0");
		BaiDuPDEntity baiDuPDEntity12 = new BaiDuPDEntity("摄影","113","0");
		BaiDuPDEntity baiDuPDEntity13 = new BaiDuPDEntity("旅游","115","0");
		BaiDuPDEntity baiDuPDEntity14 = new BaiDuPDEntity("健康","116","0");
		BaiDuPDEntity baiDuPDEntity15 = new BaiDuPDEntity("星座命理","117","0");
		BaiDuPDEntity baiDuPDEntity16 = new BaiDuPDEntity("美食","118","0");
		BaiDuPDEntity baiDuPDEntity17 = new BaiDuPDEntity("家具","119","0");
		BaiDuPDEntity baiDuPDEntity18 = new BaiDuPDEntity("育儿","122","0");
		BaiDuPDEntity baiDuPDEntity19 = new BaiDuPDEntity("科普","123","0");
		BaiDuPDEntity baiDuPDEntity20 = new BaiDuPDEntity("动漫","128","0");
		BaiDuPDEntity baiDuPDEntity21 = new BaiDuPDEntity("图片","136","0");
		BaiDuPDEntity baiDuPDEntity22 = new BaiDuPDEntity("生活","143","0");
		BaiDuPDEntity baiDuPDEntity23 = new BaiDuPDEntity("社会","1002","0");
		BaiDuPDEntity baiDuPDEntity24 = new BaiDuPDEntity("国际","10001","0");
		BaiDuPDEntity baiDuPDEntity25 = new BaiDuPDEntity("视频","20001","0");
		// The order of insertion, not the variable numbering, sets the default layout: the first
		// 14 entries added become the default subscription.
		pingdaoList.add(baiDuPDEntity1);
		pingdaoList.add(baiDuPDEntity25);
		pingdaoList.add(baiDuPDEntity2);
		pingdaoList.add(baiDuPDEntity6);
		pingdaoList.add(baiDuPDEntity22);
		pingdaoList.add(baiDuPDEntity7);
		pingdaoList.add(baiDuPDEntity15);
		pingdaoList.add(baiDuPDEntity3);
		pingdaoList.add(baiDuPDEntity8);
		pingdaoList.add(baiDuPDEntity4);
		pingdaoList.add(baiDuPDEntity5);
		pingdaoList.add(baiDuPDEntity16);
		pingdaoList.add(baiDuPDEntity13);
		pingdaoList.add(baiDuPDEntity14);
		pingdaoList.add(baiDuPDEntity17);
		pingdaoList.add(baiDuPDEntity18);
		pingdaoList.add(baiDuPDEntity9);
		pingdaoList.add(baiDuPDEntity10);
		pingdaoList.add(baiDuPDEntity11);
		pingdaoList.add(baiDuPDEntity12);
		pingdaoList.add(baiDuPDEntity19);
		pingdaoList.add(baiDuPDEntity20);
		pingdaoList.add(baiDuPDEntity21);
		pingdaoList.add(baiDuPDEntity23);
		pingdaoList.add(baiDuPDEntity24);

		// Keys are matched in their stored order, so subscribed channels appear in that order.
		// Empty and unknown keys are skipped, and a key stored twice adds the same entity twice.
		// For example, "100,98," gives the entries keyed 100 and then 98, because split drops the
		// trailing empty token.
		if (!CommonFunctions.myPingDao.equals("")){
			String pingdaos = CommonFunctions.myPingDao;
			String [] pingdao = pingdaos.split(",");
			for (String content : pingdao){
				if (!content.equals("")){
					for (int x=0;x<pingdaoList.size();x++){
						if (content.equals(pingdaoList.get(x).getKey())){
							pingdaoList.get(x).setDeleteType("0");
							pingdaoList_channel.add(pingdaoList.get(x));
						}
					}
				}
			}

			// Any entry whose key was not matched goes to the bottom grid in table order with
			// deleteType "3".
			for (BaiDuPDEntity baiDuPDEntity : pingdaoList){
				boolean flag = false;
				for (BaiDuPDEntity baiDuPDEntity01 : pingdaoList_channel){
					if (baiDuPDEntity01.getKey().equals(baiDuPDEntity.getKey())){
						flag=true;
					}
				}
				if (!flag){
					baiDuPDEntity.setDeleteType("3");
					pingdaoList_other.add(baiDuPDEntity);
				}
			}
		}else {
			// With no saved order, the first 14 entries are subscribed and each key is appended
			// with a trailing comma, giving "98,20001,100,..."; the remaining 11 entries go to the
			// bottom grid.
			for (int i=0;i<pingdaoList.size();i++){
				if (i<14){
					pingdaoList.get(i).setDeleteType("0");
					pingdaoList_channel.add(pingdaoList.get(i));
					CommonFunctions.myPingDao += (pingdaoList.get(i).getKey()+",");
				}else {
					pingdaoList.get(i).setDeleteType("3");
					pingdaoList_other.add(pingdaoList.get(i));
				}
			}
			PreParam.Save(activity);
		}
		// The tab list starts as a copy of the subscribed list, and both lists hold the same
		// entity objects.
		pingdaoList.clear();
		for (BaiDuPDEntity baiDuPDEntity : pingdaoList_channel){
			pingdaoList.add(baiDuPDEntity);
		}

		dragAdapter = new DragAdapter(activity, pingdaoList_channel);
		other_adapter = new DragAdapter(activity, pingdaoList_other);
		gridView_channel.setAdapter(dragAdapter);
		gridView_channel_other.setAdapter(other_adapter);
		gridView_channel_other.setLoneFlag(false);
		gridView_channel.setNumColumns(4);
		gridView_channel_other.setNumColumns(4);
		gridView_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (bianJuFlag){
					if (position != 0) {
						doChannel(position);
					}
				}else {
					// Outside edit mode, a tap closes the panel and selects the channel; tapping
					// the channel that is already selected returns before anything is saved.
					ifBJPD = false;
					bianJuFlag = false;
					view_channel.setVisibility(View.GONE);
					if (channelId.equals(pingdaoList_channel.get(position).getKey())){
						return;
					}
					// Rebuilds the tabs and the comma-separated key string from the current grid
					// order before saving, so the order and the selection change together.
					pingdaoList.clear();
					CommonFunctions.myPingDao = "";
					for (BaiDuPDEntity baiDuPDEntity : pingdaoList_channel){
						pingdaoList.add(baiDuPDEntity);
						CommonFunctions.myPingDao += (baiDuPDEntity.getKey()+",");
					}
					PreParam.Save(activity);

					// The grid position equals the tab index here because pingdaoList was just
					// copied from the same list.
					chooseChannel = position;
					channelId = pingdaoList.get(chooseChannel).getKey();
					myDataAdapter.notifyDataSetChanged();
					try {
						// Same width fit as on close, but it scrolls to the tapped position.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								int totalWidth = 0;
								for (int i = 0; i < pingdaoList.size(); i++) {
									View listItem = myDataAdapter.getView(i, null,null);
									totalWidth += HorizontalRouteListView.getSize(listItem, 0);
								}
								if (totalWidth<my_listview.getMeasuredWidth()){
									ViewGroup.LayoutParams layoutParams = my_listview.getLayoutParams();
									layoutParams.width = totalWidth;
									my_listview.setLayoutParams(layoutParams);
								}
								my_listview.setSelection(position);
							}
						}, 300);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Clears the edit markers from all but the pinned first entry and puts the
					// toggle back to its non-edit label.
					for (int i = 1;i < pingdaoList_channel.size();i ++){
						pingdaoList_channel.get(i).setDeleteType("0");
					}
					tv_bianju.setText("编辑");
					dragAdapter.notifyDataSetChanged();
				}
			}
		});
		// Moves the tapped entry to the end of the subscribed list. In edit mode it gets
		// deleteType "1" after the adapters are notified, so the marker shows at the next redraw.
		// Outside edit mode it gets "0" and PreParam.Save runs, but pingdaoList and myPingDao are
		// not rebuilt here, so the tab strip gains the entry only at a later rebuild such as
		// refreshChannel.
		gridView_channel_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaiDuPDEntity baiDuPDEntity = pingdaoList_other.get(position);
				pingdaoList_other.remove(position);
				if (bianJuFlag){
					baiDuPDEntity.setType("0");
					pingdaoList_channel.add(baiDuPDEntity);
					dragAdapter.notifyDataSetChanged();
					other_adapter.notifyDataSetChanged();
					baiDuPDEntity.setDeleteType("1");
				}else {
					baiDuPDEntity.setDeleteType("0");
					baiDuPDEntity.setType("0");
					pingdaoList_channel.add(baiDuPDEntity);
					dragAdapter.notifyDataSetChanged();
					other_adapter.notifyDataSetChanged();
					myDataAdapter.notifyDataSetChanged();
					PreParam.Save(activity);
				}
			}
		});


	}

	/**
	 * Moves a subscribed channel to the front of the bottom grid. If it was the selected channel,
	 * its key goes to deleteChannelId and the selection falls back to key "98" at index 0. The
	 * tabs and the saved string stay unchanged until a rebuild.
	 */
	public void doChannel(int position) {
		BaiDuPDEntity baiDuPDEntity = pingdaoList_channel.get(position);
		pingdaoList_channel.remove(position);
		baiDuPDEntity.setDeleteType("3");
		baiDuPDEntity.setType("0");
		if (channelId.equals(baiDuPDEntity.getKey())){
			deleteChannelId = channelId;
			channelId = "98";
			chooseChannel = 0;
		}
		pingdaoList_other.add(0,baiDuPDEntity);
		dragAdapter.notifyDataSetChanged();
		other_adapter.notifyDataSetChanged();
	}

	/**
	 * Like doChannel, but it also drops the entity from the tab list, refreshes the tabs and calls
	 * PreParam.Save; channelId, chooseChannel, the entity's type and myPingDao are left as they
	 * were.
	 */
	public void dotempChannel(int position) {
		BaiDuPDEntity baiDuPDEntity = pingdaoList_channel.get(position);
		pingdaoList_channel.remove(position);
		pingdaoList.remove(baiDuPDEntity);
		baiDuPDEntity.setDeleteType("3");
		pingdaoList_other.add(0,baiDuPDEntity);
		dragAdapter.notifyDataSetChanged();
		other_adapter.notifyDataSetChanged();
		myDataAdapter.notifyDataSetChanged();
		PreParam.Save(activity);

	}

	/**
	 * Rebuilds the tabs and myPingDao from the subscribed list, saves, and then finds the selected
	 * key again; for example, key "105" now at position 2 sets chooseChannel to 2. If the key is
	 * gone, chooseChannel keeps its old value, and if the key appears twice, the last match wins.
	 * No adapter is notified.
	 */
	public void refreshChannel() {
		pingdaoList.clear();
		CommonFunctions.myPingDao = "";
		for (BaiDuPDEntity baiDuPDEntity : pingdaoList_channel){
			pingdaoList.add(baiDuPDEntity);
			CommonFunctions.myPingDao += (baiDuPDEntity.getKey()+",");
		}
		PreParam.Save(activity);
		for (int i=0;i<pingdaoList.size();i++){
			if (channelId.equals(pingdaoList.get(i).getKey())){
				chooseChannel = i;
			}
		}
	}

	/**
	 * Performs the same steps as refreshChannel.
	 */
	public void refreshChannelTemp() {
		pingdaoList.clear();
		CommonFunctions.myPingDao = "";
		for (BaiDuPDEntity baiDuPDEntity : pingdaoList_channel){
			pingdaoList.add(baiDuPDEntity);
			CommonFunctions.myPingDao += (baiDuPDEntity.getKey()+",");
		}
		PreParam.Save(activity);
		for (int i=0;i<pingdaoList.size();i++){
			if (channelId.equals(pingdaoList.get(i).getKey())){
				chooseChannel = i;
			}
		}
	}
	/**
	 * Adapter for the tab strip over pingdaoList. Rendering has side effects: each getView call
	 * commits a fragment transaction and, for the selected position, rewrites channelId, so even
	 * the measuring calls in the width-fit runnables switch feed fragments.
	 */
	class MyDataAdapter extends BaseAdapter {
		private Context context;

		public MyDataAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return pingdaoList.size();
		}

		/**
		 * Returns the position itself, not the entity.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder =null;
			if(convertView ==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_baidunews,null);
				viewHolder.tv_pingdao = (TextView) convertView.findViewById(R.id.tv_pingdao);
				viewHolder.img_hover = (ImageView) convertView.findViewById(R.id.img_hover);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_pingdao.setText(pingdaoList.get(position).getName());
			// A transaction is started on every call and committed in both branches, with state
			// loss allowed so the commit does not throw after the fragment manager has saved its
			// state.
			FragmentTransaction fragmentTransaction =getFragmentManager().beginTransaction();
			TextPaint tp = viewHolder.tv_pingdao.getPaint();
			if (position == chooseChannel){
				viewHolder.tv_pingdao.setTextColor(getResources().getColor(R.color.newpage_tomato));
				tp.setFakeBoldText(true);
				viewHolder.img_hover.setVisibility(View.VISIBLE);
				// Keeps channelId in step with chooseChannel whenever the selected tab is drawn.
				channelId = pingdaoList.get(position).getKey();
				try {
					// A pending deleteChannelId from doChannel is used once here: its fragment is
					// hidden in the same transaction that shows the new selection.
					if (!deleteChannelId.equals("")){
						FeedInfoFragment deletedFragment = feedMap.get(deleteChannelId);
						if (deletedFragment != null) {
							fragmentTransaction.hide(deletedFragment);
						}
						deleteChannelId = "";
					}
					FeedInfoFragment feedInfoFragment = feedMap.get(pingdaoList.get(position).getKey());
					if (feedInfoFragment != null) {
						fragmentTransaction.show(feedInfoFragment);
					}
					fragmentTransaction.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				viewHolder.tv_pingdao.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
				tp.setFakeBoldText(false);
				viewHolder.img_hover.setVisibility(View.GONE);
				try {
					FeedInfoFragment feedInfoFragment = feedMap.get(pingdaoList.get(position).getKey());
					if (feedInfoFragment != null) {
						fragmentTransaction.hide(feedInfoFragment);
					}
					fragmentTransaction.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A tap on a tab whose fragment exists and is visible asks that fragment to refresh.
			// Otherwise the current channel's fragment is hidden and this tab becomes selected,
			// and the redraw from notifyDataSetChanged shows the matching fragment.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FeedInfoFragment feedInfoFragment = feedMap.get(pingdaoList.get(position).getKey());
					if (feedInfoFragment!=null && !feedInfoFragment.isHidden()){
						feedInfoFragment.onRefresh();
					}else {
						if (!channelId.equals(pingdaoList.get(position).getKey())){
							FeedInfoFragment currentFragment = feedMap.get(channelId);
							if (currentFragment != null) {
								FragmentTransaction fragmentTransaction =getFragmentManager().beginTransaction();
								fragmentTransaction.hide(currentFragment);
								fragmentTransaction.commitAllowingStateLoss();
							}
						}
						chooseChannel = position;
						myDataAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}


		private class ViewHolder{
			public TextView tv_pingdao;
			public ImageView img_hover;
		}

	}

	/**
	 * Reattaching the same adapter makes the strip rebuild its views, which reruns getView and its
	 * show/hide transactions; the null checks cover calls made before onCreateView.
	 */
	public void resume() {
		if (my_listview != null && myDataAdapter != null){
			my_listview.setAdapter(myDataAdapter);
		}
	}

	/**
	 * EventBus生命周期结束方法
	 */
	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; any exception during unregistering is
		// swallowed.
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		} catch (Exception e) {
		}
		if (tencentInformationActivity == this) {
			tencentInformationActivity = null;
		}
		super.onDestroyView();
	}

	/**
	 * EventBus接收数据处理
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageEvent event) {
		// Only "refreshchannel" is acted on and every other message is ignored; refreshChannel
		// notifies no adapter, so the tabs show the new order at their next redraw.
		String message = event.getMessage();
		if (message.equals("refreshchannel")) {
			refreshChannel();
		}
	}

}
