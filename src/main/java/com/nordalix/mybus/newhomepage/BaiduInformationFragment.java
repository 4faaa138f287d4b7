/*
 * Shows a news screen with a horizontal strip of channel tabs above a container that holds one
 * feed fragment per channel. Each feed fragment is created the first time its channel is selected
 * and is then only shown or hidden. setPingDaoBaidu builds a fixed catalogue of channels. It
 * splits them into subscribed and unsubscribed lists using the comma-separated key string in
 * CommonFunctions.myPingDaoBiadu. The subscribed list is mirrored into pingdaoList, which the tab
 * adapter renders. A panel with two drag grids lets the user pick, reorder, add and remove
 * channels. MyDataAdapter.getView keeps the selected index and key in step and runs the fragment
 * transactions.
 */
package com.nordalix.mybus.newhomepage;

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

import com.nordalix.mybus.NewHomePageActivity;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.utils.BaiDuPDEntity;
import com.nordalix.mybus.utils.DragAdapter;
import com.nordalix.mybus.utils.DragGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaiduInformationFragment extends Fragment implements View.OnClickListener{

    private HorizontalRouteListView my_listview;
    private MyDataAdapter myDataAdapter;
    private Activity activity;
    private View view_fragment;
    private boolean bIsExit = false;
    private Handler handler = new Handler();
    private View view_channel;
    private DragGridView gridView_channel,gridView_channel_other;
    private DragAdapter dragAdapter;
    private DragAdapter other_adapter;
    /**
     * Rows of the tab strip. After each resync it holds the same entity objects, in the same
     * order, as pingdaoList_channel, so a mark set through one list is seen through the other.
     */
    private List<BaiDuPDEntity> pingdaoList;
    /**
     * Subscribed channels backing the upper grid. Position 0 is treated as fixed: it is never
     * marked deletable, and clicks on it in edit mode are ignored.
     */
    private List<BaiDuPDEntity> pingdaoList_channel;
    /**
     * Catalogue entries that are not subscribed, backing the lower grid. Entries are moved between
     * this list and pingdaoList_channel, never copied.
     */
    private List<BaiDuPDEntity> pingdaoList_other;
    private ImageView img_fenlei,img_fenleibg,img_close;
    /**
     * True while the channel panel is open. It is set when the panel is opened and cleared when it
     * is closed or a channel is picked in it.
     */
    public boolean ifBJPD = false;
    /**
     * Edit mode of the panel. While it is true, tapping the upper grid removes a channel and
     * tapping the lower grid adds one without saving.
     */
    private boolean bianJuFlag = false;
    /**
     * Index into pingdaoList of the selected tab. getView highlights this row and derives
     * channelId from it, so changing the index and re-rendering is how selection moves.
     */
    public int chooseChannel = 0;
    public int tempChooseChannel = 0;
    private TextView tv_bianju;
    private TextView tv_pindaotip;
    /**
     * Shallow snapshots taken when edit mode starts. Closing the panel during editing restores
     * list order and membership from them, but the entity objects are shared, so field changes are
     * not undone.
     */
    private List<BaiDuPDEntity> temppingdaoList_channel;
    private List<BaiDuPDEntity> temppingdaoList_other;
    public BaiduInformationFragment tencentInformationActivity;
    /**
     * Channel key to feed fragment. Entries are added once per key and never removed, so returning
     * to a channel shows its existing fragment instead of building a new one.
     */
    private Map<String, FeedInfoBaiduFragment> feedMap = new HashMap<>();
    /**
     * Key of the selected channel. It starts empty, so the first render of row chooseChannel sets
     * it.
     */
    private String channelId = "";
    private String tempChannelId = "";
    /**
     * Key whose fragment the next render of the selected row must hide. An empty string means
     * nothing is pending.
     */
    private String deleteChannelId = "";
    private View view_close;
    private TextView tv_allpindao,tv_1,tv_2;
    /**
     * Read from the arguments and passed to each new feed fragment under "flag".
     */
    private boolean ifRtime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach already read the same argument. Reading it again here gives the same value,
        // because both read one arguments bundle.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ifRtime = arguments.getBoolean("ifRtime", false);
        }
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view_fragment = inflater.inflate(
                R.layout.layout_tencentinfo_activity, container, false);
        // The isRegistered check avoids registering this instance twice if the view is created
        // again. EventBus throws on a second registration of the same subscriber.
        try {
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        tencentInformationActivity = BaiduInformationFragment.this;
        // init needs view_fragment, which is inflated just above.
        init();
        return view_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            ifRtime = arguments.getBoolean("ifRtime", false);
        }
        activity = (Activity) context;
    }

    /**
     * Passing the flag through setArguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static BaiduInformationFragment newInstance(boolean ifRtime) {
        BaiduInformationFragment fragment = new BaiduInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ifRtime", ifRtime);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void init() {
        view_close = view_fragment
                .findViewById(R.id.view_close);
        view_close.setOnClickListener(this);
        tv_pindaotip = (TextView) view_fragment
                .findViewById(R.id.tv_pindaotip);
        img_close = (ImageView) view_fragment
                .findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        tv_allpindao = (TextView) view_fragment.findViewById(R.id.tv_allpindao);
        tv_allpindao.getPaint().setFakeBoldText(true);
        tv_1 = (TextView) view_fragment.findViewById(R.id.tv_1);
        tv_1.getPaint().setFakeBoldText(true);
        tv_2 = (TextView) view_fragment.findViewById(R.id.tv_2);
        tv_2.getPaint().setFakeBoldText(true);
        // This must run before the adapter is built. getCount reads pingdaoList, which
        // setPingDaoBaidu creates. Setting the adapter then renders row chooseChannel (0 at
        // first), which sets channelId and adds the first feed fragment.
        setPingDaoBaidu();

        //默认频道
        my_listview = (HorizontalRouteListView) view_fragment.findViewById(R.id.my_listview);
        myDataAdapter = new MyDataAdapter(activity);
        my_listview.setAdapter(myDataAdapter);
    }

    @Override
    public void onClick(View view) {
        // Handles three groups: opening the channel panel, closing it, and toggling its edit mode.
        switch (view.getId()){
            case R.id.img_fenlei:
            case R.id.img_fenleibg:
                ifBJPD = true;
                gridView_channel.setLoneFlag(false);
                view_channel.setVisibility(View.VISIBLE);
                // All type marks are reset before the selected entry gets "1". This relies on
                // pingdaoList_channel having the same order as pingdaoList, since chooseChannel
                // indexes the tab strip.
                for (int i = 0; i < pingdaoList_channel.size(); i++) {
                    pingdaoList_channel.get(i).setType("0");
                }
                for (int i = 0; i < pingdaoList_other.size(); i++) {
                    pingdaoList_other.get(i).setType("0");
                }
                tv_pindaotip.setText("点击选择频道");
                pingdaoList_channel.get(chooseChannel).setType("1");
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.img_close:
            case R.id.view_close:
                ifBJPD = false;
                view_channel.setVisibility(View.GONE);
                // A non-empty snapshot exists only when edit mode was entered and not left with
                // the edit toggle, because leaving it clears the snapshot. In every other case,
                // closing just hides the panel.
                if (temppingdaoList_channel != null && temppingdaoList_channel.size() > 0) {
                    pingdaoList_channel.clear();
                    pingdaoList_other.clear();
                    pingdaoList_channel.addAll(temppingdaoList_channel);
                    pingdaoList_other.addAll(temppingdaoList_other);
                    channelId = tempChannelId;
                    chooseChannel = tempChooseChannel;
                    temppingdaoList_channel.clear();
                    temppingdaoList_other.clear();
                    // Index 0 is skipped in the channel loop, so the first channel never gets a
                    // delete mark.
                    for (int i = 1; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    // Every unsubscribed entry gets "3", the same mark setPingDaoBaidu gives the
                    // lower grid.
                    for (int i = 0; i < pingdaoList_other.size(); i++) {
                        pingdaoList_other.get(i).setDeleteType("3");
                    }
                    pingdaoList.clear();
                    pingdaoList.addAll(pingdaoList_channel);
                    tv_bianju.setText("编辑");
                    bianJuFlag = false;
                    gridView_channel.setLoneFlag(false);
                    myDataAdapter.notifyDataSetChanged();
                    try {
                        // The 300 ms delay gives the list time to lay out with the restored data.
                        // The loop sums each tab's width from fresh getView rows. That also reruns
                        // the fragment transactions and save for the selected row. If the tabs are
                        // narrower than the list, its width shrinks to fit: five 120 px tabs in a
                        // 1080 px list give a 600 px width.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                int totalWidth = 0;
                                for (int i = 0, len = pingdaoList.size(); i < len; i++) {
                                    View view = myDataAdapter.getView(i, null, null);
                                    totalWidth += my_listview.getSize(view, 0);
                                }
                                if (totalWidth < my_listview.getMeasuredWidth()) {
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
                }
                break;
            case R.id.tv_bianju:
                // The first toggle turns edit mode on, because bianJuFlag starts false. So the
                // snapshot lists exist before the off branch clears them.
                bianJuFlag = !bianJuFlag;
                if (bianJuFlag) {
                    tv_bianju.setText("完成");
                    // Entries from index 1 on are marked "1" so they can be removed. The first
                    // channel keeps its mark.
                    for (int i = 1; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("1");
                    }
                    for (int i = 1; i < pingdaoList_other.size(); i++) {
                        pingdaoList_other.get(i).setDeleteType("3");
                    }
                    tv_pindaotip.setText("长按拖动调整排序");
                    pingdaoList.clear();
                    pingdaoList.addAll(pingdaoList_channel);
                    // Selection and both lists are snapshotted so closing the panel can undo this
                    // editing session.
                    tempChooseChannel = chooseChannel;
                    gridView_channel.setLoneFlag(true);
                    tempChannelId = channelId;
                    temppingdaoList_channel = new ArrayList<>();
                    temppingdaoList_other = new ArrayList<>();
                    temppingdaoList_channel.addAll(pingdaoList_channel);
                    temppingdaoList_other.addAll(pingdaoList_other);
                } else {
                    // Leaving edit mode keeps the edits but does not save them. The key string is
                    // rewritten later, when a channel is picked in the upper grid or
                    // refreshChannel runs.
                    for (int i = 1; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    for (int i = 1; i < pingdaoList_other.size(); i++) {
                        pingdaoList_other.get(i).setDeleteType("3");
                    }
                    tv_pindaotip.setText("点击选择频道");
                    tv_bianju.setText("编辑");
                    gridView_channel.setLoneFlag(false);
                    // Clearing the snapshot makes a later close keep the edited lists instead of
                    // reverting them.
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
     * Shuts the app down in four independent steps, each in its own try so one failure does not
     * stop the rest. It posts the close broadcast event, cancels the wait-bus notification and
     * clears its reference, and evicts each key in CommonFunctions.zdySet from the image loader's
     * disk and memory caches. Finally it asks NewHomePageActivity.activity to exit.
     */
    public static void exitApp(Context context) {
        EventBus.getDefault().post(new MessageEvent(CommonFunctions.AppClose_Broadcast));
        try {
            if (MaintTabUtil.waitBusAlertOnNotifyBar != null) {
                MaintTabUtil.waitBusAlertOnNotifyBar.cancelNotification();
                MaintTabUtil.waitBusAlertOnNotifyBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (String s : CommonFunctions.zdySet) {
                DiskCacheUtils.removeFromCache(s, ImageLoader.getInstance().getDiskCache());
                MemoryCacheUtils.removeFromCache(s, ImageLoader.getInstance().getMemoryCache());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NewHomePageActivity.activity.exitApp();
        } catch (Exception e) {
        }
    }

    /**
     * Binds the panel views, builds the catalogue, and splits it into subscribed and unsubscribed
     * lists. It then wires both grids and their click handlers.
     */
    public void setPingDaoBaidu(){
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
        BaiDuPDEntity baiDuPDEntity1 = new BaiDuPDEntity("推荐","1022","1");
        BaiDuPDEntity baiDuPDEntity2 = new BaiDuPDEntity("娱乐","1001","0");
        BaiDuPDEntity baiDuPDEntity3 = new BaiDuPDEntity("视频","1057","0");
        BaiDuPDEntity baiDuPDEntity4 = new BaiDuPDEntity("热讯","1081","0");
        BaiDuPDEntity baiDuPDEntity5 = new BaiDuPDEntity("健康","1043","0");
        BaiDuPDEntity baiDuPDEntity6 = new BaiDuPDEntity("军事","1012","0");
        BaiDuPDEntity baiDuPDEntity7 = new BaiDuPDEntity("母婴","1042","0");
        BaiDuPDEntity baiDuPDEntity8 = new BaiDuPDEntity("生活","1035","0");
        BaiDuPDEntity baiDuPDEntity9 = new BaiDuPDEntity("游戏","1040","0");

        BaiDuPDEntity baiDuPDEntity10 = new BaiDuPDEntity("汽车","1007","0");
        BaiDuPDEntity baiDuPDEntity11 = new BaiDuPDEntity("财经","1006","0");
        BaiDuPDEntity baiDuPDEntity12 = new BaiDuPDEntity("科技","1013","0");
        BaiDuPDEntity baiDuPDEntity13 = new BaiDuPDEntity("热点","1021","0");
        BaiDuPDEntity baiDuPDEntity14 = new BaiDuPDEntity("图集","1068","0");
        BaiDuPDEntity baiDuPDEntity15 = new BaiDuPDEntity("搞笑","1025","0");
        BaiDuPDEntity baiDuPDEntity16 = new BaiDuPDEntity("体育","1002","0");
        BaiDuPDEntity baiDuPDEntity17 = new BaiDuPDEntity("时尚","1009","0");
        BaiDuPDEntity baiDuPDEntity18 = new BaiDuPDEntity("女人","1034","0");
        BaiDuPDEntity baiDuPDEntity19 = new BaiDuPDEntity("本地","1080","0");
        BaiDuPDEntity baiDuPDEntity20 = new BaiDuPDEntity("看点","1047","0");
        BaiDuPDEntity baiDuPDEntity21 = new BaiDuPDEntity("动漫","1055","0");
        BaiDuPDEntity baiDuPDEntity22 = new BaiDuPDEntity("小品","1062","0");
        BaiDuPDEntity baiDuPDEntity23 = new BaiDuPDEntity("文化","1036","0");
        BaiDuPDEntity baiDuPDEntity24 = new BaiDuPDEntity("手机","1005","0");
        BaiDuPDEntity baiDuPDEntity25 = new BaiDuPDEntity("房产","1008","0");
        pingdaoList.add(baiDuPDEntity1);
        pingdaoList.add(baiDuPDEntity2);
        pingdaoList.add(baiDuPDEntity3);
        pingdaoList.add(baiDuPDEntity4);
        pingdaoList.add(baiDuPDEntity5);
        pingdaoList.add(baiDuPDEntity6);
        pingdaoList.add(baiDuPDEntity7);
        pingdaoList.add(baiDuPDEntity8);
        pingdaoList.add(baiDuPDEntity9);
        pingdaoList.add(baiDuPDEntity10);
        pingdaoList.add(baiDuPDEntity11);
        pingdaoList.add(baiDuPDEntity12);
        pingdaoList.add(baiDuPDEntity13);
        pingdaoList.add(baiDuPDEntity14);
        pingdaoList.add(baiDuPDEntity15);
        pingdaoList.add(baiDuPDEntity16);
        pingdaoList.add(baiDuPDEntity17);
        pingdaoList.add(baiDuPDEntity18);
        pingdaoList.add(baiDuPDEntity19);
        pingdaoList.add(baiDuPDEntity20);
        pingdaoList.add(baiDuPDEntity21);
        pingdaoList.add(baiDuPDEntity22);
        pingdaoList.add(baiDuPDEntity23);
        pingdaoList.add(baiDuPDEntity24);
        pingdaoList.add(baiDuPDEntity25);

        // A saved key string drives the split. "-999" is rewritten to "1022", and "1022" is put in
        // front if missing: "1001,1057," becomes "1022,1001,1057,". Subscribed order follows the
        // string. split drops the trailing empty element, and keys not in the catalogue are
        // ignored.
        if(!CommonFunctions.myPingDaoBiadu.equals("")){
            CommonFunctions.myPingDaoBiadu = CommonFunctions.myPingDaoBiadu.replace("-999","1022");
            if(!CommonFunctions.myPingDaoBiadu.contains("1022")){
                CommonFunctions.myPingDaoBiadu = "1022" + "," + CommonFunctions.myPingDaoBiadu;
            }
            String[] pindaoList = CommonFunctions.myPingDaoBiadu.split(",");
            for(String key:pindaoList){
                if(!key.equals("")){
                    // A key repeated in the saved string would add the same entity twice, since
                    // each key is matched against the whole catalogue.
                    for(int i=0;i<pingdaoList.size();i++){
                        if(key.equals(pingdaoList.get(i).getKey())){
                            pingdaoList.get(i).setDeleteType("0");
                            pingdaoList_channel.add(pingdaoList.get(i));
                        }
                    }
                }
            }
            // Unsubscribed entries keep catalogue order and are marked "3".
            for(BaiDuPDEntity baiDuPDEntity : pingdaoList){
                boolean flag = false;
                for(BaiDuPDEntity channelEntity : pingdaoList_channel){
                    if(channelEntity.getKey().equals(baiDuPDEntity.getKey())){
                        flag = true;
                    }
                }
                if(flag == false){
                    baiDuPDEntity.setDeleteType("3");
                    pingdaoList_other.add(baiDuPDEntity);
                }
            }
        }else{
            // With no saved string, the first 14 catalogue entries (keys 1022 through 1068) become
            // subscribed and the other 11 go to the lower grid. The key string is built with a
            // trailing comma, like "1022,1001,...,1068,", before saving.
            for(int i=0;i<pingdaoList.size();i++){
                if(i < 14){
                    pingdaoList.get(i).setDeleteType("0");
                    pingdaoList_channel.add(pingdaoList.get(i));
                    CommonFunctions.myPingDaoBiadu = CommonFunctions.myPingDaoBiadu + pingdaoList.get(i).getKey() + ",";
                }else{
                    pingdaoList.get(i).setDeleteType("3");
                    pingdaoList_other.add(pingdaoList.get(i));
                }
            }
            PreParam.Save(activity);
        }
        // The tab strip is rebuilt to hold only the subscribed entries, in subscribed order.
        pingdaoList.clear();
        for(BaiDuPDEntity baiDuPDEntity : pingdaoList_channel){
            pingdaoList.add(baiDuPDEntity);
        }
        // Both adapters wrap the live lists, so each change to a list needs notifyDataSetChanged
        // on the matching adapter.
        dragAdapter = new DragAdapter(activity,pingdaoList_channel);
        other_adapter = new DragAdapter(activity,pingdaoList_other);
        gridView_channel.setAdapter(dragAdapter);
        gridView_channel_other.setAdapter(other_adapter);
        gridView_channel_other.setLoneFlag(false);
        gridView_channel.setNumColumns(4);
        gridView_channel_other.setNumColumns(4);

        gridView_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In edit mode a tap removes the channel. Otherwise a tap selects it and closes
                // the panel.
                if (bianJuFlag) {
                    // 第一个频道不可删除
                    if (i != 0) {
                        doChannel(i);
                    }
                } else {
                    ifBJPD = false;
                    bianJuFlag = false;
                    view_channel.setVisibility(View.GONE);
                    // Tapping the already selected channel only closes the panel, with no resync
                    // or save.
                    if(channelId.equals(pingdaoList_channel.get(i).getKey())){
                        return;
                    }
                    // The tab strip and key string are rebuilt from the upper grid's current
                    // order, which may have been changed by dragging, and then saved.
                    pingdaoList.clear();
                    CommonFunctions.myPingDaoBiadu = "";
                    for (BaiDuPDEntity baiDuPDEntity : pingdaoList_channel) {
                        pingdaoList.add(baiDuPDEntity);
                        CommonFunctions.myPingDaoBiadu = CommonFunctions.myPingDaoBiadu + baiDuPDEntity.getKey() +",";
                    }
                    PreParam.Save(activity);
                    // Setting the index and re-rendering lets getView set channelId and show the
                    // feed. The key is also set here so later checks see it right away.
                    chooseChannel = i;
                    channelId = pingdaoList.get(chooseChannel).getKey();
                    myDataAdapter.notifyDataSetChanged();
                    try {
                        // This is the same delayed fit-to-width as on close. In setSelection(i), i
                        // is the clicked position, because the loop's own i has gone out of scope
                        // there.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                int totalWidth = 0;
                                for (int i = 0, len = pingdaoList.size(); i < len; i++) {
                                    View view = myDataAdapter.getView(i, null, null);
                                    totalWidth += my_listview.getSize(view, 0);
                                }
                                if (totalWidth < my_listview.getMeasuredWidth()) {
                                    ViewGroup.LayoutParams layoutParams = my_listview.getLayoutParams();
                                    layoutParams.width = totalWidth;
                                    my_listview.setLayoutParams(layoutParams);
                                }
                                my_listview.setSelection(i);
                            }
                        }, 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Delete marks are reset from index 1 on, matching the first channel's fixed
                    // status.
                    for(int ii=1;ii< pingdaoList_channel.size();ii++){
                        pingdaoList_channel.get(ii).setDeleteType("0");
                    }
                    tv_bianju.setText("编辑");
                    dragAdapter.notifyDataSetChanged();
                }
            }
        });
        gridView_channel_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The entry is moved from the lower grid to the end of the upper grid.
                BaiDuPDEntity baiDuPDEntity = pingdaoList_other.get(i);
                pingdaoList_other.remove(i);
                // In edit mode the added channel is marked deletable and not saved, so closing the
                // panel before the edit toggle reverts it through the snapshot.
                if (bianJuFlag) {
                    baiDuPDEntity.setType("0");
                    pingdaoList_channel.add(baiDuPDEntity);
                    dragAdapter.notifyDataSetChanged();
                    other_adapter.notifyDataSetChanged();
                    baiDuPDEntity.setDeleteType("1");
                } else {
                    // pingdaoList and the key string are not rebuilt here. The new channel reaches
                    // the tab strip when a later step copies pingdaoList_channel into pingdaoList.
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
     * Moves a subscribed channel to the front of the lower grid. pingdaoList is untouched, so the
     * tab strip keeps the channel until the next resync.
     */
    public void doChannel(int i) {
        BaiDuPDEntity baiDuPDEntity = pingdaoList_channel.get(i);
        pingdaoList_channel.remove(i);
        baiDuPDEntity.setDeleteType("3");
        baiDuPDEntity.setType("0");
        // Removing the selected channel falls back to index 0. channelId gets a value that is not
        // a catalogue key. The old key is kept in deleteChannelId so the next render hides its
        // feed fragment.
        if(channelId.equals(baiDuPDEntity.getKey())){
            deleteChannelId = channelId;
            channelId = "98";
            chooseChannel = 0;
        }
        pingdaoList_other.add(0, baiDuPDEntity);
        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();
    }

    /**
     * Like doChannel, but it also removes the entry from the tab strip right away and saves. It
     * does not change channelId or chooseChannel.
     */
    public void dotempChannel(int i) {
        BaiDuPDEntity baiDuPDEntity = pingdaoList_channel.get(i);
        pingdaoList_channel.remove(i);
        pingdaoList.remove(baiDuPDEntity);
        baiDuPDEntity.setDeleteType("3");
        pingdaoList_other.add(0, baiDuPDEntity);
        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();
        myDataAdapter.notifyDataSetChanged();
        PreParam.Save(activity);
    }
    /**
     * Rebuilds the tab strip and key string from the upper grid's order, for example "1022,1001,",
     * saves, and re-finds the selected index by key. If channelId matches no entry, such as "98"
     * after a removal, chooseChannel keeps its old value. No adapter is notified here.
     */
    public void refreshChannel() {
        pingdaoList.clear();
        CommonFunctions.myPingDaoBiadu = "";
        for (BaiDuPDEntity baiDuPDEntity : pingdaoList_channel) {
            pingdaoList.add(baiDuPDEntity);
            CommonFunctions.myPingDaoBiadu = CommonFunctions.myPingDaoBiadu + baiDuPDEntity.getKey() +",";
        }
        PreParam.Save(activity);
        for (int i = 0; i < pingdaoList.size(); i++) {
            if(channelId.equals(pingdaoList.get(i).getKey())){
                chooseChannel = i;
            }
        }
    }

    /**
     * The same steps as refreshChannel: resync, save, and re-find the selected index.
     */
    public void refreshChannelTemp() {
        pingdaoList.clear();
        CommonFunctions.myPingDaoBiadu = "";
        for (BaiDuPDEntity baiDuPDEntity : pingdaoList_channel) {
            pingdaoList.add(baiDuPDEntity);
            CommonFunctions.myPingDaoBiadu = CommonFunctions.myPingDaoBiadu + baiDuPDEntity.getKey() +",";
        }
        PreParam.Save(activity);
        for (int i = 0; i < pingdaoList.size(); i++) {
            if(channelId.equals(pingdaoList.get(i).getKey())){
                chooseChannel = i;
            }
        }
    }

    /**
     * Setting the adapter again rebuilds the tab rows, and getView then shows the selected feed
     * again. The null checks cover calls made before onCreateView.
     */
    public void resume() {
        if(null != my_listview && null != myDataAdapter){
            my_listview.setAdapter(myDataAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        // This undoes the registration made in onCreateView.
        try{
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }catch (Exception e){

        }
        super.onDestroyView();
    }

    /**
     * Renders the tab strip and also acts as the selection controller. Each getView call runs a
     * fragment transaction for its row, and tapping a row changes chooseChannel and re-renders.
     */
    class MyDataAdapter extends BaseAdapter {
        private Context context;
        public MyDataAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return pingdaoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_baidunews, null);
                holder.tv_pingdao = (TextView) convertView.findViewById(R.id.tv_pingdao);
                holder.img_hover = (ImageView) convertView.findViewById(R.id.img_hover);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_pingdao.setText(pingdaoList.get(position).getName());
            TextPaint textPaint = holder.tv_pingdao.getPaint();
            // Each call starts and commits its own transaction in both branches.
            // commitAllowingStateLoss avoids an exception if the state has already been saved, at
            // the cost of losing that change if the state is restored.
            FragmentTransaction beginTransaction = getFragmentManager()
                    .beginTransaction();
            if (position == chooseChannel) {
                holder.tv_pingdao.setTextColor(getResources().getColor(R.color.newpage_tomato));
                textPaint.setFakeBoldText(true);
                holder.img_hover.setVisibility(View.VISIBLE);
                // The key is taken from the rendered row, which keeps channelId in step after any
                // index change. After doChannel sets "98" and index 0, the next render of row 0
                // replaces "98" with that row's real key.
                channelId = pingdaoList.get(position).getKey();
                CommonFunctions.lastPindao = channelId;
                PreParam.Save(activity);
                try {
                    // A fragment left over from a removed selection is hidden once, then the
                    // marker is cleared.
                    if(!deleteChannelId.equals("")){
                        beginTransaction.hide(feedMap.get(deleteChannelId));
                        deleteChannelId = "";
                    }
                    // The feed for this key is created on first selection with its category key
                    // and ifRtime, then cached. Later selections show and resume the cached
                    // fragment.
                    FeedInfoBaiduFragment feedInfoBaiduFragment = feedMap.get(pingdaoList.get(position).getKey());
                    if (feedInfoBaiduFragment == null) {
                        feedInfoBaiduFragment = new FeedInfoBaiduFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("txCategoryId", pingdaoList.get(position).getKey());
                        bundle.putBoolean("flag", ifRtime);
                        feedInfoBaiduFragment.setArguments(bundle);
                        beginTransaction.add(R.id.feed_view, feedInfoBaiduFragment);
                        feedMap.put(pingdaoList.get(position).getKey(),feedInfoBaiduFragment);
                    } else {
                        beginTransaction.show(feedInfoBaiduFragment);
                        feedInfoBaiduFragment.resume();
                    }
                    beginTransaction.commitAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // Each rendered unselected row hides its fragment if it has one. A render pass
                // therefore leaves only the selected feed visible among the rendered rows.
                holder.tv_pingdao.setTextColor(getResources().getColor(R.color.newpage_grey));
                textPaint.setFakeBoldText(false);
                holder.img_hover.setVisibility(View.GONE);
                try{
                    FeedInfoBaiduFragment feedInfoBaiduFragment = feedMap.get(pingdaoList.get(position).getKey());
                    if(feedInfoBaiduFragment != null){
                        beginTransaction.hide(feedInfoBaiduFragment);
                    }
                    beginTransaction.commitAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible fragment means the current tab was tapped, so it is refreshed and
                    // nothing else happens. A hidden fragment is resumed and then selected below.
                    FeedInfoBaiduFragment feedInfoBaiduFragment = feedMap.get(pingdaoList.get(position).getKey());
                    if(feedInfoBaiduFragment != null) {
                        if(!feedInfoBaiduFragment.isHidden()){
                            feedInfoBaiduFragment.onRefresh();
                            return;
                        }else{
                            feedInfoBaiduFragment.resume();
                        }
                    }
                    //点击自身时不做操作
                    if(channelId.equals(pingdaoList.get(position).getKey())){

                    }else{
                        FragmentTransaction beginTransaction = getFragmentManager()
                                .beginTransaction();
                        if(feedMap.get(channelId) != null){
                            beginTransaction.hide(feedMap.get(channelId));
                        }
                        beginTransaction.commitAllowingStateLoss();
                    }
                    chooseChannel = position;
                    myDataAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_pingdao;
            public ImageView img_hover;
        }
    }

    //处理频道刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event){
        // MAIN thread mode runs the list resync on the UI thread. Only "refreshchannel" is
        // handled, and the tab strip is not notified here.
        if(event.getMessage().equals("refreshchannel")){
            refreshChannel();
        }
    }
}
