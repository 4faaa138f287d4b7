/*
 * Lets the user arrange channels in two grids backed by the shared static lists in
 * CommonfunNewpage: the first grid shows pingdaoList_channel and the second shows
 * pingdaoList_other. Tapping an item in the second grid appends it to the selected list. In edit
 * mode, tapping a selected item other than index 0 moves it to the front of the other list through
 * doChannel. Starting edit mode takes a snapshot of both lists, and closing while still editing
 * restores that snapshot. Closing then mirrors the selected list into pingdaoList, posts a
 * "changeChannel" MessageEvent, saves through PreParam and finishes.
 */
package com.nordalix.mybus.newhomepage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.utils.BaiDuPDEntity;
import com.nordalix.mybus.utils.DragAdapter;
import com.nordalix.mybus.utils.DragGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChannelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently initialised instance, set in init() and cleared in onDestroy, so the
     * close handler can save and finish through it.
     */
    public  static ChannelActivity channelActivity;
    /**
     * Set true by the img_fenlei branch of onClick, and reset to false by a normal tap and by
     * closing.
     */
    public boolean ifBJPD = false;
    /**
     * True while edit mode is on; the tv_bianju click toggles it, and it decides what a tap on
     * either grid does.
     */
    private boolean bianJuFlag = false;
    private TextView tv_allpindao,tv_1,tv_2,tv_bianju,tv_pindaotip;
    private DragAdapter dragAdapter,other_adapter;
    private DragGridView gridView_channel,gridView_channel_other;
    /**
     * channelId is the key of the current channel; tempChannelId is its snapshot taken on entering
     * edit mode; deleteChannelId keeps the key when the current channel is removed.
     */
    private String channelId = "",tempChannelId="",deleteChannelId="";
    /**
     * chooseChannel indexes the current channel in pingdaoList and pingdaoList_channel, which are
     * kept in the same order.
     */
    public int chooseChannel = 0,tempChooseChannel=0;
    /**
     * Snapshots of both lists taken when edit mode starts. They hold the same entity objects, not
     * copies, so type and deleteType changes are not undone by restoring them.
     */
    private List<BaiDuPDEntity> temppingdaoList_channel,temppingdaoList_other;
    private View view_close;
    private ImageView img_close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_channel_activity);
        init();
    }

    @Override
    protected void onDestroy() {
        if (channelActivity == this) {
            channelActivity = null;
        }
        super.onDestroy();
    }

    public void init(){
        channelActivity = this;
        setBottomBarVisible(View.GONE);
        showOnlyExit();
        setBackVisible(View.INVISIBLE);
        view_close = findViewById(R.id.view_close);
        view_close.setOnClickListener(this);

        tv_pindaotip = findViewById(R.id.tv_pindaotip);
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(this);

        tv_allpindao = findViewById(R.id.tv_allpindao);
        tv_allpindao.getPaint().setFakeBoldText(true);

        tv_1 = findViewById(R.id.tv_1);
        tv_1.getPaint().setFakeBoldText(true);

        tv_2 = findViewById(R.id.tv_2);
        tv_2.getPaint().setFakeBoldText(true);

        tv_bianju = findViewById(R.id.tv_bianju);
        tv_bianju.setOnClickListener(this);
        tv_bianju.getPaint().setFakeBoldText(true);

        gridView_channel = findViewById(R.id.gridView_channel);
        gridView_channel_other = findViewById(R.id.gridView_channel_other);

        // Each adapter wraps a shared list itself, so the handlers mutate the list and then call
        // notifyDataSetChanged to redraw.
        dragAdapter = new DragAdapter(this, CommonfunNewpage.pingdaoList_channel);
        other_adapter = new DragAdapter(this, CommonfunNewpage.pingdaoList_other);
        gridView_channel.setAdapter(dragAdapter);
        gridView_channel_other.setAdapter(other_adapter);
        gridView_channel_other.setLoneFlag(false);
        gridView_channel.setNumColumns(4);
        gridView_channel_other.setNumColumns(4);
        gridView_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is never removable, and every deleteType loop in this class starts at 1
                // for the same reason.
                if(bianJuFlag){
                    if(position!=0){
                        doChannel(position);
                    }
                }else{
                    ifBJPD = false;
                    bianJuFlag = false;
                    // Rebuilds pingdaoList and the comma-terminated key string from the selected
                    // list before saving, e.g. keys a and b give "a,b,".
                    CommonfunNewpage.pingdaoList.clear();
                    CommonFunctions.myPingDao = "";
                    for (BaiDuPDEntity baiDuPDEntity:CommonfunNewpage.pingdaoList_channel){
                        CommonfunNewpage.pingdaoList.add(baiDuPDEntity);
                        CommonFunctions.myPingDao = CommonFunctions.myPingDao+baiDuPDEntity.getKey()+",";
                    }
                    PreParam.Save(ChannelActivity.this);
                    chooseChannel = position;
                    // Reading pingdaoList at the tapped position is valid only because it was just
                    // rebuilt to mirror pingdaoList_channel.
                    channelId = CommonfunNewpage.pingdaoList.get(chooseChannel).getKey();
                    for(int i=1;i<CommonfunNewpage.pingdaoList_channel.size();i++){
                        CommonfunNewpage.pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    tv_bianju.setText("编辑");
                    dragAdapter.notifyDataSetChanged();
                }
            }
        });

        gridView_channel_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                        // The item is read before it is removed; an out-of-range position throws
                        // and is caught below, leaving the lists unchanged.
                        BaiDuPDEntity baiDuPDEntity = CommonfunNewpage.pingdaoList_other.get(position);
                        CommonfunNewpage.pingdaoList_other.remove(position);
                        // Both branches append the item to the selected list with type "0". They
                        // differ only in deleteType: "1" in edit mode and "0" otherwise.
                        if(bianJuFlag){
                            baiDuPDEntity.setType("0");
                            CommonfunNewpage.pingdaoList_channel.add(baiDuPDEntity);
                            dragAdapter.notifyDataSetChanged();
                            other_adapter.notifyDataSetChanged();
                            baiDuPDEntity.setDeleteType("1");
                        }else{
                            baiDuPDEntity.setDeleteType("0");
                            baiDuPDEntity.setType("0");
                            CommonfunNewpage.pingdaoList_channel.add(baiDuPDEntity);
                            dragAdapter.notifyDataSetChanged();
                            other_adapter.notifyDataSetChanged();
                        }

                }catch (Exception e){
                        e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_fenlei:
                // Marks only the current channel with type "1" and every other item with "0";
                // chooseChannel must be a valid index into pingdaoList_channel.
                ifBJPD = true;
                gridView_channel.setLoneFlag(false);
                for(int i=0;i<CommonfunNewpage.pingdaoList_channel.size();i++){
                    CommonfunNewpage.pingdaoList_channel.get(i).setType("0");
                }
                for(int i=0;i<CommonfunNewpage.pingdaoList_other.size();i++){
                    CommonfunNewpage.pingdaoList_other.get(i).setType("0");
                }
                tv_pindaotip.setText("点击选择频道");
                CommonfunNewpage.pingdaoList_channel.get(chooseChannel).setType("1");
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_bianju:
                bianJuFlag = !bianJuFlag;
                if(bianJuFlag){
                    tv_bianju.setText("完成");
                    // Entering edit mode sets deleteType "1" on selected items and "3" on other
                    // items, skipping index 0 in both lists.
                    for(int i=1;i<CommonfunNewpage.pingdaoList_channel.size();i++){
                        CommonfunNewpage.pingdaoList_channel.get(i).setDeleteType("1");
                    }
                    for(int i=1;i<CommonfunNewpage.pingdaoList_other.size();i++){
                        CommonfunNewpage.pingdaoList_other.get(i).setDeleteType("3");
                    }
                    tv_pindaotip.setText("长按拖动调整排序");
                    CommonfunNewpage.pingdaoList.clear();
                    CommonfunNewpage.pingdaoList.addAll(CommonfunNewpage.pingdaoList_channel);
                    tempChooseChannel = chooseChannel;
                    gridView_channel.setLoneFlag(true);
                    tempChannelId = channelId;


                    // Fresh lists are created on each entry, so the close handler can tell whether
                    // editing has happened.
                    temppingdaoList_channel = new ArrayList<>();
                    temppingdaoList_other = new ArrayList<>();
                    temppingdaoList_channel.addAll(CommonfunNewpage.pingdaoList_channel);
                    temppingdaoList_other.addAll(CommonfunNewpage.pingdaoList_other);


                }else{

                    for(int i=1;i<CommonfunNewpage.pingdaoList_channel.size();i++){
                        CommonfunNewpage.pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    for(int i=1;i<CommonfunNewpage.pingdaoList_other.size();i++){
                        CommonfunNewpage.pingdaoList_other.get(i).setDeleteType("3");
                    }
                    tv_pindaotip.setText("点击选择频道");
                    tv_bianju.setText("编辑");
                    gridView_channel.setLoneFlag(false);

                    // Emptying the snapshots makes the close handler skip its restore, so pressing
                    // done commits the edit.
                    temppingdaoList_channel.clear();
                    temppingdaoList_other.clear();

                    CommonfunNewpage.pingdaoList.clear();
                    CommonfunNewpage.pingdaoList.addAll(CommonfunNewpage.pingdaoList_channel);
                }
                dragAdapter.notifyDataSetChanged();
                other_adapter.notifyDataSetChanged();
                break;
            case R.id.view_close:
            case R.id.img_close:
                ifBJPD = false;
                // Restores only when closing mid-edit, because the snapshots are empty after done
                // and null before any edit. It also resets deleteType, since the snapshot shares
                // the changed entities.
                if(temppingdaoList_channel!=null&&temppingdaoList_channel.size()>0){
                    CommonfunNewpage.pingdaoList_channel.clear();
                    CommonfunNewpage.pingdaoList_other.clear();
                    CommonfunNewpage.pingdaoList_channel.addAll(temppingdaoList_channel);
                    CommonfunNewpage.pingdaoList_other.addAll(temppingdaoList_other);
                    channelId = tempChannelId;
                    chooseChannel = tempChooseChannel;
                    for(int i=1;i<CommonfunNewpage.pingdaoList_channel.size();i++){
                        CommonfunNewpage.pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    CommonfunNewpage.pingdaoList.clear();
                    CommonfunNewpage.pingdaoList.addAll(CommonfunNewpage.pingdaoList_channel);
                    tv_bianju.setText("编辑");
                    bianJuFlag = false;
                    gridView_channel.setLoneFlag(false);
                }
                CommonfunNewpage.pingdaoList.clear();
                CommonfunNewpage.pingdaoList.addAll(CommonfunNewpage.pingdaoList_channel);
                // The event is posted and the lists are saved before finishing, so the other
                // screen sees the final order.
                EventBus.getDefault().post(new MessageEvent("changeChannel"));
                PreParam.Save(channelActivity);
                channelActivity.finish();


                // finish() does not return from this method, so the key string is still rebuilt
                // from the final list and saved again.
                CommonFunctions.myPingDao = "";
                for (BaiDuPDEntity baiDuPDEntity:CommonfunNewpage.pingdaoList_channel){
                    CommonFunctions.myPingDao = CommonFunctions.myPingDao+baiDuPDEntity.getKey()+",";
                }
                PreParam.Save(ChannelActivity.this);
                break;
        }
    }

    /**删除频道图标*/
    public void doChannel(int position) {
        // Moves the item at position to the front of the other list. Example: selected [A,B,C]
        // with current B; removing position 1 leaves [A,C], puts B first in the other list, sets
        // channelId to "98" and chooseChannel to 0.
        BaiDuPDEntity baiDuPDEntity = CommonfunNewpage.pingdaoList_channel.get(position);
        CommonfunNewpage.pingdaoList_channel.remove(position);
        baiDuPDEntity.setDeleteType("3");
        baiDuPDEntity.setType("0");
        if(channelId.equals(baiDuPDEntity.getKey())){
            deleteChannelId = channelId;
            channelId="98";
            chooseChannel = 0;
        }
        CommonfunNewpage.pingdaoList_other.add(0,baiDuPDEntity);
        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();
    }

    /**删除频道*/
    public void dotempChannel(int position){
        // Like doChannel, but it also removes the entity from pingdaoList by equality and saves at
        // once. It leaves type, channelId and chooseChannel unchanged.
        BaiDuPDEntity baiDuPDEntity = CommonfunNewpage.pingdaoList_channel.get(position);
        //移到其他频道
        CommonfunNewpage.pingdaoList_channel.remove(position);
        CommonfunNewpage.pingdaoList.remove(baiDuPDEntity);
        baiDuPDEntity.setDeleteType("3");
        CommonfunNewpage.pingdaoList_other.add(0,baiDuPDEntity);

        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();
        PreParam.Save(this);
    }


    /**
     * Rebuilds pingdaoList and the key string, saves, and then points chooseChannel at the index
     * whose key equals channelId. With duplicate keys the last match wins; with no match
     * chooseChannel keeps its old value.
     */
    public void refreshChannel(){
        CommonfunNewpage.pingdaoList.clear();
        CommonFunctions.myPingDao = "";
        for (BaiDuPDEntity baiDuPDEntity:CommonfunNewpage.pingdaoList_channel){
                CommonfunNewpage.pingdaoList.add(baiDuPDEntity);
                CommonFunctions.myPingDao = CommonFunctions.myPingDao+baiDuPDEntity.getKey()+",";
        }
        PreParam.Save(this);
        for(int i=0;i<CommonfunNewpage.pingdaoList.size();i++){
            if(channelId.equals(CommonfunNewpage.pingdaoList.get(i).getKey())){
                chooseChannel = i;
            }
        }
    }
    /**
     * Runs the same steps as refreshChannel.
     */
    public void refreshChannelTemp(){
        CommonfunNewpage.pingdaoList.clear();
        CommonFunctions.myPingDao = "";
        for (BaiDuPDEntity baiDuPDEntity:CommonfunNewpage.pingdaoList_channel){
                CommonfunNewpage.pingdaoList.add(baiDuPDEntity);
                CommonFunctions.myPingDao = CommonFunctions.myPingDao+baiDuPDEntity.getKey()+",";
        }
        PreParam.Save(this);
        for(int i=0;i<CommonfunNewpage.pingdaoList.size();i++){
            if(channelId.equals(CommonfunNewpage.pingdaoList.get(i).getKey())){
                chooseChannel = i;
            }
        }
    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public void resume(){
    }

}
