/*
 * Shows the user's prize boxes in a three-column grid and opens them, with each opening optionally
 * gated behind a rewarded video ad. getData fetches the box list and places each box in dataList
 * by prizeOrd. setBoxNum then derives noOpenBox (the boxes whose id is 0) and sets the random-open
 * banner. A tap on an unopened cell, or the banner, which clicks a random unopened cell, goes
 * through goGiLiVideo: with ads off or unavailable it calls openBox at once, otherwise
 * getVideoTaskId, loadAd and the reward callback lead to openBox. openBox posts the opening, shows
 * the bonus and prize dialog, reports task progress through todayTask and reloads the list with
 * getData.
 */
package com.nordalix.mybus.guligold;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.GuLiBoxListEntity;
import com.nordalix.mybus.entity.GuliResultBaseEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.ApplicationInitUtil;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.UiUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开宝箱
 */

public class OpenBoxActivity extends BaseActivity {
    LRecyclerView lrv_list;

    CommonAdapter<GuLiBoxListEntity.DataBean.GemBoxListBean> commonAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Boxes in display order: getData inserts each at index prizeOrd - 1, so grid position i holds
     * the box whose prizeOrd is i + 1.
     */
    List<GuLiBoxListEntity.DataBean.GemBoxListBean> dataList = new ArrayList<>();
    private String taskTag;
    private String taskId;
    /**
     * Task record id from the launching intent, 0 when absent; todayTask replaces it with any
     * non-zero id the server returns.
     */
    private long id;
    private TextView tv_random_open;
    /**
     * Unopened boxes (id 0), rebuilt by setBoxNum on each load; its size drives the banner text,
     * the prize index in openBox and the count sent by todayTask.
     */
    private List<GuLiBoxListEntity.DataBean.GemBoxListBean> noOpenBox = new ArrayList<>();
    private CardView cv_box;
    private RelativeLayout rl_random_open;
    private TTAdNative mTTAdNative;
    TTRewardVideoAd mttRewardVideoAd;
    boolean mHasShowDownloadActive = false;
    /**
     * Ad slot code; it stays empty unless initVideo finds ads enabled and then falls back to
     * GuLiStaticInterface.AD_CODEID.
     */
    private String codeid = "";
    // Empty when the box opens without an ad: the form post sends every value, and a null one fails it.
    private String videoTaskId = "";
    TextView tv_addedName, tv_added_title,tv_no_added;
    /**
     * Indexed by how many boxes were already opened; it keeps the previous list when a response
     * omits it.
     */
    List<Integer> gemBoxNum = new ArrayList<>();// 宝箱对应的谷粒金数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_box);
        // initView must run before initData, because getData's callback notifies commonAdapter and
        // mLRecyclerViewAdapter, which initList creates.
        initView();
        initData();
        addEvent();
        initVideo();
    }

    private void initView() {
        setTitle("开宝箱");
        showOnlyExit();
        lrv_list = findViewById(R.id.lrv_list);

        tv_random_open = findViewById(R.id.tv_random_open);
        tv_addedName = findViewById(R.id.tv_addedName);
        tv_added_title = findViewById(R.id.tv_added_title);
        tv_no_added = findViewById(R.id.tv_no_added);
        cv_box = findViewById(R.id.cv_box);
        rl_random_open = findViewById(R.id.rl_random_open);

        randomOpenAnimation();
        initList();
    }

    // 随机开宝箱 设计动画
    private void randomOpenAnimation() {
        // Pulses the button between full size and 95% around its centre; each 1000 ms pass
        // reverses direction, repeating forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // 开始动画
        tv_random_open.startAnimation(scaleAnimation);
    }

    private void initData() {
        // The box set comes in one call, so paging and pull refresh are off; reloads come only
        // from getData.
        lrv_list.setLoadMoreEnabled(false);
        lrv_list.setPullRefreshEnabled(false);
        taskTag = getIntent().getStringExtra("taskTag");
        taskId = getIntent().getStringExtra("taskId");
        id = getIntent().getLongExtra("id", 0);
        getData();
    }

    private void initVideo() {
        // Leaves mTTAdNative null when ads are switched off or SDK init failed; loadAd then
        // refuses to request an ad.
        if (SoftwareVersionControl.csjSDKNeedInit.equals("0")||!ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed)
        {
            return;
        }

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
        if (codeid == null || "".equals(codeid)) {
            codeid = GuLiStaticInterface.AD_CODEID;
        }

    }

    final void getData() {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("userMobile", HttpProcessor.getUserPhone());
        map.put("userId", HttpProcessor.userId);

        // The phone and user id go both in the query string and in the map handed to the request
        // helper.
        okHttpUtils.getDataFromGetMD5Sort(UrlAddress.GEM_BOX_LIST_URL + "?userMobile=" + HttpProcessor.getUserPhone() + "&userId=" + HttpProcessor.userId, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    GuLiBoxListEntity guLiBoxListEntity = new Gson().fromJson(result, GuLiBoxListEntity.class);
                    if (guLiBoxListEntity != null) {
                        // Any code other than "10000" closes the screen and toasts the server
                        // message; a null parse result does nothing.
                        if ("10000".equals(guLiBoxListEntity.getCode())) {
                            // dataList and the views are changed only on the UI thread, since the
                            // adapter reads the same list.
                            runOnUiThread(() -> {
                                // Cleared first so that each reload replaces the boxes instead of
                                // appending; add(index) below also needs an empty start.
                                dataList.clear();

                                if (guLiBoxListEntity.getData().getGemBoxList() != null && guLiBoxListEntity.getData().getGemBoxList().size() > 0) {

                                    for (GuLiBoxListEntity.DataBean.GemBoxListBean gemBoxListBean : guLiBoxListEntity.getData().getGemBoxList()) {
                                        // add(index, ...) needs each index to be no greater than
                                        // the current size, so boxes must arrive in an order that
                                        // fills slots from the front, for example prizeOrd 1, 2, 3
                                        // in sequence.
                                        dataList.add(gemBoxListBean.getPrizeOrd() - 1, gemBoxListBean);
                                    }
                                    // 宝箱对应的谷粒金数量
                                    if (guLiBoxListEntity.getData().getGemBoxNum() != null){
                                        gemBoxNum = guLiBoxListEntity.getData().getGemBoxNum();
                                    }
                                    lrv_list.setVisibility(View.VISIBLE);

                                    // Recomputes noOpenBox before the grid redraws, so the banner
                                    // matches the new data.
                                    setBoxNum();

                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    commonAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty box list is treated as bad data and closes the
                                    // screen.
                                    finish();
                                    showToast("数据有误，请联系客服");
                                }
                            });
                        } else {
                            finish();
                            showToast(guLiBoxListEntity.getMessage());
                        }
                    }

                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request only toasts; the list keeps its old content until a later
                // network-change event calls getData again.
                showToast(errorMsg);
            }
        });
    }

    final void setBoxNum() {
        noOpenBox.removeAll(noOpenBox);
        noOpenBox.clear();
        // Index i is the box's grid position, stored on the bean so openRandomBox can find its
        // cell.
        for (int i = 0; i < dataList.size(); i++) {
            GuLiBoxListEntity.DataBean.GemBoxListBean gemBoxListBean = dataList.get(i);
            if (gemBoxListBean.getId() == 0) {
                gemBoxListBean.setPosition(i);
                noOpenBox.add(gemBoxListBean);
            }
        }

        if (noOpenBox.size() > 0) {
            rl_random_open.setVisibility(View.VISIBLE);
            cv_box.setVisibility(View.GONE);
            // Nine unopened means none opened yet, so the banner offers a random open; otherwise
            // it shows how many remain, e.g. 4 left gives 差4个获得惊喜奖励. With none left the banner
            // hides and cv_box shows.
            if (noOpenBox.size() == 9) {
                tv_random_open.setText("随机开宝箱");
            } else {
                tv_random_open.setText("差" + noOpenBox.size() + "个获得惊喜奖励");
            }
        } else {
            rl_random_open.setVisibility(View.GONE);
            cv_box.setVisibility(View.VISIBLE);
        }

    }

    private void addEvent() {
        tv_random_open.setOnClickListener(v -> openRandomBox());
    }

    // 随机开宝箱
    private void openRandomBox() {
        if (noOpenBox != null && noOpenBox.size() > 0) {
            // 向下取整
            int i = (int) Math.floor(Math.random() * noOpenBox.size());
            int position = noOpenBox.get(i).getPosition();
            // 第0个是头布局
            View viewByPosition = lrv_list.getChildAt(position + 1);
            if (viewByPosition != null) {
                // Reuses the cell's own click listener, so a random open gets the same double-tap
                // guard and ad flow as a direct tap.
                viewByPosition.callOnClick();
            }
        }
    }

    private void initList() {

        commonAdapter = new CommonAdapter<GuLiBoxListEntity.DataBean.GemBoxListBean>(this, R.layout.item_open_box, dataList) {
            @Override
            protected void convert(ViewHolder holder, GuLiBoxListEntity.DataBean.GemBoxListBean gemBoxListBean, int position) {

                ImageView iv_box = holder.getView(R.id.iv_box);
                TextView tv_guli_num = holder.getView(R.id.tv_guli_num);

                // Every bind restyles the cell from boxTag and id, because cells are reused.
                setBoxState(iv_box, tv_guli_num, gemBoxListBean.getBoxTag(), gemBoxListBean.getId(), gemBoxListBean.getPrizeNum());

                holder.getConvertView().setOnClickListener(v -> {
                    // Returns early when Utils_2.doubleClick() reports true, so rapid repeat taps
                    // start only one flow.
                    if (Utils_2.doubleClick()) {
                        return;
                    }
                    // 如果不等于0代表宝箱已经打开
                    if (gemBoxListBean.getId() == 0) {
                        goGiLiVideo(gemBoxListBean);
                    }
                });
            }
        };
        // The wrapper holds commonAdapter; getData notifies both after changing dataList.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);

        lrv_list.setAdapter(mLRecyclerViewAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // The lookup gets the wrapper and the 3-column count, so the wrapper's extra rows can span
        // the width while each box takes one column.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrv_list.getAdapter(), gridLayoutManager.getSpanCount()));
        lrv_list.setLayoutManager(gridLayoutManager);
        lrv_list.addItemDecoration(new SpaceItemDecoration(8));
        lrv_list.setNestedScrollingEnabled(false);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Events that arrive before the activity is marked ready are dropped, base-class handling
        // included.
        if (!bActivityIsReady) {
            return;
        }
        super.onMessageEvent(messageEvent);
        // A network-change broadcast reloads the boxes.
        if (messageEvent.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            getData();
        }
    }

    final void setBoxState(ImageView iv_box, TextView tv_guli_num, String box, long id, int prizeNum) {

        // Hidden first because cells are reused: a closed box must not keep the amount shown for
        // an opened one.
        tv_guli_num.setVisibility(View.GONE);
        // boxTag "1" to "5" picks the artwork; id 0 means unopened and shows the closed image, any
        // other id shows the open image plus the prize amount. Other tags set no image and leave
        // the amount hidden.
        switch (box) {
            case "1":
                if (id == 0) {
                    iv_box.setImageResource(R.drawable.chest_icon_chest1);
                } else {
                    iv_box.setImageResource(R.drawable.chest_icon_chest_up1);
                    tv_guli_num.setVisibility(View.VISIBLE);
                    tv_guli_num.setText(prizeNum + "谷粒金");
                }
                break;

            case "2":
                if (id == 0) {
                    iv_box.setImageResource(R.drawable.chest_icon_chest2);
                } else {
                    iv_box.setImageResource(R.drawable.chest_icon_chest_up2);
                    tv_guli_num.setVisibility(View.VISIBLE);
                    tv_guli_num.setText(prizeNum + "谷粒金");
                }
                break;

            case "3":
                if (id == 0) {
                    iv_box.setImageResource(R.drawable.chest_icon_chest3);
                } else {
                    tv_guli_num.setVisibility(View.VISIBLE);
                    tv_guli_num.setText(prizeNum + "谷粒金");
                    iv_box.setImageResource(R.drawable.chest_icon_chest_up3);
                }
                break;

            case "4":
                if (id == 0) {
                    iv_box.setImageResource(R.drawable.chest_icon_chest4);
                } else {
                    tv_guli_num.setVisibility(View.VISIBLE);
                    tv_guli_num.setText(prizeNum + "谷粒金");
                    iv_box.setImageResource(R.drawable.chest_icon_chest_up4);
                }
                break;

            case "5":
                if (id == 0) {
                    iv_box.setImageResource(R.drawable.chest_icon_chest5);
                } else {
                    tv_guli_num.setVisibility(View.VISIBLE);
                    tv_guli_num.setText(prizeNum + "谷粒金");
                    iv_box.setImageResource(R.drawable.chest_icon_chest_up5);
                }
                break;
        }
    }

    // 开宝箱
    final void openBox(GuLiBoxListEntity.DataBean.GemBoxListBean gemBoxListBean) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> map = new HashMap<>();
        // 宝箱对应的谷粒金数量
        int prizeAmount = 88;
        // An out-of-range index is swallowed here, which keeps the fallback.
        try {
            if (gemBoxNum !=null && gemBoxNum.size()>0){
                // noOpenBox still counts this box as unopened, so 9 - size is the number opened
                // before it: 9 unopened uses entry 0, and 4 unopened uses entry 5.
                prizeAmount = gemBoxNum.get(9 - noOpenBox.size());
            }
        }catch (Exception e){

        }
        // Final copy for the callback lambda; the dialog shows this locally chosen amount, not a
        // figure from the response.
        final int rewardAmount = prizeAmount;

        map.put("userMobile", HttpProcessor.getUserPhone());
        map.put("userId", HttpProcessor.userId);
        map.put("prizeOrd", gemBoxListBean.getPrizeOrd());
        map.put("prizeName", gemBoxListBean.getPrizeName());
        map.put("boxTag", gemBoxListBean.getBoxTag());
        // Set by the latest getVideoTaskId response; on the no-ad path it keeps whatever value it
        // last held.
        map.put("taskId", videoTaskId);

        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.GEM_BOX_OPEN_URL, map, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String result) {
                if (StringUtils.isNotEmpty(result)) {
                    GuliResultBaseEntity guLiResultBaseEntity = new Gson().fromJson(result, GuliResultBaseEntity.class);
                    // Only code "10000" continues; any other code shows the server message.
                    if ("10000".equals(guLiResultBaseEntity.getCode())) {

                        runOnUiThread(() -> {
                            // The bonus panel changes only when the response carries data;
                            // otherwise it keeps its previous state.
                            if (StringUtils.isNotEmpty(guLiResultBaseEntity.getData())){
                                Object addedData = guLiResultBaseEntity.getData();
                                int addedNum = 0;
                                String addedName = "";
                                try {
                                    // data is an untyped Object, so it is serialised back to JSON
                                    // to read its fields.
                                    JSONObject jsonObject =  new JSONObject(new Gson().toJson(addedData));
                                    if (!StringUtils.isEmpty(jsonObject.optString("addedNum"))){
                                        // Parsed as a double because the value may arrive as a
                                        // decimal string such as "5.0", which Integer.parseInt
                                        // would reject; the cast truncates toward zero.
                                        addedNum = (int) Double.parseDouble(jsonObject.optString("addedNum"));
                                    }

                                    addedName = jsonObject.optString("addedName");

                                    if (addedNum>0) {
                                        tv_added_title.setVisibility(View.VISIBLE);
                                        tv_addedName.setVisibility(View.VISIBLE);
                                        tv_no_added.setVisibility(View.GONE);
                                        // With an empty addedName the bonus views turn visible but
                                        // keep their old text.
                                        if (!StringUtils.isEmpty(addedName)) {
                                            // Names containing 谷粒金 print only the number and that
                                            // unit, e.g. 5 gives a newline then 5谷粒金; other names
                                            // print name+number.
                                            if (addedName.contains("谷粒金")) {
                                                tv_addedName.setText(String.format("\n%s谷粒金", "" + addedNum));
                                            } else {
                                                tv_addedName.setText(String.format("\n%s+%s", addedName, "" + addedNum));
                                            }
                                        }
                                    }else {
                                        tv_added_title.setVisibility(View.GONE);
                                        tv_addedName.setVisibility(View.GONE);
                                        tv_no_added.setVisibility(View.VISIBLE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    // Unreadable data falls back to the no-bonus view.
                                    tv_added_title.setVisibility(View.GONE);
                                    tv_addedName.setVisibility(View.GONE);
                                    tv_no_added.setVisibility(View.VISIBLE);
                                }

                            }
                            // Runs before getData, so todayTask still sees noOpenBox with this box
                            // counted as unopened.
                            todayTask();

                            // 弹窗
                            if (isDestroyed() || isFinishing()) {
                            } else {
                                // The dialog and the reload run only while the activity is alive,
                                // so no dialog is attached to a finishing window.
                                DialogUtils.showBoxDialog(OpenBoxActivity.this, "恭喜获得" + rewardAmount + "谷粒金");
                                // The reload returns the new ids, so the opened box renders open
                                // and drops out of noOpenBox.
                                getData();
                            }
                        });
                    } else {
                        showToast(guLiResultBaseEntity.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }
        });

    }

    // 完成今日任务打卡签到
    final void todayTask() {
        // Runs only when the screen was opened for a task, that is, when taskTag is present.
        if (StringUtils.isNotEmpty(taskTag)) {
            // The count sent is the boxes opened including this one: noOpenBox still holds it, so
            // with 4 unopened it sends "6".
            GuLiStaticInterface.todayTaskComplete(this, taskId, id, taskTag, (9 - (noOpenBox.size() - 1)) + "", new GuLiStaticInterface.IReturnGuli() {
                @Override
                public void returnSuccess(String result) {
                    if (!StringUtils.isEmpty(result)) {
                        GuliResultBaseEntity guLiResultBaseEntity = new Gson().fromJson(result, GuliResultBaseEntity.class);
                        if (guLiResultBaseEntity != null && "10000".equals(guLiResultBaseEntity.getCode())) {
                            // 保存返回的id
                            String json = new Gson().toJson(guLiResultBaseEntity.getData());

                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                long idTemp = jsonObject.optLong("id");
                                // A zero or missing id keeps the earlier one, so later reports
                                // reuse the same record.
                                if (idTemp != 0) {
                                    id = idTemp;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }

                // Reporting failures are ignored; the box is already opened by then.
                @Override
                public void returnFailure(String error) {
                }
            });

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void goGiLiVideo(GuLiBoxListEntity.DataBean.GemBoxListBean gemBoxListBean) {
        // The ad path needs the flag to be "1" and the SDK to have initialised; otherwise the box
        // opens directly and videoTaskId is left unchanged.
        if (!SoftwareVersionControl.csjSDKNeedInit.equals("1")
                ||!ApplicationInitUtil.bInitChuanShanJiaSDKSuccessed)
        {
            openBox(gemBoxListBean);
            return;
        }

        setLodingColor(R.color.loading_gray_color);
        // The loading view stays up until the ad shows or a failure path closes it.
        showLoding();
        // 获取视频任务
        getVideoTaskId(gemBoxListBean);
    }

    private void getVideoTaskId(  GuLiBoxListEntity.DataBean.GemBoxListBean bean) {
        GuLiStaticInterface.getVideoTaskId(new GuLiStaticInterface.IReturnGuli() {
            @Override
            public void returnSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {
                    GuliResultBaseEntity guLiResultBaseEntity = new Gson().fromJson(result, GuliResultBaseEntity.class);
                    if (guLiResultBaseEntity != null) {
                        if ("10000".equals(guLiResultBaseEntity.getCode())) {
                            Object data = guLiResultBaseEntity.getData();
                            if (data != null) {
                                try {
                                    String json = new Gson().toJson(data);
                                    JSONObject jsonObject = new JSONObject(json);


                                    // The full data JSON goes to the ad as its media extra.
                                    loadAd(codeid, json, 1,bean);
                                    // Assigned after the ad request starts; on this path openBox
                                    // reads it only from the reward callback.
                                    videoTaskId = jsonObject.optString("taskId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Any other code, like a failed call, closes the loader and asks the
                            // user to retry.
                            closeWaitingTipView();
                            showToast("广告播放出错，请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void returnFailure(String error) {
                closeWaitingTipView();
                showToast("广告播放出错，请稍后重试");
            }
        });
    }

    private void loadAd(String codeId, String extraInfo, int orientation, GuLiBoxListEntity.DataBean.GemBoxListBean bean) {
        // Null when initVideo skipped setup because ads are off or SDK init failed.
        if (mTTAdNative == null){
            showToast("广告播放出错，请稍后重试");
            return;
        }
        //创建广告请求参数AdSlot
        int expressW = UiUtils.pxToDp(UiUtils.getScreenWidth(this));
        int expressH = UiUtils.pxToDp(UiUtils.getScreenHeight(this));
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(HttpProcessor.userPhone)//用户id
                .setExpressViewAcceptedSize(expressW, expressH)
                .setMediaExtra(extraInfo) //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // View work from the listener is posted to the UI thread.
                runOnUiThread(() -> {
                    closeWaitingTipView();
                    showToast("广告播放出错，请稍后重试");
                });
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                // The interaction listener is set before showRewardVideoAd, so show and reward
                // callbacks reach it.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                        // Once the ad is visible the loading view is no longer needed.
                        runOnUiThread(() -> closeWaitingTipView());

                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        runOnUiThread(() -> closeWaitingTipView());
                        showToast("广告播放出错，请稍后重试");
                        // A playback error closes the whole screen, not just the ad.
                        finish();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode,String message) {
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {
                        // The box opens only when the first argument is true and the second is 0;
                        // any other combination leaves it closed, so it can be tapped again.
                        if (b && i == 0){

                            openBox(bean);

                        }

                    }


                    @Override
                    public void onSkippedVideo() {
                    }
                });
                mHasShowDownloadActive = false;
                // The ad is shown as soon as it loads; onRewardVideoCached does nothing.
                mttRewardVideoAd.showRewardVideoAd(OpenBoxActivity.this);

            }

            @Override
            public void onRewardVideoCached() {


            }
        });
    }
}
