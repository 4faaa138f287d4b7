/*
 * Shows the signed-in user's feedback items for one status tab in a pull-to-refresh list that also
 * loads further pages. initView turns the int tab argument into a status string. reloadData reads
 * the stored mobile and asks the presenter for a page, and the presenter answers through
 * getFeedbackList, which replaces or appends adapter data and may show an empty view.
 * MyFeedbackEvent either triggers a full reload or stores an id in refreshId, which onVisible
 * later uses to flip that item to read locally, without a request.
 */
package com.nordalix.feedback.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.fragment.BaseMvpFragment;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.bean.commom.RefreshEvent;
import com.nordalix.feedback.sdk.bean.event.MyFeedbackEvent;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackListbean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackDetailActivity;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackHomeActivity;
import com.nordalix.feedback.sdk.ui.adapter.MyFeedbackAdapter;
import com.nordalix.feedback.sdk.ui.contract.feedback.MyFeedbackContract;
import com.nordalix.feedback.sdk.ui.presenter.feedback.MyFeedbackPresenter;
import com.nordalix.feedback.sdk.util.BaseParser;
import com.nordalix.feedback.sdk.util.PreferencesUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的反馈
 */
public class MyFeedbackFragment extends BaseMvpFragment implements MyFeedbackContract.View {
    /**
     * Bundle key written by newInstance and read back in initView.
     */
    public static final String STATUS = "status";
    private SmartRefreshLayout srlMyFeedback;
    private RecyclerView rcvMyFeedback;
    private MyFeedbackAdapter mAdapter;
    /**
     * Status filter sent with every list request; set in initView and left null if the fragment
     * has no arguments.
     */
    private String status;
    private String mobile;
    /**
     * Id recorded by MyFeedbackEvent and consumed by onVisible, which clears it once the matching
     * item is marked read.
     */
    private String refreshId;

    @Override
    protected IPresenter createPresenter() {
        return createFeedbackPresenter();
    }

    /**
     * Stores only the raw tab index; the conversion to the request status string happens in
     * initView.
     */
    public static MyFeedbackFragment newInstance(int status) {
        MyFeedbackFragment fragment = new MyFeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_fragment_my_feedback;
    }

    /**
     * createPresenter returns whatever this returns, and reloadData casts the presenter to
     * MyFeedbackContract.Presenter, so an override must return that type.
     */
    protected MyFeedbackContract.Presenter createFeedbackPresenter() {
        return new MyFeedbackPresenter();
    }

    @Override
    protected void loadData() {
        reloadData(true);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int status = bundle.getInt(STATUS);
            // Maps tab index to status: 0 gives an empty string, 4 gives "-1", any other value
            // gives index minus one, e.g. 1 gives "0" and 3 gives "2".
            switch (status) {
                case 0:
                    this.status = "";
                    break;
                case 4:
                    this.status = "-1";
                    break;
                default:
                    this.status = (status - 1) + "";
                    break;
            }
        }
        // Both views must be found before initRcv, which dereferences them straight away.
        srlMyFeedback = view.findViewById(R.id.srl_my_feedback);
        rcvMyFeedback = view.findViewById(R.id.rcv_my_feedback);
        initRcv();
    }

    @Override
    protected void reloadData(boolean refresh) {
        super.reloadData(refresh);
        // With no SDK context no request is sent and getFeedbackList is never called back.
        if (FeedbackSdk.mContext != null) {
            // Mobile is re-read on every call, so a value changed in preferences applies to the
            // next refresh or page.
            mobile = PreferencesUtils.getStringValue(FeedbackSdk.mContext, "mobile");
            ((MyFeedbackContract.Presenter) presenter).getFeedbackList(refresh, mobile, status);
        }
    }

    private void initRcv() {
        srlMyFeedback.setRefreshHeader(new ClassicsHeader(getActivity()));
        rcvMyFeedback.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MyFeedbackAdapter();
        rcvMyFeedback.setAdapter(mAdapter);
        // Load-more asks for the next page with refresh false, pull-to-refresh asks for the first
        // page again; page tracking itself is not kept in this fragment.
        mAdapter.setOnLoadMoreListener(() -> reloadData(false), rcvMyFeedback);
        srlMyFeedback.setOnRefreshListener(refreshLayout -> reloadData(true));
        // Position indexes the adapter's current data directly, and the item id is what the detail
        // screen receives.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<FeedbackBean> data = mAdapter.getData();
            FeedbackDetailActivity.start(getActivity(), data.get(position).getId());
        });
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void getFeedbackList(boolean isRefresh, boolean success, FeedbackListbean feedbackListbean) {
        // The refresh indicator is stopped first for every result, success or failure.
        srlMyFeedback.finishRefresh();
        if (success && feedbackListbean != null) {
            if (isRefresh) {
                // A refresh replaces the whole list; a page load appends to it.
                mAdapter.setNewData(feedbackListbean.getRecords());
            } else {
                mAdapter.addData(feedbackListbean.getRecords());
            }
            // Passes the parsed total and the constant 5 to the base class's completeLoadMore
            // along with the refresh flag.
            completeLoadMore(isRefresh, mAdapter, BaseParser.parseInt(feedbackListbean.getTotal()), 5);
            // The empty view is set only when the adapter holds no items after the merge.
            if (CollectionUtils.isEmpty(mAdapter.getData())) {
                showEmptyView();
            }
        } else {
            // On failure the load-more footer is marked failed only for page loads, and the empty
            // view is set in both cases.
            if (!isRefresh) {
                mAdapter.loadMoreFail();
            }
            showEmptyView();
        }
    }

    private void showEmptyView() {
        // A new empty view is inflated on every call; its button opens the feedback home screen.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.feedback_layout_empty_default, null);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        Button btnEmpty = emptyView.findViewById(R.id.btn_empty);
        ivEmpty.setImageDrawable(getResources().getDrawable(R.drawable.feedback_default_img_data));
        tvEmpty.setText("您目前还没有反馈过任何问题");
        btnEmpty.setVisibility(View.VISIBLE);
        btnEmpty.setOnClickListener(v -> FeedbackHomeActivity.start(getActivity(), false, null));
        mAdapter.isUseEmpty(true);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("dev", "setUserVisibleHint: " + isVisibleToUser);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs only when the list exists, an id was recorded and the base class's userVisible flag
        // is set.
        if (mAdapter != null && !StringUtils.isEmpty(refreshId) && userVisible) {
            boolean isRead = false;
            List<FeedbackBean> data = mAdapter.getData();
            if (!CollectionUtils.isEmpty(data)) {
                for (FeedbackBean bean : data) {
                    // Only the first item with that id whose read status parses to 0 is changed;
                    // already-read items are left alone.
                    if (StringUtils.equals(bean.getId(), refreshId) && BaseParser.parseInt(bean.getReadStatus()) == 0) {
                        Log.d("dev", "onEvent: " + bean.getName() + "," + status + "," + userVisible);
                        bean.setReadStatus("1");//已读
                        isRead = true;
                        break;
                    }
                }
                // refreshId is cleared only after a change; if no unread match was found it stays
                // for the next time the tab becomes visible.
                if (isRead) {
                    mAdapter.notifyDataSetChanged();
                    refreshId = "";
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyFeedbackEvent event) {
        if (event != null) {
            if (!StringUtils.isEmpty(event.getId())) {
                refreshId = event.getId();
            } else {
                reloadData(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if (event != null) {
            srlMyFeedback.finishRefresh();
        }
    }

}
