/*
 * Shows a content feed from the Baidu SDK's CpuAdView inside a fragment. onAttach reads the
 * category id and a flag from the arguments. init then inflates the layout, builds the request
 * parameters from a device id (creating and saving one if none exists), adds the CpuAdView centred
 * in parent_block and asks it for data. Refresh and load-more reset or advance the paging fields
 * and both end in loadAD. loadAD_OLD instead fetches items over HTTP through an Rx Observable,
 * mixes configured ad entries into items, and posts message 2 so MyHandler clears the reading
 * flags on the handler's thread.
 */
package com.nordalix.mybus.newhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.XListView;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.event.GuliInfoEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.BDFeedUtil;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;

import java.lang.ref.WeakReference;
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

@SuppressLint("ValidFragment")
public class FeedInfoBaiduFragment extends Fragment implements XListView.IXListViewListener, IListPopupDispatcher {
    public static final String TAG = "FeedInfoBaiduFragment";
    private View view_fragment;
    private View view_tip;
    private TextView tv_tip;
    private Activity activity;
    private InfoXListView listview_info;
    private BaiduInfomationAdapt baiduInfomationAdapt;
    /**
     * Scroll window read by exposured. Position 0 is treated as the list header, so list position
     * i maps to items.get(i - 1).
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Starts at 1. onRefresh resets it, onLoadMore increments it, and loadAD_OLD passes it to
     * getRequeInfo.
     */
    private int pageNumber = 1;
    /**
     * Replaced in onAttach and then parsed with Integer.parseInt in init, so it must hold a
     * decimal integer or a NumberFormatException is thrown.
     */
    private String txCategoryId = "1022";
    private boolean ifRefresh = false;
    /**
     * Stops onLoadMore from starting another request while one is pending. Message 2 in MyHandler
     * clears it.
     */
    private boolean ifIsReadingAd = false;
    private List<BDFeedUtil.BDItem> items = new ArrayList<BDFeedUtil.BDItem>();
    private AsyncHttpClient client;
    private BDFeedUtil bdFeedUtil;
    /**
     * Stays null when SoftwareVersionControl.zixunad is null or empty. In that case loadAD_OLD
     * inserts no ads.
     */
    private JRTTAsyncUstil.ZiXunAdListEntity ziXunAdListEntity = null;
    private int versionCod = 0;
    /**
     * Index in items where the ad-insertion scans start. After each page it is set to the index of
     * the last "ad" item, and onRefresh sets it back to 0.
     */
    private int adFlag = 0;
    /**
     * Guards loadAD_OLD against re-entry until message 2 is handled.
     */
    private boolean isReadingInfo = false;
    private boolean ifRtime = false;
   

    /**
     * Created only in init, after the activity check. The null checks in the lifecycle methods
     * cover an init that returned early.
     */
    private CpuAdView mCpuView = null;
    /**
     * This value and isDarkMode are read once, when init builds the request parameters. Changing
     * them later does not affect the view that already exists.
     */
    private CpuLpFontSize mDefaultCpuLpFontSize = CpuLpFontSize.SMALL;
    private boolean isDarkMode = false;

    private String mLocknews = "0";

    /**
     * The fragment needs an arguments Bundle, because getArguments() returns null without one and
     * this call throws. A missing "flag" reads as false, and a missing "txCategoryId" becomes
     * null, which makes parseInt fail later in init.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        txCategoryId = getArguments().getString("txCategoryId");
        ifRtime = getArguments().getBoolean("flag");
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        init(inflater, container);
        return view_fragment;
    }

    public void init(LayoutInflater inflater, ViewGroup container) {
       

        view_fragment = inflater.inflate(R.layout.layout_feedfragment, container, false);
       

        // The layout is inflated before this check, so onCreateView always has a view to return,
        // even without an activity.
        if(activity == null){
            return;
        }

        String hd = HttpProcessor.deviceId;
        // When no device id is known, a random UUID becomes the id and PreParam.Save persists it,
        // so later runs reuse the same value.
        if (StringUtils.isEmpty(hd)) {
            hd = UUID.randomUUID().toString();
            HttpProcessor.deviceId = hd;
            PreParam.Save(activity);
        }
        // Strips the hyphens and keeps the first 16 characters. For example,
        // "123e4567-e89b-12d3-a456-426614174000" gives "123e4567e89b12d3". A stored id with fewer
        // than 16 characters once hyphens are removed makes substring throw.
        String customUserId = (hd.replace("-","")).substring(0,16);
        CPUWebAdRequestParam requestParam = new CPUWebAdRequestParam.Builder().setLpFontSize(mDefaultCpuLpFontSize)
                .setLpDarkMode(isDarkMode)
                .setCityIfLocalChannel(CommonFunctions.getCityName())
                .setCustomUserId(customUserId)
                .addExtra("locknews",mLocknews) 
                .build();
   

        // Built with the application context, so the view does not hold the activity as its
        // context. The category id is parsed here, and most listener callbacks only log.
        mCpuView = new CpuAdView(MyApplication.getInstance(), JRTTAsyncUstil.getBaiDuAppsId(), Integer.parseInt(txCategoryId), requestParam, new CpuAdView.CpuAdViewInternalStatusListener() {

            @Override
            public void loadDataError(String errorMsg) {
                Log.d(TAG, "loadDataError: " + errorMsg);
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick: ");
            }

            @Override
            public void onAdImpression(String impressionAdNums) {
                Log.d(TAG, "onAdImpression: impressionAdNums " + impressionAdNums);
            }

            // Posts a GuliInfoEvent with an empty string so that other EventBus subscribers learn
            // a content item was clicked.
            @Override
            public void onContentClick() {
                EventBus.getDefault().post(new GuliInfoEvent(""));
                Log.d(TAG, "onContentClick: ");
            }

            @Override
            public void onContentImpression(String ids) {
                Log.d(TAG, "onContentImpression: impressionContentNums = " + ids);
            }

            // Logs only the entries that have the expected type. Missing or differently typed
            // values are skipped, so {type:"video", vduration:30} logs "type = video,vduration =
            // 30".
            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                if (map != null) {
                    Object typeObj = map.get("type");
                    Object contentIdObj = map.get("contentId");
                    Object actObj = map.get("act");
                    Object videoDurationObj = map.get("vduration");
                    Object videoProgressObj = map.get("vprogress");
                    Object contentHeightObj = map.get("webContentH");
                    Object contentScrollY = map.get("webScroolY");
                    StringBuilder sb = new StringBuilder();
                    if (typeObj instanceof String) {
                        sb.append("type = ").append(typeObj);
                    }
                    if (contentIdObj instanceof String) {
                        sb.append(",contentId = ").append(contentIdObj);
                    }
                    if (actObj instanceof String) {
                        sb.append(",act =  ").append(actObj);
                    }
                    if (videoDurationObj instanceof Integer) {
                        sb.append(",vduration =  ").append(videoDurationObj);
                    }
                    if (videoProgressObj instanceof Integer) {
                        sb.append(",vprogress = ").append(videoProgressObj);
                    }
                    if (contentHeightObj instanceof Integer) {
                        sb.append(", webContentH = ").append(contentHeightObj);
                    }
                    if (contentScrollY instanceof Integer) {
                        sb.append(",webScroolY = ").append(contentScrollY);
                    }
                    Log.d(TAG, "onLpCustomEventCallBack: " + sb.toString());
                }
            }

            @Override
            public void onExitLp() {
                Log.d(TAG, "onExitLp: 退出sdk详情页");
            }

        });

        try {
            // The isRegistered check keeps a repeated init from registering twice, which EventBus
            // rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Used by the version-range test in loadAD_OLD. It stays 0 if the lookup throws.
            if (activity != null) {
                versionCod = SoftwareVersionControl.getLocalVerCode();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (SoftwareVersionControl.zixunad != null && !"".equals(SoftwareVersionControl.zixunad)) {
            // Wraps the raw zixunad text as the value of a "zixunad" key. For example, "[...]"
            // becomes {"zixunad":[...]}, which lets it parse into ZiXunAdListEntity.
            String appJsStrJRTT = "{\"zixunad\":" + SoftwareVersionControl.zixunad + "}";
            ziXunAdListEntity = CommonFunctions.parseJson(appJsStrJRTT, JRTTAsyncUstil.ZiXunAdListEntity.class);
        }

        RelativeLayout parentLayout = (RelativeLayout) view_fragment.findViewById(R.id.parent_block);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The CpuAdView must be in the layout before loadAD asks it for data.
        parentLayout.addView(mCpuView, lp);

        loadAD();
    }

    /**
     * Trims the window before reporting. At the top, position 0 (the header) is skipped: first=0,
     * visible=5 becomes first=1, visible=4, which reads items 0 to 3. When the window reaches the
     * end, the last position is dropped.
     */
    public void exposured() {
        if (firstVisibleItem == 0) {
            firstVisibleItem = 1;
            visibleItemCount = visibleItemCount - 1;
        } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
            visibleItemCount = visibleItemCount - 1;
        }
        if (items.size() > 0) {
            try {
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    BDFeedUtil.BDItem bdItem = items.get(i - 1);
                    // Each item is marked 1 before its show URL is posted, so it is reported at
                    // most once. An out-of-range index ends the loop through the catch below.
                    if (bdItem.getExposured() == 0) {
                        items.get(i - 1).setExposured(1);
                        client.post(bdItem.getItemData().getShowDc(), null, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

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
     * Used by init, onRefresh and onLoadMore alike. It only asks the CpuAdView for data and does
     * not pass pageNumber.
     */
    public void loadAD() {
        mCpuView.requestData();
    }

    public void loadAD_OLD() {
        if (isReadingInfo) {
            return;
        }
        // The flag is set before subscribing. The request runs on the io scheduler, and results
        // arrive on the Android main thread.
        isReadingInfo = true;
        BDFeedUtil.BdRequsetEntity requeInfo = bdFeedUtil.getRequeInfo(txCategoryId, pageNumber);
        Observable<BDFeedUtil.BDResponseEntity> getinfo = RetorfitUtil.getInstance().create(BaiduInfoInterface.class).getinfo(requeInfo);
        getinfo.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BDFeedUtil.BDResponseEntity>() {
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
                // Only a non-null response with code "200" and at least one item is handled. The
                // raw data string of each item is parsed into its ItemData.
                if (bdResponseEntity != null && bdResponseEntity.getBaseResponse().getCode().equals("200")) {
                    if (bdResponseEntity.getItems().size() > 0) {
                        for (int j = 0; j < bdResponseEntity.getItems().size(); j++) {
                            BDFeedUtil.ItemData infodata = CommonFunctions.parseJson(bdResponseEntity.getItems().get(j).getData(), BDFeedUtil.ItemData.class);
                            bdResponseEntity.getItems().get(j).setItemData(infodata);
                        }

                        // Appends the new items, so each page extends the list instead of
                        // replacing it.
                        items.addAll(bdResponseEntity.getItems());

                        // First pass inserts ads at intervals. For each config entry whose min/max
                        // codes cover versionCod and whose positionx is non-empty, it counts
                        // "news" items from adFlag. After every positionx-th one it inserts an ad
                        // just after it, unless that news item is the last element. With positionx
                        // "3", an ad follows the 3rd, 6th and later news items.
                        if (ziXunAdListEntity != null && ziXunAdListEntity.getZixunad().size() > 0) {
                            // Reverses the shared config list in place. The second reverse below
                            // restores the original order, so this pass walks the entries in
                            // reverse and the fixed-position pass walks them in order.
                            Collections.reverse(ziXunAdListEntity.getZixunad());//反转list

                            for (int i = 0; i < ziXunAdListEntity.getZixunad().size(); i++) {
                                if (versionCod >= Integer.parseInt(ziXunAdListEntity.getZixunad().get(i).getMinCode()) && versionCod <= Integer.parseInt(ziXunAdListEntity.getZixunad().get(i).getMaxCode()) && !"".equals(ziXunAdListEntity.getZixunad().get(i).getPositionx())) {
                                    int num = 0;
                                    for (int j = adFlag; j < items.size(); j++) {
                                        if (items.get(j).getType().equals("news")) {
                                            num++;
                                            if (j > 0 && num > 0) {
                                                if (num % Integer.parseInt(ziXunAdListEntity.getZixunad().get(i).getPositionx()) == 0) {
                                                    BDFeedUtil.BDItem e = new BDFeedUtil.BDItem(1, "ad", ziXunAdListEntity.getZixunad().get(i));
                                                    if (j + 1 < items.size()) {
                                                        items.add(j + 1, e);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (ziXunAdListEntity != null && ziXunAdListEntity.getZixunad().size() > 0) {
                            Collections.reverse(ziXunAdListEntity.getZixunad());//反转list

                            for (int i = 0; i < ziXunAdListEntity.getZixunad().size(); i++) {
                                // Second pass places one ad per entry at a fixed news position. It
                                // counts news and ads from adFlag, and when the news count equals
                                // position it inserts the ad at position + adFlag + numad. For
                                // example, with adFlag 0, position "2" and items news, ad, news,
                                // the ad is inserted at index 3, right after the second news.
                                if (versionCod >= Integer.parseInt(ziXunAdListEntity.getZixunad().get(i).getMinCode()) && versionCod <= Integer.parseInt(ziXunAdListEntity.getZixunad().get(i).getMaxCode()) && !"".equals(ziXunAdListEntity.getZixunad().get(i).getPosition())) {
                                    int num = 0;
                                    int numad = 0;
                                    for (int j = adFlag; j < items.size(); j++) {
                                        if (items.get(j).getType().equals("news")) {
                                            num++;
                                        }
                                        if (items.get(j).getType().equals("ad")) {
                                            numad++;
                                        }
                                        if (num == Integer.parseInt(ziXunAdListEntity.getZixunad().get(i).getPosition())) {
                                            BDFeedUtil.BDItem e = new BDFeedUtil.BDItem(1, "ad", ziXunAdListEntity.getZixunad().get(i));
                                            items.add(Integer.parseInt(e.getZiXunAdEntity().getPosition()) + adFlag + numad, e);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Remembers the last ad's index so the next page's scans start after it.
                        // If no ad is present, adFlag keeps its previous value.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getType().equals("ad")) {
                                adFlag = i;
                            }
                        }

                        try {
                            // Handing off to MyHandler clears both reading flags and turns on
                            // pull-to-load.
                            myHandler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The tip counts only this response's items, not the inserted ads, and is
                        // hidden again after 1000 ms.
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

    @Override
    public void onRefresh() {
        // Clears items and the adapter's ads first, so the next load starts from an empty list
        // with adFlag at 0.
        adFlag = 0;
        items.clear();
        if (baiduInfomationAdapt != null) {
            baiduInfomationAdapt.clearAd();
            baiduInfomationAdapt.notifyDataSetChanged();
        }
        ifRefresh = true;
        pageNumber = 1;
        loadAD();
    }

    @Override
    public void onLoadMore() {
        if (!ifIsReadingAd) {
            pageNumber = pageNumber + 1;
            ifIsReadingAd = true;
            loadAD();
        }
    }

    /**
     * Formats the current time in the default locale. An invalid pattern makes SimpleDateFormat
     * throw IllegalArgumentException.
     */
    public static String getTime(String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date());
    }

    /**
     * Stops both list indicators and shows the time of this load as the last refresh.
     */
    private void onLoad() {
        listview_info.stopRefresh();
        listview_info.stopLoadMore();
        listview_info.setRefreshTime(getTime("HH:mm:ss"));
        if (baiduInfomationAdapt != null) {
            baiduInfomationAdapt.notifyDataSetChanged();
        }
    }

    /**
     * Sets the existing adapter on the list again. It does nothing if either the list or the
     * adapter is null.
     */
    public void resume() {
        if (listview_info != null && baiduInfomationAdapt != null) {
            listview_info.setAdapter(baiduInfomationAdapt);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCpuView != null) {
            mCpuView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCpuView != null) {
            mCpuView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ads are cleared and the EventBus registration is dropped before the CpuAdView is
        // destroyed. Removing all handler messages stops a pending message 2 from reaching this
        // fragment.
        if (baiduInfomationAdapt != null) {
            baiduInfomationAdapt.clearAd();
        }
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {

        }

        if (mCpuView != null) {
            mCpuView.onDestroy();
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment.
     */
    public Handler myHandler = new MyHandler(this);

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Messages are ignored when
     * the fragment has been collected or is not added.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<FeedInfoBaiduFragment> mFeedInfoBaiduFragment;

        public MyHandler(FeedInfoBaiduFragment feedInfoBaiduFragment) {
            mFeedInfoBaiduFragment = new WeakReference<FeedInfoBaiduFragment>(feedInfoBaiduFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeedInfoBaiduFragment feedInfoBaiduFragment = mFeedInfoBaiduFragment.get();
            if (feedInfoBaiduFragment != null) {
                if (!feedInfoBaiduFragment.isAdded()) {
                    return;
                }
                switch (msg.what) {
                    // Message 2 marks the end of a load. It releases both request guards,
                    // refreshes the adapter and enables pull-to-load.
                    case 2:
                        try {
                            feedInfoBaiduFragment.ifIsReadingAd = false;
                            feedInfoBaiduFragment.isReadingInfo = false;
                            if (feedInfoBaiduFragment.baiduInfomationAdapt != null) {
                                feedInfoBaiduFragment.baiduInfomationAdapt.notifyDataSetChanged();
                            }
                            feedInfoBaiduFragment.listview_info.setPullLoadEnable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

   
    /**
     * Runs on the main thread. Only the "configurationChanged" message is acted on, by sending
     * message 1 to the adapter's handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String message = event.getMessage();
        if (message.equals("configurationChanged")) {
            if (baiduInfomationAdapt != null) {
                baiduInfomationAdapt.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * The IListPopupDispatcher callbacks here have empty bodies.
     */
    @Override
    public void setSelectedListArray(List<Map<String, Object>> t) {
    }

    @Override
    public void onClickPositiveListPopup(List<Map<String, Object>> t) {
    }

    @Override
    public void onClickNegativeListPopup() {

    }
}
