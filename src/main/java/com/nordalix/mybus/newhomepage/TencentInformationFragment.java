/*
 * Shows a horizontal strip of channel tabs above a panel where the user picks, reorders, adds and
 * removes channels, and keeps one FeedInfoFragment per channel visible. setPingDao builds a fixed
 * catalogue and splits it into the user's channels (pingdaoList_channel) and the rest
 * (pingdaoList_other), using the comma-separated key string in CommonFunctions.myPingDao.
 * pingdaoList is the copy the strip draws from, and it is refilled from pingdaoList_channel when a
 * choice is committed. Binding the tab at chooseChannel sets channelId and shows or hides
 * fragments from feedMap, so the strip's getView also switches the feed. An EventBus
 * "refreshchannel" message re-syncs the strip order.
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

public class TencentInformationFragment extends Fragment implements View.OnClickListener {
    private boolean bIsExit = false;
    private Handler handler = new Handler();
    public static TencentInformationFragment tencentInformationActivity;
    /** 视图布局 */
    private View view_fragment;
    private TextView tv_allpindao, tv_1, tv_2;
    /**
     * 是否是编辑频道状态
     */
    public boolean ifBJPD = false;
    /**
     * 是否是编辑频道状态
     */
    private boolean bianJuFlag = false;
    /**
     * 频道布局
     */
    private View view_channel, view_close;
    /**
     * 全部频道
     */
    private DragGridView gridView_channel, gridView_channel_other;

    /**
     * pingdaoList feeds the tab strip, pingdaoList_channel the upper grid and pingdaoList_other
     * the lower grid. The lists share entity objects, so setting type or deleteType on an entity
     * changes it in every list that holds it.
     */
    private List<BaiDuPDEntity> pingdaoList, pingdaoList_channel, pingdaoList_other;
    private TextView tv_pindaotip, tv_bianju;

    /**
     * chooseChannel is an index into pingdaoList for the highlighted tab. tempChooseChannel keeps
     * its value from when edit mode was entered, and closing the panel restores it.
     */
    public int chooseChannel = 0,tempChooseChannel=0;
    private HorizontalRouteListView my_listview;
    private MyDataAdapter myDataAdapter;

    /**
     * dragAdapter is built over pingdaoList_channel and other_adapter over pingdaoList_other. Each
     * has to be notified after its list is changed in place.
     */
    private DragAdapter dragAdapter, other_adapter;

    private ImageView img_fenlei, img_fenleibg, img_close;

    private Activity activity;

    /**
     * Looked up by channel key. When a key has no entry the show or hide step is skipped, so that
     * tab only changes its highlight.
     */
    private Map<String, FeedInfoFragment> feedMap = new HashMap<>();

    /**
     * channelId is the key of the current channel, and tempChannelId is its value restored on
     * close. deleteChannelId is non-empty only between doChannel removing the current channel and
     * the next bind of the chosen row.
     */
    private String channelId = "",tempChannelId="";
    private String deleteChannelId = "";


    /**
     * Shallow snapshots taken when edit mode starts. They stay null until the first edit, which is
     * why the close handler checks for null before reading them.
     */
    private List<BaiDuPDEntity> temppingdaoList_channel, temppingdaoList_other;

    /**
     * Public no-argument constructor that the framework needs to re-create the fragment; activity
     * is then null and is filled from getActivity in onCreateView.
     */
    public TencentInformationFragment() {

    }

    /**
     * Lint is silenced because the framework never calls this constructor when it re-creates the
     * fragment, which is what the no-argument path covers.
     */
    @SuppressLint("ValidFragment")
    public TencentInformationFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view_fragment = inflater.inflate(R.layout.layout_tencentinfo_activity, container,
                false);
        try {
            // EventBus throws when the same subscriber registers twice, and onCreateView can run
            // again for the same instance, so registration is checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The static reference points to the instance that most recently created its view, until
        // onDestroyView clears it.
        tencentInformationActivity = this;
        if (activity == null) {
            activity = getActivity();
        }
        // Runs after activity is set, because setPingDao passes activity to both DragAdapters and
        // to PreParam.Save.
        init();
        return view_fragment;
    }

    /**
     * setPingDao must run before MyDataAdapter is created, since getCount reads pingdaoList and
     * setPingDao is what allocates it.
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

        my_listview = (HorizontalRouteListView) view_fragment
                .findViewById(R.id.my_listview);


        myDataAdapter = new MyDataAdapter(activity);
        my_listview.setAdapter(myDataAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fenlei:
            case R.id.img_fenleibg:
                // Opening the panel resets every type to "0" and sets "1" only on the current
                // channel, so the grid marks it. chooseChannel must be a valid index into
                // pingdaoList_channel, which holds because pingdaoList is copied from that list on
                // every commit.
                ifBJPD = true;
                gridView_channel.setLoneFlag(false);
                view_channel.setVisibility(View.VISIBLE);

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
            case R.id.tv_bianju:
                // Each click toggles edit mode, entering it on odd clicks and leaving it on even
                // ones.
                bianJuFlag = !bianJuFlag;
                if (bianJuFlag) {
                    tv_bianju.setText("完成");
                    // The loops start at index 1, so the first channel never gets a removable
                    // marker. This matches the grid click handler, which ignores position 0 in
                    // edit mode.
                    for (int i = 1; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("1");
                    }
                    for (int i = 1; i < pingdaoList_other.size(); i++) {
                        pingdaoList_other.get(i).setDeleteType("3");
                    }
                    tv_pindaotip.setText("长按拖动调整排序");

                    // Entering edit mode snapshots both lists, channelId and chooseChannel for a
                    // later close. The copies share entities with the live lists, so type and
                    // deleteType changes are not undone by a restore; the close branch resets
                    // deleteType itself.
                    pingdaoList.clear();
                    pingdaoList.addAll(pingdaoList_channel);
                    tempChooseChannel=chooseChannel;
                    gridView_channel.setLoneFlag(true);
                    tempChannelId=channelId;
                    temppingdaoList_channel=new ArrayList<>();
                    temppingdaoList_other=new ArrayList<>();
                    temppingdaoList_channel.addAll(pingdaoList_channel);
                    temppingdaoList_other.addAll(pingdaoList_other);
                } else {
                    for (int i = 1; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    for (int i = 1; i < pingdaoList_other.size(); i++) {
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
            // The rollback only runs when a snapshot is non-empty, which means edit mode was
            // entered and not left with the toggle. Otherwise closing just hides the panel.
            case R.id.view_close:
            case R.id.img_close:
                ifBJPD = false;
                view_channel.setVisibility(View.GONE);
                if(temppingdaoList_channel!=null&&temppingdaoList_channel.size()>0) {
                    pingdaoList_channel.clear();
                    pingdaoList_other.clear();
                    pingdaoList_channel.addAll(temppingdaoList_channel);
                    pingdaoList_other.addAll(temppingdaoList_other);
                    channelId=tempChannelId;
                    chooseChannel=tempChooseChannel;
                    temppingdaoList_channel.clear();
                    temppingdaoList_other.clear();
                    // In the other list every entry, index 0 included, is reset to "3". In the
                    // channel list the reset starts at index 1, as in the edit toggle.
                    for (int i = 0; i < pingdaoList_other.size(); i++) {
                        pingdaoList_other.get(i).setDeleteType("3");
                    }
                    for (int i = 1; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    pingdaoList.clear();
                    pingdaoList.addAll(pingdaoList_channel);
                    tv_bianju.setText("编辑");
                    bianJuFlag=false;
                    gridView_channel.setLoneFlag(false);
                    myDataAdapter.notifyDataSetChanged();
                    try {
                        // The 300 ms delay lets the strip lay out after notifyDataSetChanged. Each
                        // item width is then summed, and the strip is narrowed to fit when all
                        // tabs are shorter than it. For example, three tabs of 100 px in a 720 px
                        // strip give a width of 300, while 900 px of tabs leave the width
                        // unchanged. Each getView call here also commits fragment transactions and
                        // rewrites channelId for the chosen row.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int totalWidth = 0;
                                for (int i = 0, len = pingdaoList.size(); i < len; i++) {
                                    View view = myDataAdapter
                                            .getView(i, null, null);
                                    totalWidth += HorizontalRouteListView.getSize(view, 0);
                                }

                                if (totalWidth < my_listview.getMeasuredWidth()) {
                                    ViewGroup.LayoutParams params = my_listview
                                            .getLayoutParams();
                                    params.width = totalWidth;
                                    my_listview.setLayoutParams(params);
                                }
                                my_listview.setSelection(chooseChannel);
                            }
                        }, 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Static, so it uses no instance state. It posts the close event, cancels any notification-bar
     * alert, and evicts each URL in CommonFunctions.zdySet from both ImageLoader caches before
     * asking NewHomePageActivity to exit. Each step has its own try block so one failure does not
     * stop the rest.
     */
    public static void exitApp(Context context) {
        EventBus.getDefault().post(new MessageEvent(
                CommonFunctions.AppClose_Broadcast));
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
                DiskCacheUtils.removeFromCache(s, ImageLoader.getInstance()
                        .getDiskCache());
                MemoryCacheUtils.removeFromCache(s, ImageLoader.getInstance()
                        .getMemoryCache());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any exception from this last step is swallowed.
            NewHomePageActivity.activity.exitApp();
        } catch (Exception e) {
        }
    }


    /**
     * Binds the panel views and builds the lists. The order of the add calls defines the catalogue
     * order, and in the default case the first 14 entries become the user's channels.
     */
    public void setPingDao() {
        img_fenlei = (ImageView) view_fragment.findViewById(R.id.img_fenlei);
        img_fenlei.setOnClickListener(this);

        img_fenleibg = (ImageView) view_fragment.findViewById(R.id.img_fenleibg);
        img_fenleibg.setOnClickListener(this);

        tv_bianju = (TextView) view_fragment.findViewById(R.id.tv_bianju);
        tv_bianju.setOnClickListener(this);
        tv_bianju.getPaint().setFakeBoldText(true);

        view_channel = view_fragment.findViewById(R.id.view_channel);
        gridView_channel = (DragGridView) view_fragment
                .findViewById(R.id.gridView_channel);
        gridView_channel_other = (DragGridView) view_fragment
                .findViewById(R.id.gridView_channel_other);
        pingdaoList = new ArrayList<>();
        pingdaoList_channel = new ArrayList<>();
        pingdaoList_other = new ArrayList<>();

        BaiDuPDEntity kechengPDEntity0 = new BaiDuPDEntity("推荐", "98", "1");
        BaiDuPDEntity kechengPDEntity1 = new BaiDuPDEntity("时事", "100", "0");

        BaiDuPDEntity kechengPDEntity7 = new BaiDuPDEntity("财经", "104", "0");
        BaiDuPDEntity kechengPDEntity8 = new BaiDuPDEntity("汽车", "105", "0");
        BaiDuPDEntity kechengPDEntity9 = new BaiDuPDEntity("体育", "106", "0");
        BaiDuPDEntity kechengPDEntity10 = new BaiDuPDEntity("娱乐", "107", "0");
        BaiDuPDEntity kechengPDEntity11 = new BaiDuPDEntity("房产", "108", "0");
        BaiDuPDEntity kechengPDEntity12 = new BaiDuPDEntity("科技", "109", "0");

        BaiDuPDEntity kechengPDEntity22 = new BaiDuPDEntity("教育", "110", "0");
        BaiDuPDEntity kechengPDEntity24 = new BaiDuPDEntity("时尚", "111", "0");
        BaiDuPDEntity kechengPDEntity25 = new BaiDuPDEntity("人文", "112", "0");
        BaiDuPDEntity kechengPDEntity26 = new BaiDuPDEntity("摄影", "113", "0");

        BaiDuPDEntity kechengPDEntity41 = new BaiDuPDEntity("旅游", "115", "0");
        BaiDuPDEntity kechengPDEntity42 = new BaiDuPDEntity("健康", "116", "0");
        BaiDuPDEntity kechengPDEntity43 = new BaiDuPDEntity("星座命理", "117", "0");
        BaiDuPDEntity kechengPDEntity44 = new BaiDuPDEntity("美食", "118", "0");

        BaiDuPDEntity kechengPDEntity45 = new BaiDuPDEntity("家具", "119", "0");
        BaiDuPDEntity kechengPDEntity46 = new BaiDuPDEntity("育儿", "122", "0");
        BaiDuPDEntity kechengPDEntity47 = new BaiDuPDEntity("科普", "123", "0");
        BaiDuPDEntity kechengPDEntity48 = new BaiDuPDEntity("动漫", "128", "0");
        BaiDuPDEntity kechengPDEntity50 = new BaiDuPDEntity("图片", "136", "0");
        BaiDuPDEntity kechengPDEntity51 = new BaiDuPDEntity("生活", "143", "0");
        BaiDuPDEntity kechengPDEntity52 = new BaiDuPDEntity("社会", "1002", "0");

        BaiDuPDEntity kechengPDEntity53 = new BaiDuPDEntity("国际", "10001", "0");
        BaiDuPDEntity kechengPDEntity54 = new BaiDuPDEntity("视频", "20001", "0");

        // Catalogue order: the key-"98" entry first, then the key-"20001" entry, then the rest as
        // listed. In the default split, the entries from index 14 onward go to the other list.
        pingdaoList.add(kechengPDEntity0);
        pingdaoList.add(kechengPDEntity54);
        pingdaoList.add(kechengPDEntity1);


        pingdaoList.add(kechengPDEntity10);
        pingdaoList.add(kechengPDEntity51);
        pingdaoList.add(kechengPDEntity11);
        pingdaoList.add(kechengPDEntity43);
        pingdaoList.add(kechengPDEntity7);
        pingdaoList.add(kechengPDEntity12);
        pingdaoList.add(kechengPDEntity8);

        pingdaoList.add(kechengPDEntity9);
        pingdaoList.add(kechengPDEntity44);
        pingdaoList.add(kechengPDEntity41);
        pingdaoList.add(kechengPDEntity42);
        pingdaoList.add(kechengPDEntity45);
        pingdaoList.add(kechengPDEntity46);


        pingdaoList.add(kechengPDEntity22);
        pingdaoList.add(kechengPDEntity24);
        pingdaoList.add(kechengPDEntity25);
        pingdaoList.add(kechengPDEntity26);
        pingdaoList.add(kechengPDEntity47);
        pingdaoList.add(kechengPDEntity48);
        pingdaoList.add(kechengPDEntity50);


        pingdaoList.add(kechengPDEntity52);
        pingdaoList.add(kechengPDEntity53);



        //判断是否之前有过我的频道
        if (!CommonFunctions.myPingDao.equals("")) {
            // A saved string such as "98,20001,100," splits into three keys, because Java's split
            // drops trailing empty strings. The empty check covers gaps such as ",,". Channels are
            // added in saved order rather than catalogue order, keys missing from the catalogue
            // are ignored, and a repeated key adds the same entity twice.
            String pArray[] = CommonFunctions.myPingDao.split(",");
            for (String s : pArray) {
                if (!s.equals("")) {
                    for (int i = 0; i < pingdaoList.size(); i++) {
                        if (s.equals(pingdaoList.get(i).getKey())) {
                            pingdaoList.get(i).setDeleteType("0");
                            pingdaoList_channel.add(pingdaoList.get(i));
                        }
                    }
                }
            }


            // Every catalogue entry whose key is not among the user's channels goes to the other
            // list, in catalogue order, marked "3".
            for (BaiDuPDEntity baiDuPDEntity : pingdaoList) {
                boolean isIn = false;
                for (BaiDuPDEntity channelEntity : pingdaoList_channel) {
                    if (channelEntity.getKey().equals(baiDuPDEntity.getKey())) {
                        isIn = true;
                    }
                }
                if (!isIn) {
                    baiDuPDEntity.setDeleteType("3");
                    pingdaoList_other.add(baiDuPDEntity);
                }
            }
        }
        //默认频道分类
        else {
            //限制了达14个
            for (int i = 0; i < pingdaoList.size(); i++) {
                // With no saved string, the first 14 catalogue entries are taken, and each key is
                // appended with a trailing comma. The result starts "98,20001,100,", and then
                // PreParam.Save is called.
                if (i < 14) {
                    pingdaoList.get(i).setDeleteType("0");
                    pingdaoList_channel.add(pingdaoList.get(i));
                    CommonFunctions.myPingDao +=pingdaoList.get(i).getKey()+",";
                } else {
                    pingdaoList.get(i).setDeleteType("3");
                    pingdaoList_other.add(pingdaoList.get(i));
                }
            }
            PreParam.Save(activity);
        }
        // pingdaoList is refilled with only the user's channels in grid order, so a tab index
        // equals the matching grid index.
        pingdaoList.clear();
        for (BaiDuPDEntity baiDuPDEntity : pingdaoList_channel) {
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // In edit mode a click removes the channel, except for the fixed first one.
                // Otherwise the click selects the channel and closes the panel.
                if (bianJuFlag) {
                    if (position != 0) {
                        doChannel(position);
                    }
                } else {
                    ifBJPD = false;
                    bianJuFlag = false;
                    view_channel.setVisibility(View.GONE);
                    // Choosing the channel that is already current returns early. The panel is
                    // hidden, but nothing is saved or redrawn.
                    if (channelId.equals(pingdaoList_channel.get(position)
                            .getKey())) {
                        return;
                    }
                    pingdaoList.clear();
                    // The key string is rebuilt from the current grid order and saved, so a drag
                    // reorder persists once a channel is chosen.
                    CommonFunctions.myPingDao = "";
                    for (BaiDuPDEntity temp : pingdaoList_channel) {
                        pingdaoList.add(temp);
                        CommonFunctions.myPingDao += temp.getKey()+",";

                    }
                    PreParam.Save(activity);
                    // chooseChannel is set before notifyDataSetChanged so that the rebind
                    // highlights this tab and shows its fragment.
                    chooseChannel = position;
                    channelId = pingdaoList.get(chooseChannel).getKey();

                    myDataAdapter.notifyDataSetChanged();

                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int totalWidth = 0;
                                for (int i = 0, len = pingdaoList.size(); i < len; i++) {
                                    View view = myDataAdapter
                                            .getView(i, null, null);
                                    totalWidth += HorizontalRouteListView.getSize(view, 0);
                                }

                                if (totalWidth < my_listview.getMeasuredWidth()) {
                                    ViewGroup.LayoutParams params = my_listview
                                            .getLayoutParams();
                                    params.width = totalWidth;
                                    my_listview.setLayoutParams(params);
                                }
                                my_listview.setSelection(position);
                            }
                        }, 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 1; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    tv_bianju.setText("编辑");
                    dragAdapter.notifyDataSetChanged();
                }
            }
        });
        // A click in the lower grid moves the entry to the end of the user's channels. It gets
        // deleteType "1" in edit mode and "0" otherwise. pingdaoList is not changed here, so the
        // strip gains the tab only when a later commit copies the grid list.
        gridView_channel_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BaiDuPDEntity baiDuPDEntity = pingdaoList_other.get(position);
                // The entity is taken and removed by index before it is appended to the other
                // list.
                pingdaoList_other.remove(position);
                if (bianJuFlag) {
                    baiDuPDEntity.setType("0");
                    pingdaoList_channel.add(baiDuPDEntity);
                    dragAdapter.notifyDataSetChanged();
                    other_adapter.notifyDataSetChanged();
                    baiDuPDEntity.setDeleteType("1");
                } else {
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
     * Moves a selected channel to the front of the other list. If it was the current channel, the
     * current channel falls back to key "98" at index 0. deleteChannelId remembers the removed key
     * so getView hides its fragment. The tab strip list is left unchanged here.
     */
    public void doChannel(int position) {
        BaiDuPDEntity baiDuPDEntity = pingdaoList_channel.get(position);
        pingdaoList_channel.remove(position);
        baiDuPDEntity.setDeleteType("3");
        baiDuPDEntity.setType("0");
        pingdaoList_other.add(0, baiDuPDEntity);
        if (channelId.equals(baiDuPDEntity.getKey())) {
            deleteChannelId = channelId;
            channelId = "98";
            chooseChannel = 0;
        }
        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();
    }

    /**
     * Works like doChannel but does not touch channelId. It also removes the entity from
     * pingdaoList through List.remove(Object), which drops the first element equal to it. It then
     * notifies all three adapters and saves.
     */
    public void dotempChannel(int position) {
        BaiDuPDEntity baiDuPDEntity = pingdaoList_channel.get(position);
        pingdaoList_channel.remove(position);
        pingdaoList.remove(baiDuPDEntity);
        baiDuPDEntity.setDeleteType("3");
        pingdaoList_other.add(0, baiDuPDEntity);
        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();
        myDataAdapter.notifyDataSetChanged();
        PreParam.Save(activity);
    }

    /**
     * Rebuilds pingdaoList and the saved key string from the grid order, then looks up channelId
     * to find the highlighted index. For example, if channelId is "100" and it now sits third,
     * chooseChannel becomes 2. If the key is absent, chooseChannel keeps its old value.
     * myDataAdapter is not notified here.
     */
    public void refreshChannel() {
        pingdaoList.clear();
        CommonFunctions.myPingDao = "";
        for (BaiDuPDEntity temp : pingdaoList_channel) {
            pingdaoList.add(temp);
            CommonFunctions.myPingDao += temp.getKey()+",";
        }
        PreParam.Save(activity);
        for (int i = 0; i < pingdaoList.size(); i++) {
            if (channelId.equals(pingdaoList.get(i).getKey())) {
                chooseChannel = i;
            }
        }
    }

    /**
     * Same body as refreshChannel.
     */
    public void refreshChannelTemp() {
        pingdaoList.clear();
        CommonFunctions.myPingDao = "";
        for (BaiDuPDEntity temp : pingdaoList_channel) {
            pingdaoList.add(temp);
            CommonFunctions.myPingDao += temp.getKey()+",";
        }
        PreParam.Save(activity);
        for (int i = 0; i < pingdaoList.size(); i++) {
            if (channelId.equals(pingdaoList.get(i).getKey())) {
                chooseChannel = i;
            }
        }
    }

    /**
     * Setting the adapter again makes the strip rebuild its rows, which reruns getView and its
     * fragment show and hide steps.
     */
    public void resume() {
        if (my_listview != null && myDataAdapter != null) {
            my_listview.setAdapter(myDataAdapter);
        }
    }

    /**
     * Draws one tab per pingdaoList entry. Binding also drives fragment visibility and channelId,
     * so every redraw of the strip can change which feed is shown.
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
            // Returns the position boxed as an Integer, not the entity.
            return position;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            View view;
            ViewHolder holder;
            // Standard holder reuse. A recycled row keeps its holder in the view tag, so the
            // lookups run only when a new row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_baidunews, null);
                holder.tv_pingdao = (TextView) view
                        .findViewById(R.id.tv_pingdao);
                holder.img_hover = (ImageView) view.findViewById(R.id.img_hover);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }


            holder.tv_pingdao.setText(pingdaoList.get(position).getName());
            TextPaint tp = holder.tv_pingdao.getPaint();
            // A new transaction is opened for each row bind and committed in both branches.
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved.
            FragmentTransaction ft = getFragmentManager().beginTransaction();

            if (position == chooseChannel) {
                holder.tv_pingdao.setTextColor(getResources().getColor(R.color.newpage_tomato));
                tp.setFakeBoldText(true);
                holder.img_hover.setVisibility(View.VISIBLE);

                // channelId follows chooseChannel only once the chosen row is actually bound.
                channelId = pingdaoList.get(position).getKey();
                try {
                    // Hides the fragment of a channel that doDrag removed via doChannel, and does
                    // so once: the marker is cleared afterwards, even when no fragment was found.
                    if (!deleteChannelId.equals("")) {
                        FeedInfoFragment deletedFragment = feedMap.get(deleteChannelId);
                        if (deletedFragment != null) {
                            ft.hide(deletedFragment);
                        }
                        deleteChannelId = "";
                    }
                    FeedInfoFragment feedInfoFragment = feedMap.get(pingdaoList.get(position).getKey());
                    if (feedInfoFragment != null) {
                        ft.show(feedInfoFragment);
                    }
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Rows that are not chosen hide their fragment, so after a full rebind only the
                // chosen channel's feed is visible.
                holder.tv_pingdao.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tp.setFakeBoldText(false);
                holder.img_hover.setVisibility(View.GONE);
                try {
                    FeedInfoFragment feedInfoFragment = feedMap.get(pingdaoList.get(position).getKey());
                    if (feedInfoFragment != null) {
                        ft.hide(feedInfoFragment);
                    }
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Tapping a tab whose fragment is visible refreshes that feed. Otherwise the current
            // channel's fragment is hidden and this position becomes chosen, and the rebind then
            // shows the new fragment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    FeedInfoFragment feedInfoFragment = feedMap.get(pingdaoList.get(position).getKey());
                    if (feedInfoFragment != null && !feedInfoFragment.isHidden()) {
                        feedInfoFragment.onRefresh();
                    } else {
                        if (!channelId.equals(pingdaoList.get(position).getKey())) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment fragment1 = feedMap.get(channelId);
                            if (fragment1 != null) {
                                ft.hide((FeedInfoFragment) fragment1);
                            }
                            ft.commitAllowingStateLoss();
                        }
                        chooseChannel = position;
                        myDataAdapter.notifyDataSetChanged();
                    }
                }
            });
            return view;
        }

        private class ViewHolder {
            public TextView tv_pingdao;
            public ImageView img_hover;
        }
    }

    /**
     * Unregisters from EventBus to match the registration in onCreateView. The static reference is
     * cleared only if it still points here, so a newer instance keeps its own reference.
     */
    @Override
    public void onDestroyView() {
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
     * Delivered on the main thread. Any message other than "refreshchannel" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getMessage().equals("refreshchannel")) {
            refreshChannel();
        }
    }

}
