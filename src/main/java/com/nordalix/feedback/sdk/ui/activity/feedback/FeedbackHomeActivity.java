package com.nordalix.feedback.sdk.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseMvpActivity;
import com.nordalix.feedback.sdk.bean.commom.RefreshEvent;
import com.nordalix.feedback.sdk.bean.event.ClearImageEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackActivityBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackAdBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.adapter.BannerAdapter;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackHomeAdapter;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackHomeContract;
import com.nordalix.feedback.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.feedback.sdk.ui.presenter.feedback.FeedbackHomePresenter;
import com.nordalix.feedback.sdk.ui.receiver.LoginLocalReceiver;
import com.nordalix.feedback.sdk.ui.view.banner.Banner;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.PreferencesUtils;
import com.nordalix.feedback.sdk.util.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Description : 加载问题反馈列表
 */
public class FeedbackHomeActivity extends BaseMvpActivity<FeedbackHomeContract.View, FeedbackHomeContract.Presenter> implements FeedbackHomeContract.View {

    /**
     * Intent extra key for the boolean read into showReplyCount in initCommon.
     */
    public static final String REPLY_COUNT = "replyCount";
    /**
     * Intent extra key for the Serializable FeedbackParamsBean. A non-empty image URL in it
     * triggers the upload hint dialog.
     */
    public static final String FEEDBACK_INFO = "feedbackInfo";
    /**
     * Entries whose type parses to 3. They are kept out of the list adapter and back the bottom
     * buttons; the left button submits with the first one.
     */
    private List<FeedbackHomeBean> bottomDataList = new ArrayList<>();
    private boolean showReplyCount;
    private SmartRefreshLayout srlFeedback;
    private RecyclerView rcvFeedback;
    private Banner bannerHead;
    private BannerAdapter bannerAdapter;
    private FeedbackHomeAdapter mAdapter;
    private FrameLayout flEmpty;
    private LinearLayout llBottom;
    private Button btnLeft;
    private Button btnRight;
    private ImageView ivFeedbackNew;
    private ImageView ivMessageCenter;
    private LocalBroadcastManager localBroadcastManager;
    private LoginLocalReceiver localReceiver;
    private String mobile;
    private FeedbackParamsBean feedbackParamsBean;
    private RoundedImageView rivBannerDefalut;

    /**
     * The bean is passed as a Serializable extra, so FeedbackParamsBean must stay Serializable.
     */
    public static void start(Context context, boolean replyCount, FeedbackParamsBean bean) {
        Intent intent = new Intent(context, FeedbackHomeActivity.class);
        intent.putExtra(REPLY_COUNT, replyCount);
        intent.putExtra(FEEDBACK_INFO, bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_feedback_home;
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected FeedbackHomeContract.Presenter createPresenter() {
        return new FeedbackHomePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the message-center dot reflects replies read
        // elsewhere. bannerHead must already exist, which initRcv guarantees.
        presenter.getMsgCount(mobile);
        bannerHead.startAutoPlay();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        // If the SDK context is null, mobile keeps its previous value, which may be null.
        if (FeedbackSdk.mContext != null) {
            mobile = PreferencesUtils.getStringValue(FeedbackSdk.mContext, "mobile");
        }
        if (presenter != null) {
            // With rewards off, no ads are requested and the static default image replaces the
            // banner.
            if (Constant.showReward) {
                presenter.getAdList();
            } else {
                rivBannerDefalut.setVisibility(View.VISIBLE);
                bannerHead.setVisibility(View.GONE);
                rivBannerDefalut.setImageDrawable(ContextCompat.getDrawable(FeedbackHomeActivity.this, R.drawable.feedback_home_ad_icon));
            }
            presenter.getQuestionTypeList();
            presenter.getActivityList();
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        TextView tvRight = findViewById(R.id.toolbar_right_tv);
        ivMessageCenter = findViewById(R.id.iv_message_center);
        tvTitle.setText("问题反馈");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("我的反馈");
        tvRight.setTextColor(getResources().getColor(R.color.cloudpay_666666));
        toolbar.setNavigationOnClickListener(v -> finish());
        tvRight.setOnClickListener(v -> {
            MyFeedbackActivity.start(FeedbackHomeActivity.this);
        });
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        Intent intent = getIntent();
        if (intent != null) {
            showReplyCount = intent.getBooleanExtra(REPLY_COUNT, false);
            feedbackParamsBean = (FeedbackParamsBean) intent.getSerializableExtra(FEEDBACK_INFO);
            // The hint appears only when the caller passed an uploaded image URL. ClearImageEvent
            // later blanks that URL.
            if (feedbackParamsBean != null && !StringUtils.isEmpty(feedbackParamsBean.getImageUrl())) {
                showImageHintDialog();
            }
        }
        // Registered here and unregistered in onDestroy; both must stay paired.
        initReceiver();
        llBottom = findViewById(R.id.ll_bottom);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        ivFeedbackNew = findViewById(R.id.iv_feedback_new);
        initEmptyView();
        initRcv();
    }

    private void initEmptyView() {
        flEmpty = findViewById(R.id.fl_empty);
        ImageView ivEmpty = findViewById(R.id.iv_empty);
        TextView tvEmpty = findViewById(R.id.tv_empty);
        Button btnEmpty = findViewById(R.id.btn_empty);
        ivEmpty.setImageDrawable(getResources().getDrawable(R.drawable.feedback_default_img_data));
        tvEmpty.setText("暂无数据");
        btnEmpty.setText("刷新");
        btnEmpty.setVisibility(View.VISIBLE);
        // Repeats the pull-to-refresh requests so the empty state can recover. Ads are requested
        // only when rewards are shown.
        btnEmpty.setOnClickListener(v -> {
            if (Constant.showReward) {
                presenter.getAdList();
            }
            presenter.getMsgCount(mobile);
            presenter.getActivityList();
            presenter.getQuestionTypeList();
        });
    }

    private void showImageHintDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent("照片上传成功\n请选择问题进行反馈");
        dialog.getViewDialogDevide().setVisibility(View.GONE);
        dialog.getLeftButton().setVisibility(View.GONE);
        dialog.getRightButton().setText("我知道了");
        dialog.getRightButton().setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void initReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("rec_access_token");
        localReceiver = new LoginLocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, filter);
    }

    private void initRcv() {
        srlFeedback = findViewById(R.id.srl_feedback);
        rcvFeedback = findViewById(R.id.rcv_feedback);
        rcvFeedback.setNestedScrollingEnabled(false);
        srlFeedback.setRefreshHeader(new ClassicsHeader(this));
        rcvFeedback.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FeedbackHomeAdapter();
        rcvFeedback.setAdapter(mAdapter);
        // Each response handler updates its own view. Only getQuestionTypeList and RefreshEvent
        // stop the refresh spinner.
        srlFeedback.setOnRefreshListener(refreshLayout -> {
            if (Constant.showReward) {
                presenter.getAdList();
            }
            presenter.getMsgCount(mobile);
            presenter.getActivityList();
            presenter.getQuestionTypeList();
        });

        // The banner and its fallback image live in the list header. They exist only after this
        // runs, which onResume and reloadData rely on.
        View headView = getLayoutInflater().inflate(R.layout.feedback_layout_feedback_home_head, null);
        rivBannerDefalut = headView.findViewById(R.id.riv_banner_defalut);
        bannerHead = headView.findViewById(R.id.banner_head);
        bannerHead.setAutoPlayAble(true);
        bannerHead.setAllowUserScrollable(true);

        bannerAdapter = new BannerAdapter(this);
        bannerHead.setAdapter(bannerAdapter);
        // A tap acts only for ads with an image URL. It forwards the ad's HTML URL, and does
        // nothing if no launch listener is set.
        bannerHead.setDelegate((banner, itemView, data, position) -> {
            FeedbackAdBean feedbackAdBean = (FeedbackAdBean) data;
            if (feedbackAdBean != null && !StringUtils.isEmpty(feedbackAdBean.getImageUrl())) {
                FeedbackSdk.LaunchPageListener launchPageListener = FeedbackSdk.getLaunchPageListener();
                if (launchPageListener != null) {
                    launchPageListener.onLauchType("web_page", feedbackAdBean.getHtmlUrl());
                }
            }
        });

        mAdapter.addHeaderView(headView);
    }

    @Override
    protected void initData() {
        super.initData();
        // throttleFirst drops repeat taps within one second, so a double tap opens only one
        // screen.
        RxView.clicks(btnLeft)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // Nothing happens until a successful load has produced at least one type-3
                    // entry.
                    if (!CollectionUtils.isEmpty(bottomDataList)) {
                        FeedbackSubmitActivity.start(FeedbackHomeActivity.this, bottomDataList.get(0).getId(), bottomDataList.get(0).getName(), feedbackParamsBean);
                    }
                });
        RxView.clicks(btnRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // The new-reply marker is hidden before handing off, so it stays cleared even
                    // without a listener.
                    ivFeedbackNew.setVisibility(View.GONE);
                    FeedbackSdk.LaunchPageListener launchPageListener = FeedbackSdk.getLaunchPageListener();
                    if (launchPageListener != null) {
                        launchPageListener.onLauchType("user_feedback", "");
                    }
                });
    }


    @Override
    public void getQuestionTypeList(boolean isSuccess, List<FeedbackHomeBean> feedbackHomeBeanList) {
        // Called on both success and failure so the refresh header always stops spinning.
        srlFeedback.finishRefresh();
        if (isSuccess) {
            // Cleared on each success so repeated refreshes do not stack duplicate bottom entries.
            bottomDataList.clear();
            flEmpty.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
            // Type-3 entries are copied out first; the loop below then removes them from the same
            // list. The adapter gets only the remaining types, and the caller's list is modified
            // in place.
            if (!CollectionUtils.isEmpty(feedbackHomeBeanList)) {
                rcvFeedback.setVisibility(View.VISIBLE);
                for (FeedbackHomeBean feedbackHomeBean : feedbackHomeBeanList
                ) {
                    if (BaseParser.parseInt(feedbackHomeBean.getType()) == 3) {
                        bottomDataList.add(feedbackHomeBean);
                    }
                }
            }
            Iterator<FeedbackHomeBean> it = feedbackHomeBeanList.iterator();
            while (it.hasNext()) {
                FeedbackHomeBean feedbackHomeBean = it.next();
                if (BaseParser.parseInt(feedbackHomeBean.getType()) == 3) {
                    it.remove();
                }
            }
            // setmBean follows setNewData so the adapter items see the current params, including
            // any image URL.
            mAdapter.setNewData(feedbackHomeBeanList);
            mAdapter.setmBean(feedbackParamsBean);
            setBottomData();
        } else {
            rcvFeedback.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getAdList(boolean isSuccess, List<FeedbackAdBean> adBeanList) {
        if (isSuccess) {
            if (!CollectionUtils.isEmpty(adBeanList)) {
                rivBannerDefalut.setVisibility(View.GONE);
                bannerHead.setVisibility(View.VISIBLE);
                // Ads without an image URL are removed before binding. Auto-play is decided on the
                // filtered count, so a single remaining ad does not rotate.
                bannerAdapter.setResizeHeight(true);
                Iterator<FeedbackAdBean> it = adBeanList.iterator();
                while (it.hasNext()) {
                    FeedbackAdBean adBean = it.next();
                    if (StringUtils.isEmpty(adBean.getImageUrl())) {
                        it.remove();
                    }
                }
                if (adBeanList.isEmpty()) {
                    bannerHead.stopAutoPlay();
                    rivBannerDefalut.setVisibility(View.VISIBLE);
                    bannerHead.setVisibility(View.GONE);
                    rivBannerDefalut.setImageDrawable(ContextCompat.getDrawable(FeedbackHomeActivity.this, R.drawable.feedback_home_ad_icon));
                    return;
                }
                // With more than one remaining ad the banner auto-plays; with one or none it is
                // stopped.
                bannerHead.setData(R.layout.feedback_item_banner, adBeanList, null, 0);
                if (adBeanList.size() > 1) {
                    bannerHead.setAutoPlayAble(true);
                    bannerHead.startAutoPlay();
                } else {
                    bannerHead.setAutoPlayAble(false);
                    bannerHead.stopAutoPlay();
                }
            } else {
                // An empty or failed response falls back to the same default image used when
                // rewards are off.
                rivBannerDefalut.setVisibility(View.VISIBLE);
                bannerHead.setVisibility(View.GONE);
                rivBannerDefalut.setImageDrawable(ContextCompat.getDrawable(FeedbackHomeActivity.this, R.drawable.feedback_home_ad_icon));
            }
        } else {
            rivBannerDefalut.setVisibility(View.VISIBLE);
            bannerHead.setVisibility(View.GONE);
            rivBannerDefalut.setImageDrawable(ContextCompat.getDrawable(FeedbackHomeActivity.this, R.drawable.feedback_home_ad_icon));
        }
    }

    @Override
    public void getActivityList(boolean isSuccess, List<FeedbackActivityBean> feedbackActivityBeanList) {
        // Only the first activity is kept, in a static that FeedbackSubmitResultActivity reads.
        // onDestroy clears it.
        if (isSuccess && !CollectionUtils.isEmpty(feedbackActivityBeanList)) {
            Constant.feedbackActivityBean = feedbackActivityBeanList.get(0);
        }
    }

    @Override
    public void getMsgCount(boolean isHaveMsg) {
        // Each getMsgCount call fully replaces the dot's visibility.
        ivMessageCenter.setVisibility(isHaveMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the first two entries map to buttons: index 0 to the left, index 1 to the right. Later
     * entries are ignored.
     */
    private void setBottomData() {
        llBottom.setVisibility(CollectionUtils.isEmpty(bottomDataList) ? View.GONE : View.VISIBLE);
        if (!CollectionUtils.isEmpty(bottomDataList)) {
            for (int i = 0; i < bottomDataList.size(); i++) {
                if (i == 0) {
                    btnLeft.setText(bottomDataList.get(i).getName());
                } else if (i == 1) {
                    btnRight.setText(bottomDataList.get(i).getName());
                }
            }
            // The new-reply marker depends on the launch extra and only shows when bottom entries
            // exist.
            ivFeedbackNew.setVisibility(showReplyCount ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refreshEvent) {
        if (refreshEvent != null) {
            // Lets other screens stop this screen's refresh spinner.
            srlFeedback.finishRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearImageEvent clearImageEvent) {
        if (clearImageEvent != null) {
            // Blanking the URL and re-passing the bean keeps the adapter from reusing an image
            // that was already consumed.
            if (feedbackParamsBean != null && !StringUtils.isEmpty(feedbackParamsBean.getImageUrl())) {
                feedbackParamsBean.setImageUrl("");
                mAdapter.setmBean(feedbackParamsBean);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startAutoPlay in onResume so the banner does not rotate while hidden.
        bannerHead.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared activity so a later result screen does not show stale reward info
        // after this screen is gone.
        Constant.feedbackActivityBean = null;
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }
}
