/*
 * Runs a news reading screen with two parts: a horizontal bar of the user's channels that switches
 * between per-channel feed fragments, and an editor panel with two drag grids for picking,
 * ordering and removing channels. setPingDaoTx builds a fixed catalog and splits it into the
 * user's list and the rest. The split follows the comma-joined keys saved in
 * CommonFunctions.myPingDao, or the first 14 entries when nothing is saved. pingdaoList, the bar's
 * list, is rebuilt as a copy of the user's list after most changes, and all lists share the same
 * entity objects. The selection is held twice: chooseChannel is an index, and channelId is a key
 * that the bar adapter writes while binding. Edit mode snapshots both lists and the selection so
 * that closing the panel mid-edit can undo the session. Changes are persisted by rebuilding the
 * key string and calling PreParam.Save.
 */
package com.nordalix.mybus.newhomepage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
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

/**
 * Handles clicks on the close controls, the two category icons and the edit toggle itself; init
 * and setPingDaoTx register it as their click listener.
 */
public class TencentInformationActivity extends BaseActivity implements
        View.OnClickListener {
    private boolean bIsExit = false;

    private Handler handler = new Handler();
    // 编辑频道
    public boolean ifBJPD = false;
    /**
     * Editor panel holding both grids. The category icons show it; close or a channel pick outside
     * edit mode hides it.
     */
    private View view_channel;
    /**
     * Grid over pingdaoList_channel, the user's channels in bar order. A click on position 0 is
     * ignored in edit mode, so the first channel cannot be removed by tapping.
     */
    private DragGridView gridView_channel;
    private DragAdapter dragAdapter;
    /**
     * Grid over pingdaoList_other, the catalog channels the user has not chosen. A click moves the
     * tapped channel to the end of the user's list.
     */
    private DragGridView gridView_channel_other;
    private DragAdapter other_adapter;
    private ImageView img_fenlei, img_fenleibg;
    /**
     * pingdaoList feeds the bar, pingdaoList_channel and pingdaoList_other feed the two grids, and
     * the temp lists are the edit-mode snapshots. The code assigns deleteType "0" to normal user
     * channels, "1" to user channels during edit mode and "3" to channels in the other list.
     */
    private List<BaiDuPDEntity> pingdaoList,pingdaoList_channel,temppingdaoList_channel,pingdaoList_other,temppingdaoList_other;
    private View view_close;
    private ImageView img_close;
    /**
     * Edit mode, toggled by tv_bianju. While it is true, a tap in the channel grid removes the
     * channel instead of selecting it, and a channel added from the other grid is not saved.
     */
    private boolean bianJuFlag = false;
    private TextView tv_bianju, tv_pindaotip,tv_allpindao,tv_1,tv_2;
    /**
     * Index of the highlighted bar item in pingdaoList. It is also used to index
     * pingdaoList_channel, which is valid because pingdaoList is rebuilt from that list in the
     * same order. tempChooseChannel keeps the value from when edit mode was entered.
     */
    public int chooseChannel = 0,tempChooseChannel=0;
    /**
     * Feed fragment per channel key. A lookup that returns null simply skips that show, hide or
     * refresh.
     */
    private Map<String, FeedInfoFragment> feedMap = new HashMap<String, FeedInfoFragment>();
    /**
     * channelId is the key of the selected channel and is written by getView when it binds the
     * chosen row, so it can lag behind chooseChannel until the bar rebinds. tempChannelId is its
     * edit-mode snapshot.
     */
    private String channelId="",tempChannelId="",deleteChannelId="";

    private HorizontalRouteListView my_listview;
    private MyDataAdapter myDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tencentinfo_activity);
        init();
    }

    public void init() {
        setBottomBarVisible(View.GONE);
        setTitle("阅读");
        showOnlyExit();
        setBackVisible(View.INVISIBLE);

        view_close = findViewById(R.id.view_close);
        view_close.setOnClickListener(this);
        tv_pindaotip = (TextView) findViewById(R.id.tv_pindaotip);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        tv_allpindao = (TextView) findViewById(R.id.tv_allpindao);
        tv_allpindao.getPaint().setFakeBoldText(true);  //加粗
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_1.getPaint().setFakeBoldText(true);  //加粗
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_2.getPaint().setFakeBoldText(true);  //加粗

        // Must run before MyDataAdapter is attached, because getCount reads pingdaoList, which
        // setPingDaoTx allocates and fills.
        setPingDaoTx();
        my_listview = (HorizontalRouteListView) findViewById(R.id.my_listview);
        myDataAdapter = new MyDataAdapter(this);
        my_listview.setAdapter(myDataAdapter);

    }

    /**
     * Binds pingdaoList to the bar. Binding also drives fragment visibility and channelId, so
     * every rebind reapplies those side effects. Rebinds come from notifyDataSetChanged, from
     * setAdapter in resume and from the width measurement calls.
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
            // Returns the position itself rather than the entity; the code reads entities straight
            // from pingdaoList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_baidunews, null);
                viewHolder.tv_pingdao = (TextView) convertView.findViewById(R.id.tv_pingdao);
                viewHolder.img_hover = (ImageView) convertView.findViewById(R.id.img_hover);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_pingdao.setText(pingdaoList.get(position).getName());
            TextPaint tp = viewHolder.tv_pingdao.getPaint();
            // A transaction is begun on every bind and committed in both branches, even when
            // feedMap has no fragment and the transaction is empty. commitAllowingStateLoss lets
            // the commit go through even if the activity state has already been saved.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Selected row: tomato colour, bold text and a visible hover image. This row also
            // becomes the source of channelId.
            if(position == chooseChannel){
                viewHolder.tv_pingdao.setTextColor(getResources().getColor(R.color.newpage_tomato));
                tp.setFakeBoldText(true);  //加粗
                viewHolder.img_hover.setVisibility(View.VISIBLE);
                // The key comes from the row being bound, so after chooseChannel changes,
                // channelId only follows once this row is bound again.
                channelId = pingdaoList.get(position).getKey();
                try{
                    // An empty deleteChannelId means nothing is pending. doChannel sets it when
                    // the current channel is removed, so that channel's fragment gets hidden once
                    // on the next bind of the selected item. It is then cleared.
                    if(!deleteChannelId.equals("")){
                        FeedInfoFragment deletedFragment = feedMap.get(deleteChannelId);
                        if (deletedFragment != null) {
                            fragmentTransaction.hide(deletedFragment);
                        }
                        deleteChannelId = "";
                    }

                    // Shows the selected channel's fragment. The unselected rows hide theirs in
                    // the other branch, so after a full rebind only this one stays visible.
                    FeedInfoFragment fragment = feedMap.get(pingdaoList.get(position).getKey());
                    if (fragment != null) {
                        fragmentTransaction.show(fragment);
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                // Unselected row: grey, not bold and no hover image. It also hides that channel's
                // fragment.
                viewHolder.tv_pingdao.setTextColor(getResources().getColor(R.color.newpage_lightgrey));
                tp.setFakeBoldText(false);
                viewHolder.img_hover.setVisibility(View.GONE);
                try{
                    FeedInfoFragment fragment = feedMap.get(pingdaoList.get(position).getKey());
                    if (fragment != null) {
                        fragmentTransaction.hide(fragment);
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // The listener captures this bind's position. A recycled row gets a fresh listener on
            // its next bind, so the position matches pingdaoList as it stood at bind time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedInfoFragment fragment = feedMap.get(pingdaoList.get(position).getKey());
                    // A visible fragment means this row is already the current channel, so the tap
                    // reloads it with onRefresh instead of switching.
                    if (fragment != null && !fragment.isHidden()) {
                        fragment.onRefresh();
                    }else{
                        // The old fragment is hidden only when the key really differs. The new
                        // fragment is shown by the rebind that notifyDataSetChanged triggers
                        // below.
                        if(!channelId.equals(pingdaoList.get(position).getKey())){
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            FeedInfoFragment oldFragment = feedMap.get(channelId);
                            if (oldFragment != null) {
                                fragmentTransaction.hide(oldFragment);
                            }
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                        // Only the index changes here. channelId follows when the rebind binds the
                        // newly selected row.
                        chooseChannel = position;
                        myDataAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView tv_pingdao;
            public ImageView img_hover;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 已添加频道分类栏伸缩
           case R.id.view_close:
            case R.id.img_close:
                 // Close path: hides the panel and, if an edit session is still open, rolls it
                 // back.
                 ifBJPD = false;
                 view_channel.setVisibility(View.GONE);
                 // The snapshots are non-empty only between entering edit mode and leaving it with
                 // the same button. So this restore runs only when the panel is closed mid-edit;
                 // otherwise closing just hides the panel.
                 if(temppingdaoList_channel!=null && temppingdaoList_channel.size()>0){
                     // The snapshots hold the same entity objects, so this restores which channels
                     // are in each list and their order. The loops below reset the deleteType
                     // flags; nothing is saved on this path.
                     pingdaoList_channel.clear();
                     pingdaoList_other.clear();
                     pingdaoList_channel.addAll(temppingdaoList_channel);
                     pingdaoList_other.addAll(temppingdaoList_other);
                     // Restores the selection from when edit mode began. This undoes the fallback
                     // doChannel applies when the current channel was removed during the session.
                     channelId = tempChannelId;
                     chooseChannel = tempChooseChannel;
                     temppingdaoList_channel.clear();
                     temppingdaoList_other.clear();
                     // Starts at 1, so the first channel keeps its deleteType. In the other list,
                     // every entry goes back to "3".
                     for(int i=1;i<pingdaoList_channel.size();i++){
                         pingdaoList_channel.get(i).setDeleteType("0");
                     }
                     for(int i=0;i<pingdaoList_other.size();i++){
                         pingdaoList_other.get(i).setDeleteType("3");
                     }
                     // The bar gets a separate ArrayList with the same entities, so bar and grid
                     // share items but not list structure.
                     pingdaoList.clear();
                     for (BaiDuPDEntity entity : pingdaoList_channel) {
                         pingdaoList.add(entity);
                     }
                     tv_bianju.setText("编辑");
                     bianJuFlag = false;
                     gridView_channel.setLoneFlag(bianJuFlag);
                     myDataAdapter.notifyDataSetChanged();
                     try{
                         // Deferred 300 ms on a new Handler; it measures the bar's items and
                         // narrows the bar when they do not fill it.
                         new Handler().postDelayed(new Runnable() {
                             @Override
                             public void run() {

                                 // getView with a null convertView inflates a fresh row for each
                                 // item. Each call also runs the binding side effects: a fragment
                                 // commit per item and, for chooseChannel, a write to channelId.
                                 int totalWidth = 0;
                                 for(int i=0;i<pingdaoList.size();i++){
                                     View listitem = myDataAdapter.getView(i, null, null);
                                     totalWidth +=my_listview.getSize(listitem,0);
                                 }

                                 // Width is only ever reduced here. For example, five items
                                 // measuring 120 each sum to 600, and if the bar measures 1080 its
                                 // width becomes 600. If the items are wider than the bar, the
                                 // width is left as it is.
                                 if(totalWidth < my_listview.getMeasuredWidth()){
                                     ViewGroup.LayoutParams params = my_listview.getLayoutParams();
                                     params.width = totalWidth;
                                     my_listview.setLayoutParams(params);
                                 }
                                 // Scrolls the bar so the restored selection is in view.
                                 my_listview.setSelection(chooseChannel);
                             }
                         }, 300);
                     }catch (Exception e){
                         e.printStackTrace();
                     }
                 }
                break;

            // 频道分类栏伸缩
            case R.id.img_fenleibg:
            // Opens the editor. Edit mode is off at this point, so the channel grid gets the false
            // flag here.
            case R.id.img_fenlei:
                ifBJPD = true;
                gridView_channel.setLoneFlag(false);
                view_channel.setVisibility(View.VISIBLE);
                // Clears every type mark, then sets "1" on the current channel only, so the editor
                // can single out the selected one.
                for(int i=0;i<pingdaoList_channel.size();i++){
                    pingdaoList_channel.get(i).setType("0");
                }
                for(int i=0;i<pingdaoList_other.size();i++){
                    pingdaoList_other.get(i).setType("0");
                }
                tv_pindaotip.setText("点击选择频道");
                // chooseChannel must be a valid index into pingdaoList_channel, or get throws
                // here.
                pingdaoList_channel.get(chooseChannel).setType("1");
                dragAdapter.notifyDataSetChanged();

                break;
            case R.id.tv_bianju:
                // Each tap flips edit mode. Both branches finish by refreshing all three adapters.
                bianJuFlag = !bianJuFlag;
                if (bianJuFlag) {
                    tv_bianju.setText("完成");
                    // Entering edit mode: channels from index 1 get deleteType "1". Index 0 stays
                    // as it is, matching the grid handler, which never removes position 0.
                    for(int i=1;i<pingdaoList_channel.size();i++){
                        pingdaoList_channel.get(i).setDeleteType("1");
                    }
                    for(int i=1;i<pingdaoList_other.size();i++){
                        pingdaoList_other.get(i).setDeleteType("3");
                    }
                    tv_pindaotip.setText("长按拖动调整排序");
                    pingdaoList.clear();
                    for (BaiDuPDEntity entity : pingdaoList_channel) {
                        pingdaoList.add(entity);
                    }
                    // Takes a snapshot of the selection and both lists as they are on entry, so
                    // close can undo the session. New ArrayLists are made each time, holding
                    // references to the same entities.
                    tempChooseChannel = chooseChannel;
                    gridView_channel.setLoneFlag(true);  //打开编辑分类页面时，只有换位置
                    tempChannelId = channelId;
                    temppingdaoList_channel = new ArrayList<BaiDuPDEntity>();
                    temppingdaoList_other = new ArrayList<BaiDuPDEntity>();
                    temppingdaoList_channel.addAll(pingdaoList_channel);
                    temppingdaoList_other.addAll(pingdaoList_other);

                } else {
                    // Leaving edit mode keeps the edited lists. Channels go back to deleteType
                    // "0", the snapshots are emptied so close skips the restore, and the bar is
                    // rebuilt. Nothing is written to CommonFunctions or saved in this branch.
                    for(int i=1;i<pingdaoList_channel.size();i++){
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    for(int i=1;i<pingdaoList_other.size();i++){
                        pingdaoList_other.get(i).setDeleteType("3");
                    }
                    tv_pindaotip.setText("点击选择频道");
                    tv_bianju.setText("编辑");
                    gridView_channel.setLoneFlag(false);
                    // The snapshots are emptied rather than nulled; the close path checks their
                    // size as well as null.
                    temppingdaoList_channel.clear();
                    temppingdaoList_other.clear();
                    pingdaoList.clear();
                    for (BaiDuPDEntity entity : pingdaoList_channel) {
                        pingdaoList.add(entity);
                    }
                }
                dragAdapter.notifyDataSetChanged();
                other_adapter.notifyDataSetChanged();
                myDataAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the editor for the catalog below. It wires the icons and edit toggle, splits the
     * catalog into the user's channels and the rest using CommonFunctions.myPingDao, and attaches
     * the grid adapters and click handlers. Each call allocates new lists and adapters.
     */
    public void setPingDaoTx() {
        img_fenlei = (ImageView) findViewById(R.id.img_fenlei);
        img_fenlei.setOnClickListener(this);
        img_fenleibg = (ImageView) findViewById(R.id.img_fenleibg);
        img_fenleibg.setOnClickListener(this);
        tv_bianju = (TextView) findViewById(R.id.tv_bianju);
        tv_bianju.setOnClickListener(this);
        tv_bianju.getPaint().setFakeBoldText(true);  //加粗

        view_channel = findViewById(R.id.view_channel);

        gridView_channel = (DragGridView) findViewById(R.id.gridView_channel);
        gridView_channel_other = (DragGridView) findViewById(R.id.gridView_channel_other);

        pingdaoList = new ArrayList<BaiDuPDEntity>();
        pingdaoList_channel = new ArrayList<BaiDuPDEntity>();
        pingdaoList_other = new ArrayList<BaiDuPDEntity>();

        BaiDuPDEntity pingdao1 = new BaiDuPDEntity("推荐","98", "1");
        BaiDuPDEntity pingdao2 = new BaiDuPDEntity("时事","100", "0");
        BaiDuPDEntity pingdao19 = new BaiDuPDEntity("军事","103", "0");
        BaiDuPDEntity pingdao20 = new BaiDuPDEntity("财经","104", "0");
        BaiDuPDEntity pingdao3 = new BaiDuPDEntity("汽车","105", "0");
        BaiDuPDEntity pingdao4 = new BaiDuPDEntity("体育","106", "0");
        BaiDuPDEntity pingdao5 = new BaiDuPDEntity("娱乐","107", "0");
        BaiDuPDEntity pingdao6 = new BaiDuPDEntity("房产","108", "0");
        BaiDuPDEntity pingdao8 = new BaiDuPDEntity("科技","109", "0");
        BaiDuPDEntity pingdao9 = new BaiDuPDEntity("教育","110", "0");
        BaiDuPDEntity pingdao10 = new BaiDuPDEntity("时尚","111", "0");
        BaiDuPDEntity pingdao11 = new BaiDuPDEntity("人文","112", "0");
        BaiDuPDEntity pingdao13 = new BaiDuPDEntity("摄影","113", "0");
        BaiDuPDEntity pingdao14 = new BaiDuPDEntity("旅游","115", "0");
        BaiDuPDEntity pingdao15 = new BaiDuPDEntity("健康","116", "0");
        BaiDuPDEntity pingdao22 = new BaiDuPDEntity("星座命理","117", "0");
        BaiDuPDEntity pingdao7 = new BaiDuPDEntity("美食","118", "0");
        BaiDuPDEntity pingdao16 = new BaiDuPDEntity("家具","119", "0");
        BaiDuPDEntity pingdao12 = new BaiDuPDEntity("育儿","122", "0");
        BaiDuPDEntity pingdao17 = new BaiDuPDEntity("科普","123", "0");
        BaiDuPDEntity pingdao18 = new BaiDuPDEntity("动漫","128", "0");
        BaiDuPDEntity pingdao21 = new BaiDuPDEntity("图片","136", "0");
        BaiDuPDEntity pingdao23 = new BaiDuPDEntity("生活","143", "0");
        BaiDuPDEntity pingdao24 = new BaiDuPDEntity("社会","1002", "0");
        BaiDuPDEntity pingdao25 = new BaiDuPDEntity("国际","10001", "0");
        BaiDuPDEntity pingdao26 = new BaiDuPDEntity("视频","20001", "0");

        // The order of this list decides the default channel set, which is the first 14 entries,
        // and the order of the other list.
        pingdaoList.add(pingdao1);
        pingdaoList.add(pingdao26);
        pingdaoList.add(pingdao2); //时事
        pingdaoList.add(pingdao5); //娱乐
        pingdaoList.add(pingdao23); //生活
        pingdaoList.add(pingdao6);  //房产
        pingdaoList.add(pingdao22);  //星座命理
        pingdaoList.add(pingdao20);  //财经
        pingdaoList.add(pingdao8); //科技
        pingdaoList.add(pingdao3);
        pingdaoList.add(pingdao4); //体育
        pingdaoList.add(pingdao7); //美食
        pingdaoList.add(pingdao14); //旅游
        pingdaoList.add(pingdao15); //健康
        pingdaoList.add(pingdao16);
        pingdaoList.add(pingdao12); //育儿
        pingdaoList.add(pingdao19); //军事
        pingdaoList.add(pingdao9);  //教育
        pingdaoList.add(pingdao10);  //时尚
        pingdaoList.add(pingdao11);  //人文
        pingdaoList.add(pingdao13);  //摄影
        pingdaoList.add(pingdao17); //科普
        pingdaoList.add(pingdao18); //动漫
        pingdaoList.add(pingdao21); //图片

        pingdaoList.add(pingdao24); //社会
        pingdaoList.add(pingdao25); //国际

        // Saved case: the user's channels are rebuilt from the stored key string.
        if (!CommonFunctions.myPingDao.equals("")) {
            // The string is comma-joined keys with a trailing comma, e.g. "98,20001,100,". split
            // drops the trailing empty piece, and the empty check below skips any empty piece
            // between two commas.
            String[] mMyPingDao = CommonFunctions.myPingDao.split(",");
            // Channels are added in saved order, not catalog order. A key not in the catalog adds
            // nothing, and a key saved twice adds the same entity twice.
            for(String str : mMyPingDao) {
                if (!str.equals("")) {
                    for (int i = 0; i < pingdaoList.size(); i++) {
                        if (str.equals(pingdaoList.get(i).getKey())) {
                            pingdaoList.get(i).setDeleteType("0");
                            pingdaoList_channel.add(pingdaoList.get(i));

                        }
                    }
                }
            }
            // Every catalog entry whose key is not in the user's list goes to the other list, in
            // catalog order, with deleteType "3".
            boolean ifIn = false;
            for (BaiDuPDEntity entity : pingdaoList) {
                ifIn = false;
                for(BaiDuPDEntity entity1 : pingdaoList_channel){
                    if(entity1.getKey().equals(entity.getKey())){
                        ifIn = true;
                    }
                }
                if(!ifIn){
                    entity.setDeleteType("3");
                    pingdaoList_other.add(entity);

                }
            }
        }else{
            // First run: the first 14 catalog entries become the user's channels and their keys
            // form the saved string. With the catalog above, that string starts "98,20001,100,"
            // and 12 channels go to the other list. The string is saved at once, so later launches
            // take the saved branch.
            for (int i = 0; i < pingdaoList.size(); i++) {
                if(i<14){
                    pingdaoList.get(i).setDeleteType("0");
                    pingdaoList_channel.add(pingdaoList.get(i));
                    CommonFunctions.myPingDao += pingdaoList.get(i).getKey()+",";
                }else{
                    pingdaoList.get(i).setDeleteType("3");
                    pingdaoList_other.add(pingdaoList.get(i));

                }
            }

            PreParam.Save(this);
        }
        // pingdaoList held the full catalog only for lookup. It now becomes the bar's copy of the
        // user's channels.
        pingdaoList.clear();

        for (BaiDuPDEntity entity : pingdaoList_channel) {
            pingdaoList.add(entity);
        }

        // The adapters wrap the same list objects this activity edits, so changes show after
        // notifyDataSetChanged without rebinding adapters.
        dragAdapter = new DragAdapter(this, pingdaoList_channel);
        other_adapter = new DragAdapter(this, pingdaoList_other);
        gridView_channel.setAdapter(dragAdapter);
        gridView_channel_other.setAdapter(other_adapter);

        gridView_channel_other.setLoneFlag(false);
        gridView_channel.setNumColumns(4);
        gridView_channel_other.setNumColumns(4);

        // Outside edit mode a tap selects a channel; inside edit mode it removes one.
        gridView_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bianJuFlag) {
                    // Position 0 is ignored, so the first channel cannot be removed this way.
                    if(position!=0){
                        doChannel(position);
                    }
                } else {
                    ifBJPD = false;
                    bianJuFlag = false;
                    view_channel.setVisibility(View.GONE);

                    // Tapping the current channel only closes the panel. This return comes before
                    // the order below is written.
                    if (channelId.equals(pingdaoList_channel.get(position).getKey())) {
                        return;
                    }
                    // Rebuilds the bar list and the saved key string from the grid order, then
                    // persists them. For example, grid keys 98, 100, 107 give "98,100,107,".
                    pingdaoList.clear();
                    CommonFunctions.myPingDao = "";
                    for (BaiDuPDEntity entity : pingdaoList_channel) {
                        pingdaoList.add(entity);
                        CommonFunctions.myPingDao += entity.getKey()+",";
                    }
                    PreParam.Save(TencentInformationActivity.this);
                    // Both index and key are set here, so channelId is right even before the bar
                    // rebinds.
                    chooseChannel = position;
                    channelId = pingdaoList.get(chooseChannel).getKey();
                    myDataAdapter.notifyDataSetChanged();
                    try{
                        // Same deferred width fit as on close, but this one scrolls to the tapped
                        // position.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int totalWidth = 0;
                                for(int i=0;i<pingdaoList.size();i++){
                                    View listitem = myDataAdapter.getView(i, null, null);
                                    totalWidth += my_listview.getSize(listitem,0);
                                }
                                if(totalWidth < my_listview.getMeasuredWidth()){
                                    ViewGroup.LayoutParams params = my_listview.getLayoutParams();
                                    params.width = totalWidth;
                                    my_listview.setLayoutParams(params);
                                }
                                my_listview.setSelection(position);
                            }
                        }, 300);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Resets deleteType from index 1 and the button label to their non-edit
                    // values.
                    for(int i=1;i<pingdaoList_channel.size();i++){
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    tv_bianju.setText("编辑");
                    dragAdapter.notifyDataSetChanged();
                }
            }
        });
        // Moves a tapped channel from the other list to the end of the user's list.
        gridView_channel_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entity is removed from the other list by position before being appended to
                // the channel list.
                BaiDuPDEntity entity = pingdaoList_other.get(position);
                pingdaoList_other.remove(position);
                // In edit mode the added channel gets deleteType "1" so it can be removed again in
                // the same session. Nothing is saved, and closing mid-edit drops it by restoring
                // the snapshots.
                if (bianJuFlag) {
                    entity.setType("0");
                    pingdaoList_channel.add(entity);
                    dragAdapter.notifyDataSetChanged();
                    other_adapter.notifyDataSetChanged();
                    entity.setDeleteType("1");
                } else {
                    // Outside edit mode the channel is marked "0" and saved at once. pingdaoList
                    // is not rebuilt in this branch; it picks the channel up at the next rebuild
                    // from pingdaoList_channel.
                    entity.setDeleteType("0");
                    entity.setType("0");
                    pingdaoList_channel.add(entity);
                    dragAdapter.notifyDataSetChanged();
                    other_adapter.notifyDataSetChanged();
                    myDataAdapter.notifyDataSetChanged();
                    PreParam.Save(TencentInformationActivity.this);
                }

            }
        });
    }
    /**
     * Same steps as setPingDaoTx over a 36-entry catalog. Its own handlers read and write
     * CommonFunctions.myPingDaoBiadu instead of myPingDao, while refreshChannel and
     * refreshChannelTemp write myPingDao.
     */
    public void setPingDaoBaidu() {
        img_fenlei = (ImageView) findViewById(R.id.img_fenlei);
        img_fenlei.setOnClickListener(this);
        img_fenleibg = (ImageView) findViewById(R.id.img_fenleibg);
        img_fenleibg.setOnClickListener(this);
        tv_bianju = (TextView) findViewById(R.id.tv_bianju);
        tv_bianju.setOnClickListener(this);
        tv_bianju.getPaint().setFakeBoldText(true);  //加粗

        view_channel = findViewById(R.id.view_channel);

        gridView_channel = (DragGridView) findViewById(R.id.gridView_channel);
        gridView_channel_other = (DragGridView) findViewById(R.id.gridView_channel_other);

        pingdaoList = new ArrayList<BaiDuPDEntity>();
        pingdaoList_channel = new ArrayList<BaiDuPDEntity>();
        pingdaoList_other = new ArrayList<BaiDuPDEntity>();

        BaiDuPDEntity pingdao1 = new BaiDuPDEntity("娱乐","1001", "1");
        BaiDuPDEntity pingdao2 = new BaiDuPDEntity("体育","1002", "0");
        BaiDuPDEntity pingdao3 = new BaiDuPDEntity("图片","1003", "0");
        BaiDuPDEntity pingdao4 = new BaiDuPDEntity("IT","1004", "0");
        BaiDuPDEntity pingdao5 = new BaiDuPDEntity("手机","1005", "0");
        BaiDuPDEntity pingdao6 = new BaiDuPDEntity("财经","1006", "0");
        BaiDuPDEntity pingdao7 = new BaiDuPDEntity("汽车","1007", "0");
        BaiDuPDEntity pingdao8 = new BaiDuPDEntity("房产","1008", "0");
        BaiDuPDEntity pingdao9 = new BaiDuPDEntity("时尚","1009", "0");
        BaiDuPDEntity pingdao10 = new BaiDuPDEntity("文化","1011", "0");
        BaiDuPDEntity pingdao11 = new BaiDuPDEntity("军事","1012", "0");
        BaiDuPDEntity pingdao12 = new BaiDuPDEntity("科技","1013", "0");
        BaiDuPDEntity pingdao13 = new BaiDuPDEntity("健康","1014", "0");
        BaiDuPDEntity pingdao14 = new BaiDuPDEntity("母婴","1015", "0");
        BaiDuPDEntity pingdao15 = new BaiDuPDEntity("社会","1016", "0");
        BaiDuPDEntity pingdao16 = new BaiDuPDEntity("美食","1017", "0");
        BaiDuPDEntity pingdao17 = new BaiDuPDEntity("家具","1018", "0");
        BaiDuPDEntity pingdao18 = new BaiDuPDEntity("游戏","1019", "0");
        BaiDuPDEntity pingdao19 = new BaiDuPDEntity("历史","1020", "0");
        BaiDuPDEntity pingdao20 = new BaiDuPDEntity("时政","1021", "0");
        BaiDuPDEntity pingdao21 = new BaiDuPDEntity("美女","1024", "0");
        BaiDuPDEntity pingdao22 = new BaiDuPDEntity("搞笑","1025", "0");
        BaiDuPDEntity pingdao23 = new BaiDuPDEntity("猎奇","1026", "0");
        BaiDuPDEntity pingdao24 = new BaiDuPDEntity("旅游","1027", "0");
        BaiDuPDEntity pingdao25 = new BaiDuPDEntity("动物","1028", "0");
        BaiDuPDEntity pingdao26 = new BaiDuPDEntity("摄影","1030", "0");
        BaiDuPDEntity pingdao27 = new BaiDuPDEntity("动漫","1031", "0");
        BaiDuPDEntity pingdao28 = new BaiDuPDEntity("女人","1032", "0");
        BaiDuPDEntity pingdao29 = new BaiDuPDEntity("生活","1033", "0");
        BaiDuPDEntity pingdao30 = new BaiDuPDEntity("表演","1034", "0");
        BaiDuPDEntity pingdao31 = new BaiDuPDEntity("音乐","1036", "0");
        BaiDuPDEntity pingdao32 = new BaiDuPDEntity("影视周边","1037", "0");
        BaiDuPDEntity pingdao33 = new BaiDuPDEntity("相声小品","1039", "0");
        BaiDuPDEntity pingdao34 = new BaiDuPDEntity("舞蹈","1040", "0");
        BaiDuPDEntity pingdao35 = new BaiDuPDEntity("安全出行","1041", "0");
        BaiDuPDEntity pingdao36 = new BaiDuPDEntity("大自然","1042", "0");

        pingdaoList.add(pingdao1);
        pingdaoList.add(pingdao26);
        pingdaoList.add(pingdao2);
        pingdaoList.add(pingdao7);
        pingdaoList.add(pingdao23);
        pingdaoList.add(pingdao8);
        pingdaoList.add(pingdao16);
        pingdaoList.add(pingdao4);
        pingdaoList.add(pingdao9);
        pingdaoList.add(pingdao5);
        pingdaoList.add(pingdao6);
        pingdaoList.add(pingdao17);
        pingdaoList.add(pingdao14);
        pingdaoList.add(pingdao15);
        pingdaoList.add(pingdao18);
        pingdaoList.add(pingdao19);
        pingdaoList.add(pingdao3);
        pingdaoList.add(pingdao10);
        pingdaoList.add(pingdao11);
        pingdaoList.add(pingdao12);
        pingdaoList.add(pingdao13);
        pingdaoList.add(pingdao20);
        pingdaoList.add(pingdao21);
        pingdaoList.add(pingdao22);
        pingdaoList.add(pingdao24);
        pingdaoList.add(pingdao25);
        pingdaoList.add(pingdao27);
        pingdaoList.add(pingdao28);
        pingdaoList.add(pingdao29);
        pingdaoList.add(pingdao30);
        pingdaoList.add(pingdao31);
        pingdaoList.add(pingdao32);
        pingdaoList.add(pingdao33);
        pingdaoList.add(pingdao34);
        pingdaoList.add(pingdao35);
        pingdaoList.add(pingdao36);

        // Same parsing as setPingDaoTx: saved order is kept, unknown keys add nothing, and
        // unlisted entries go to the other list.
        if (!CommonFunctions.myPingDaoBiadu.equals("")) {
            String[] mMyPingDao = CommonFunctions.myPingDaoBiadu.split(",");
            for(String str : mMyPingDao) {
                if (!str.equals("")) {
                    for (int i = 0; i < pingdaoList.size(); i++) {
                        if (str.equals(pingdaoList.get(i).getKey())) {
                            pingdaoList.get(i).setDeleteType("0");
                            pingdaoList_channel.add(pingdaoList.get(i));

                        }
                    }
                }
            }
            boolean ifIn = false;
            for (BaiDuPDEntity entity : pingdaoList) {
                ifIn = false;
                for(BaiDuPDEntity entity1 : pingdaoList_channel){
                    if(entity1.getKey().equals(entity.getKey())){
                        ifIn = true;
                    }
                }
                if(!ifIn){
                    entity.setDeleteType("3");
                    pingdaoList_other.add(entity);

                }
            }
        }else{
            // First run: 14 of the 36 entries become the user's channels and the other 22 go to
            // the other list.
            for (int i = 0; i < pingdaoList.size(); i++) {
                if(i<14){
                    pingdaoList.get(i).setDeleteType("0");
                    pingdaoList_channel.add(pingdaoList.get(i));
                    CommonFunctions.myPingDaoBiadu += pingdaoList.get(i).getKey()+",";
                }else{
                    pingdaoList.get(i).setDeleteType("3");
                    pingdaoList_other.add(pingdaoList.get(i));

                }
            }

            PreParam.Save(this);
        }
        pingdaoList.clear();

        for (BaiDuPDEntity entity : pingdaoList_channel) {
            pingdaoList.add(entity);
        }

        dragAdapter = new DragAdapter(this, pingdaoList_channel);
        other_adapter = new DragAdapter(this, pingdaoList_other);
        gridView_channel.setAdapter(dragAdapter);
        gridView_channel_other.setAdapter(other_adapter);

        gridView_channel_other.setLoneFlag(false);
        gridView_channel.setNumColumns(4);
        gridView_channel_other.setNumColumns(4);

        // Same handler as in setPingDaoTx.
        gridView_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bianJuFlag) {
                    if(position!=0){
                        doChannel(position);
                    }
                } else {
                    ifBJPD = false;
                    bianJuFlag = false;
                    view_channel.setVisibility(View.GONE);

                    if (channelId.equals(pingdaoList_channel.get(position).getKey())) {
                        return;
                    }
                    pingdaoList.clear();
                    // The grid order is written to myPingDaoBiadu with the same trailing-comma
                    // format.
                    CommonFunctions.myPingDaoBiadu = "";
                    for (BaiDuPDEntity entity : pingdaoList_channel) {
                        pingdaoList.add(entity);
                        CommonFunctions.myPingDaoBiadu += entity.getKey()+",";
                    }
                    PreParam.Save(TencentInformationActivity.this);
                    chooseChannel = position;
                    channelId = pingdaoList.get(chooseChannel).getKey();
                    myDataAdapter.notifyDataSetChanged();
                    try{
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int totalWidth = 0;
                                for(int i=0;i<pingdaoList.size();i++){
                                    View listitem = myDataAdapter.getView(i, null, null);
                                    totalWidth += my_listview.getSize(listitem,0);
                                }
                                if(totalWidth < my_listview.getMeasuredWidth()){
                                    ViewGroup.LayoutParams params = my_listview.getLayoutParams();
                                    params.width = totalWidth;
                                    my_listview.setLayoutParams(params);
                                }
                                my_listview.setSelection(position);
                            }
                        }, 300);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    for(int i=1;i<pingdaoList_channel.size();i++){
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    tv_bianju.setText("编辑");
                    dragAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same handler as in setPingDaoTx.
        gridView_channel_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaiDuPDEntity entity = pingdaoList_other.get(position);
                pingdaoList_other.remove(position);
                if (bianJuFlag) {
                    entity.setType("0");
                    pingdaoList_channel.add(entity);
                    dragAdapter.notifyDataSetChanged();
                    other_adapter.notifyDataSetChanged();
                    entity.setDeleteType("1");
                } else {
                    entity.setDeleteType("0");
                    entity.setType("0");
                    pingdaoList_channel.add(entity);
                    dragAdapter.notifyDataSetChanged();
                    other_adapter.notifyDataSetChanged();
                    myDataAdapter.notifyDataSetChanged();
                    PreParam.Save(TencentInformationActivity.this);
                }

            }
        });
    }
    /**
     * Moves a channel to the front of the other list. If it was the current channel, the selection
     * falls back to index 0 and key "98", the key of the first entry in setPingDaoTx's catalog.
     * The old key is kept in deleteChannelId so its fragment is hidden on the next bind. Nothing
     * is saved and the bar list is not touched here.
     */
    public void doChannel(int position) {
        BaiDuPDEntity entity = pingdaoList_channel.get(position);
        pingdaoList_channel.remove(position);
        entity.setDeleteType("3");
        // Clearing type removes the "1" mark the editor puts on the current channel.
        entity.setType("0");
        if(channelId.equals(entity.getKey())){
            deleteChannelId = channelId;
            channelId = "98";
            chooseChannel = 0;
        }
        pingdaoList_other.add(0,entity);
        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();

    }
    /**
     * Like doChannel, but it also removes the channel from the bar list, refreshes the bar and
     * saves at once. channelId, chooseChannel and the entity's type are left unchanged.
     */
    public void dotempChannel(int position) {
        BaiDuPDEntity entity = pingdaoList_channel.get(position);
        pingdaoList_channel.remove(position);
        // List.remove(Object) removes the first element equal to the entity, or nothing if none
        // matches.
        pingdaoList.remove(entity);
        entity.setDeleteType("3");
        pingdaoList_other.add(0,entity);

        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();
        myDataAdapter.notifyDataSetChanged();
        PreParam.Save(TencentInformationActivity.this);

    }

    /**
     * Rebuilds the bar list and myPingDao from the grid order, saves them, then finds the index of
     * channelId again. The bar adapter is not notified here.
     */
    public void refreshChannel(){
        pingdaoList.clear();
        CommonFunctions.myPingDao = "";
        for (BaiDuPDEntity entity : pingdaoList_channel) {
            pingdaoList.add(entity);
            CommonFunctions.myPingDao += entity.getKey()+",";
        }
        PreParam.Save(TencentInformationActivity.this);
        // The last match wins. If channelId is not in the list, chooseChannel keeps its old value.
        // For example, keys 98, 20001, 100 with channelId "100" give "98,20001,100," and
        // chooseChannel 2.
        for(int i=0;i<pingdaoList.size();i++){
            if(channelId.equals(pingdaoList.get(i).getKey())){
                chooseChannel = i;
            }
        }
    }

    /**
     * 接收广播
     */
    @Override
    public void dispatchBroadcast(MessageEvent event)  {
        super.dispatchBroadcast(event);
         // Only the "refreshchannel" message triggers a rebuild. getMessage must not return null
         // here, or equals throws.
         if(event.getMessage().equals("refreshchannel")){
             refreshChannel();
         }

    }

    /**
     * Same steps as refreshChannel: rebuilds from the grid order, writes myPingDao, saves and
     * finds the selection index again.
     */
    public void refreshChannelTemp(){
        pingdaoList.clear();
        CommonFunctions.myPingDao = "";
        for (BaiDuPDEntity entity : pingdaoList_channel) {
            pingdaoList.add(entity);
            CommonFunctions.myPingDao += entity.getKey()+",";
        }
        PreParam.Save(TencentInformationActivity.this);
        for(int i=0;i<pingdaoList.size();i++){
            if(channelId.equals(pingdaoList.get(i).getKey())){
                chooseChannel = i;
            }
        }
    }

    /**
     * Setting the adapter again rebinds the visible rows, which reapplies fragment show and hide
     * and channelId. This only happens once init has created both the bar and its adapter.
     */
    public void resume(){
        if(my_listview!=null && myDataAdapter !=null){
            my_listview.setAdapter(myDataAdapter);
        }
    }
    /**
     * Returns false for every key without calling super, so no key is consumed by this method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;

    }


}
