/*
 * Shows a lock-screen content feed by embedding the ad SDK's CpuAdView, configured from the
 * fragment arguments that newInstance builds. onAttach and onCreate read those arguments,
 * onCreateView calls init, and init ensures a device id, builds the view with a logging listener,
 * registers on EventBus, parses the lockad ad config and calls loadAD. The lifecycle callbacks
 * forward pause, resume and destroy to the ad view. Refresh and load-more both go through loadAD,
 * while loadAD_OLD is a separate list-based path that fetches feed pages, splices configured ads
 * into items and signals the adapter through myHandler message 2.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.BaiduInfoInterface;
import com.nordalix.mybus.newhomepage.InfoXListView;
import com.nordalix.mybus.newhomepage.LockInfomationAdapt;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.RetorfitUtil;
import com.nordalix.mybus.utils.BDFeedUtil;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the list listener and popup dispatcher interfaces; the popup callbacks below are
 * empty, so popup actions change nothing in this fragment.
 */
@SuppressLint("ValidFragment")
public class LockPageFragment extends Fragment implements XListView.IXListViewListener, IListPopupDispatcher {

    private static final String TAG = "LockPageFragment";
    static String getLogTag() {
        return TAG;
    }

    private View view_fragment;
    private Activity activity;
    private BDFeedUtil bdFeedUtil;
    /**
     * Channel id, parsed to an int when the ad view is built; this default applies only when no
     * arguments bundle is set.
     */
    private String txCategoryId = "1001";
    private boolean ifRefresh = false;
    /**
     * Guards onLoadMore against a second page request; it is cleared together with isReadingInfo
     * when myHandler handles message 2.
     */
    private boolean ifIsReadingAd = false;
    private View view_tip;
    private TextView tv_tip;
    private LockInfomationAdapt baiduInfomationAdapt;
    private InfoXListView listview_info;
    /**
     * Feed rows for loadAD_OLD in display order; exposured maps list position p to items[p - 1].
     */
    private List<BDFeedUtil.BDItem> items = new ArrayList<>();
    private JRTTAsyncUstil.ZiXunAdListEntity ziXunAdListEntity = null;
    /**
     * Local version code compared with each configured ad's minCode and maxCode; it stays 0 if the
     * lookup in init fails.
     */
    private int versionCod = 0;
    /**
     * Index of the last "ad" row after each page, so the next page's insertion passes start
     * counting from there instead of from the top.
     */
    private int adFlag = 0;
    /**
     * List positions as the list reports them, including header and footer rows; exposured adjusts
     * and overwrites them.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Busy flag for loadAD_OLD, set before a request and cleared only when myHandler handles
     * message 2.
     */
    private boolean isReadingInfo = false;
    private boolean ifRtime = false;
    private int pageNumber = 1;
    private AsyncHttpClient client;

    /**
     * 广告自定义字体大小
     */
    private CpuLpFontSize mDefaultCpuLpFontSize = CpuLpFontSize.SMALL;

    /**
     * sdk详情页是否是黑夜模式
     */
    private boolean isDarkMode = false;

    /**
     * 作为 locknews 参数随请求传入的锁屏文章标识
     */
    private String mLocknews = "0";

    /**
     * Created in init and null until then, which is why the lifecycle methods check it before use.
     */
    private CpuAdView mCpuView;

    @Override
    public void onClickNegativeListPopup() {

    }

    @Override
    public void onClickPositiveListPopup(List<Map<String, Object>> list) {

    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> list) {

    }

    /**
     * Reads the same keys newInstance writes; a bundle without txCategoryId makes the id null,
     * which then fails parsing in init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            txCategoryId = b.getString("txCategoryId");
            ifRtime = b.getBoolean("flag", false);
        }
        activity = getActivity();  //绑定activity
    }

    /**
     * Runs before onCreate, so the arguments and activity are ready early; the cast relies on the
     * host context being an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle b = getArguments();
        if (b != null) {
            txCategoryId = b.getString("txCategoryId");
            ifRtime = b.getBoolean("flag", false);
        }
        activity = (Activity) context;
    }

    /**
     * Stores the values under "txCategoryId" and "flag", the keys onAttach and onCreate read back;
     * the id must be a decimal integer string because init parses it.
     */
    public static LockPageFragment newInstance(String txCategoryId, boolean rTimes) {
        LockPageFragment fragment = new LockPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("txCategoryId", txCategoryId);
        bundle.putBoolean("flag", rTimes);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delegates to init and returns the root it inflated with attachToRoot false, leaving
     * attachment to the fragment framework.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        init(inflater, container);
        return view_fragment;
    }

    /**
     * Must run before loadAD, onRefresh or onLoadMore because it creates mCpuView; with no bound
     * activity it returns right after inflating, leaving the ad view unset.
     */
    public void init(LayoutInflater inflater, ViewGroup container) {
        view_fragment = inflater.inflate(R.layout.layout_lockfeedfragment, container, false);
        if (activity == null) {
            return;
        }

        // Reuses the shared device id; when it is empty a random UUID is generated, stored in
        // HttpProcessor and passed to PreParam.Save.
        String deviceId = HttpProcessor.deviceId;
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            HttpProcessor.deviceId = deviceId;
            PreParam.Save(activity);
        }
        // The user id is the first 16 characters once dashes are removed, e.g.
        // 123e4567-e89b-12d3-a456-426614174000 gives 123e4567e89b12d3; an id shorter than 16
        // characters after removal throws here.
        String customUserId = deviceId.replace("-", "").substring(0, 16);

        // The extra "locknews" carries mLocknews with the request, while font size and dark mode
        // come from the fields above.
        CPUWebAdRequestParam requestParam = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(mDefaultCpuLpFontSize)// 设置详情页字体
                .setLpDarkMode(isDarkMode)// 设置是否开启黑夜模式
                .setCityIfLocalChannel(CommonFunctions.getCityName())
                .setCustomUserId(customUserId)
                .addExtra("locknews", mLocknews)
                .build();
        // The channel id must parse as an int or this throws before the view exists; the listener
        // only logs SDK callbacks and changes no fragment state.
        mCpuView = new CpuAdView(MyApplication.getInstance(), JRTTAsyncUstil.getBaiDuAppsId(), Integer.parseInt(txCategoryId), requestParam, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void loadDataError(String s) {
                Log.d(getLogTag(), "loadDataError: "+s);
            }

            @Override
            public void onAdClick() {
                Log.d(getLogTag(), "onAdClick: ");
            }

            @Override
            public void onAdImpression(String s) {
                Log.d(getLogTag(), "onAdImpression: impressionAdNums " + s);
            }

            @Override
            public void onContentClick() {
                Log.d(getLogTag(), "onContentClick: ");
            }

            @Override
            public void onContentImpression(String s) {
                Log.d(getLogTag(), "onContentImpression: impressionContentNums = " + s);
            }

            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                // Builds a log line only from keys holding the expected type, String for ids and
                // actions and Integer for video and scroll values; missing or other-typed keys are
                // skipped, so a map without type starts the line with a comma.
                if (map != null){
                    Object typeobj = map.get("type");
                    Object contentIdobj = map.get("contentId");
                    Object actobj = map.get("act");
                    Object vdurationobj = map.get("vduration");
                    Object vprogressobj = map.get("vprogress");
                    Object webContentH = map.get("webContentH");
                    Object webScroolY = map.get("webScroolY");

                    StringBuilder builder = new StringBuilder();
                    if (typeobj instanceof String) {
                        builder.append("type = ").append(typeobj);
                    }
                    if (contentIdobj instanceof String) {
                        builder.append(",contentId = ").append(contentIdobj);
                    }
                    if (actobj instanceof String) {
                        builder.append(",act =  ").append(actobj);
                    }
                    if (vdurationobj instanceof Integer) {
                        builder.append(",vduration =  ").append(vdurationobj);
                    }
                    if (vprogressobj instanceof Integer) {
                        builder.append(",vprogress = ").append(vprogressobj);
                    }
                    if (webContentH instanceof Integer) {
                        builder.append(", webContentH = ").append(webContentH);
                    }
                    if (webScroolY instanceof Integer) {
                        builder.append(",webScroolY = ").append(webScroolY);
                    }
                    Log.d(getLogTag(), "onLpCustomEventCallBack: "+builder.toString());
                }
            }

            @Override
            public void onExitLp() {
                Log.d(getLogTag(), "onExitLp: 退出sdk详情页");
            }
        });

        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice, as it would if init ran again for a new view.
        try {
            // 注册订阅者，否则收不到消息和通知
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup throws, versionCod stays 0, which excludes every ad whose minCode is above
        // 0.
        try {
            if (activity != null) {
                versionCod = SoftwareVersionControl.getLocalVerCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wraps the raw lockad value as {"zixunad": ...} so it parses into the list entity; a null
        // or empty setting leaves ziXunAdListEntity null and disables ad splicing.
        if (SoftwareVersionControl.lockad != null && !"".equals(SoftwareVersionControl.lockad)) {
            ziXunAdListEntity = CommonFunctions.parseJson("{\"zixunad\":" + SoftwareVersionControl.lockad + "}", JRTTAsyncUstil.ZiXunAdListEntity.class);
        }

        // The ad view is centered in parent_block at its own wrapped size.
        RelativeLayout parentBlock = view_fragment.findViewById(R.id.parent_block);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentBlock.addView(mCpuView, adLayoutParams);

        loadAD();
    }

    /**
     * Reports each visible feed row once. Position 0 is treated as a header, so first 0 with count
     * 5 becomes positions 1 to 4, i.e. items[0] to items[3]; when the range reaches totalItemCount
     * the last row is treated as a footer and dropped. The fields are overwritten, so they must be
     * set again before the next call.
     */
    public void exposured() {
        if (firstVisibleItem == 0) {
            firstVisibleItem = 1;
            visibleItemCount--;
        } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
            visibleItemCount--;
        }
        if (items.size() > 0) {
            try {
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    // An index out of range throws here and the catch ends the rest of the loop.
                    BDFeedUtil.BDItem bdItem = items.get(i - 1);
                    // Marking the row before posting keeps a later call from reporting it again,
                    // whatever the post result.
                    if (bdItem.getExposured() == 0) {
                        items.get(i - 1).setExposured(1);
                        // Posts to the row's show URL with no parameters; both handlers ignore the
                        // response.
                        client.post(bdItem.getItemData().getShowDc(), null, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only asks the ad view to fetch; pageNumber and items are not used here, and mCpuView must
     * already exist from init.
     */
    public void loadAD() {
        mCpuView.requestData();
    }

    /**
     * Requests the page given by txCategoryId and pageNumber on the io scheduler and handles the
     * result on the main thread; isReadingInfo blocks overlapping calls until message 2 clears it,
     * which is sent only after a non-empty successful page.
     */
    public void loadAD_OLD() {
        if (!isReadingInfo) {
            isReadingInfo = true;
            BDFeedUtil.BdRequsetEntity bdRequsetEntity = bdFeedUtil.getRequeInfo(txCategoryId, pageNumber);
            BaiduInfoInterface baiduInfoInterface = RetorfitUtil.getInstance().create(BaiduInfoInterface.class);
            Observable<BDFeedUtil.BDResponseEntity> observable = baiduInfoInterface.getinfo(bdRequsetEntity);
            observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BDFeedUtil.BDResponseEntity>() {
                        @Override
                        public void onCompleted() {
                            System.out.print("asd");
                        }

                        @Override
                        public void onError(Throwable e) {
                            System.out.print("asd");
                        }

                        @Override
                        public void onNext(BDFeedUtil.BDResponseEntity bdResponseEntity) {
                            // Only a response with code "200" and at least one item changes
                            // anything; any other result leaves the busy flags set.
                            if (bdResponseEntity != null && bdResponseEntity.getBaseResponse().getCode().equals("200")) {
                                if (bdResponseEntity.getItems().size() > 0) {
                                    for (int i = 0; i < bdResponseEntity.getItems().size(); i++) {
                                        // Each item's raw data string is parsed into ItemData
                                        // before the items are appended.
                                        BDFeedUtil.ItemData itemData = CommonFunctions.parseJson(bdResponseEntity.getItems().get(i).getData(), BDFeedUtil.ItemData.class);
                                        bdResponseEntity.getItems().get(i).setItemData(itemData);
                                    }
                                    items.addAll(bdResponseEntity.getItems());
                                    // 处理自定义广告数据
                                    if (ziXunAdListEntity != null && ziXunAdListEntity.getZixunad().size() > 0) {
                                        // The ad list is reversed here and reversed back before
                                        // the fixed-position pass, so this pass visits ads last to
                                        // first while the next sees config order.
                                        Collections.reverse(ziXunAdListEntity.getZixunad());
                                        for (int k = 0; k < ziXunAdListEntity.getZixunad().size(); k++) {
                                            // 版本号在范围内且设置了间隔位置
                                            if (versionCod >= Integer.parseInt(ziXunAdListEntity.getZixunad().get(k).getMinCode()) &&
                                                    versionCod <= Integer.parseInt(ziXunAdListEntity.getZixunad().get(k).getMaxCode()) && !"".equals(ziXunAdListEntity.getZixunad().get(k).getPositionx())) {
                                                int news = 0;
                                                for (int i = adFlag; i < items.size(); i++) {
                                                    if (items.get(i).getType().equals("news")) {
                                                        news += 1;
                                                        // Counts news rows from adFlag and inserts the ad
                                                        // after every positionx-th one, e.g. positionx 3 on
                                                        // a run of news rows inserts after the 3rd, 6th and
                                                        // so on; inserted rows have type ad so they are not
                                                        // counted, and no ad is added after the last row.
                                                        if (i > 0 && news > 0 && news % (Integer.parseInt(ziXunAdListEntity.getZixunad().get(k).getPositionx())) == 0) {
                                                            BDFeedUtil.BDItem bdItem = new BDFeedUtil.BDItem(1, "ad", ziXunAdListEntity.getZixunad().get(k));
                                                            if ((i + 1) < items.size()) {
                                                                items.add((i + 1), bdItem);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (ziXunAdListEntity != null && ziXunAdListEntity.getZixunad().size() > 0) {
                                        Collections.reverse(ziXunAdListEntity.getZixunad());
                                        for (int k = 0; k < ziXunAdListEntity.getZixunad().size(); k++) {
                                            // 版本号在范围内且设置了固定位置
                                            if (versionCod >= Integer.parseInt(ziXunAdListEntity.getZixunad().get(k).getMinCode()) &&
                                                    versionCod <= Integer.parseInt(ziXunAdListEntity.getZixunad().get(k).getMaxCode()) && !"".equals(ziXunAdListEntity.getZixunad().get(k).getPosition())) {
                                                int news = 0;
                                                int work = 0;
                                                for (int i = adFlag; i < items.size(); i++) {
                                                    if (items.get(i).getType().equals("news")) {
                                                        news += 1;
                                                    }
                                                    if (items.get(i).getType().equals("ad")) {
                                                        work += 1;
                                                    }
                                                    // On reaching position, the ad goes to position +
                                                    // adFlag + work, counting ads already passed; e.g.
                                                    // adFlag 0, position 2 and rows news, ad, news give
                                                    // news 2 at i = 2 with work 1, so the ad lands at
                                                    // index 3, right after the second news row. The
                                                    // break inserts each entry at most once per page.
                                                    if (news == Integer.parseInt(ziXunAdListEntity.getZixunad().get(k).getPosition())) {
                                                        BDFeedUtil.BDItem bdItem = new BDFeedUtil.BDItem(1, "ad", ziXunAdListEntity.getZixunad().get(k));
                                                        items.add(Integer.parseInt(bdItem.getZiXunAdEntity().getPosition()) + adFlag + work, bdItem);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // adFlag becomes the index of the last ad row so the next page
                                    // starts its passes there; with no ads it keeps its old value.
                                    for (int i = 0; i < items.size(); i++) {
                                        if (items.get(i).getType().equals("ad")) {
                                            adFlag = i;
                                        }
                                    }
                                    try {
                                        // Message 2 clears both busy flags and refreshes the
                                        // adapter.
                                        myHandler.sendEmptyMessage(2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // After a pull refresh, shows the number of new items in the
                                    // tip for one second.
                                    if (ifRefresh) {
                                        ifRefresh = false;
                                        tv_tip.setText("又发现了" + bdResponseEntity.getItems().size() + "条新内容");
                                        view_tip.setVisibility(View.VISIBLE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                view_tip.setVisibility(View.GONE);
                                            }
                                        }, 1000);
                                    }
                                    onLoad();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Drops all rows and resets adFlag and pageNumber so ads are spliced from the top again, then
     * disables load-more; ifRefresh makes the next successful loadAD_OLD page show the tip.
     */
    @Override
    public void onRefresh() {
        adFlag = 0;
        items.clear();
        baiduInfomationAdapt.notifyDataSetChanged();
        ifRefresh = true;
        pageNumber = 1;
        loadAD();
        listview_info.setRefreshTime(getTime("HH:mm:ss"));
        listview_info.setPullLoadEnable(false);
    }

    /**
     * ifIsReadingAd ignores further calls until message 2 clears it; pageNumber is read only by
     * loadAD_OLD.
     */
    @Override
    public void onLoadMore() {
        if (!ifIsReadingAd) {
            pageNumber++;
            ifIsReadingAd = true;
            loadAD();
        }
    }

    /**
     * Formats the current time with a new formatter per call in the default locale, e.g.
     * "HH:mm:ss" gives 14:05:09.
     */
    public static String getTime(String simpleDateFormatString) {
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormatString);
        return sdf.format(new Date());
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the refresh time.
     */
    private void onLoad() {
        listview_info.stopRefresh();
        listview_info.stopLoadMore();
        listview_info.setRefreshTime(getTime("HH:mm:ss"));
    }

    /**
     * Bound to the thread that constructs the fragment; only what 2 is handled, clearing both busy
     * flags and refreshing the adapter, with any exception caught.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        ifIsReadingAd = false;
                        isReadingInfo = false;
                        baiduInfomationAdapt.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reattaches the adapter so the list rebuilds its rows; does nothing until both list and
     * adapter exist.
     */
    public void resume() {
        if (listview_info != null && baiduInfomationAdapt != null) {
            listview_info.setAdapter(baiduInfomationAdapt);
        }
    }

    /**
     * Forwards the pause to the ad view, which is null if init returned early.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mCpuView != null){
            mCpuView.onPause();
        }
    }

    /**
     * Forwards the resume to the ad view under the same null check as onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(mCpuView != null){
            mCpuView.onResume();
        }
    }

    /**
     * Unregisters from EventBus so the bus drops its reference to this fragment, ignoring any
     * error, then destroys the ad view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                // 注销订阅者
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
        if(mCpuView != null){
            mCpuView.onDestroy();
        }
    }

    /**
     * Delivered on the main thread; a configurationChanged message asks the adapter's own handler
     * to process message 1, and other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("configurationChanged") && baiduInfomationAdapt != null) {
            baiduInfomationAdapt.myHandler.sendEmptyMessage(1);
        }
    }

}
