/*
 * Shows one paged list of either announcement or order messages, chosen by the int extra that
 * start puts in the intent. onPostInit reads the company and driver ids from
 * CommonConstant.driverInfoBean and the type from the intent, then onPreLoad asks the presenter
 * for the first page; pull-to-refresh, network change events and reloadData repeat that, and
 * scrolling to the end asks for the next page. The presenter answers through
 * getAdvertiseMessageList or getOrderMessageList, which turn the records into MessageCommonBean
 * rows, replace or append them in the adapter, and set the load-more and empty states.
 * Announcement read state comes from a JSON list of cache entries kept in preferences under
 * "advertiseMsgBean": it is read in onResume and written when an announcement is tapped.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseMvpActivity;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageIdListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMsgCacheBean;
import com.nordalix.valetdriving.sdk.bean.message.MessageCommonBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderNewMessageBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.adapter.MessageListAdapter;
import com.nordalix.valetdriving.sdk.ui.contract.MessageCenterContract;
import com.nordalix.valetdriving.sdk.ui.presenter.MessageCenterPresenter;
import com.nordalix.valetdriving.sdk.util.PreferencesUtils;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseMvpActivity implements MessageCenterContract.View {

    /**
     * 订单类型
     */
    public static final String ORDER_TYPE = "orderType";

    // 公告
    public static final int TYPE_ADVERTISE = 0;

    // 订单
    public static final int TYPE_ORDER = 1;

    // 公司id
    private String companyId;

    // 司机id
    private String driverId;

    // 消息类型
    private int mType;

    // adapter
    private MessageListAdapter mAdapter;

    // 公告的缓存id
    private List<AdvertiseMsgCacheBean> mAdvertiseMsgCacheBeanList;

    // 刷新加载头部底部
    private SmartRefreshLayout srlMsg;
    // recyclerview
    private RecyclerView rcvMsg;

    // 司机相关
    private DriverInfoBean driverInfoBean;

    /**
     * Delegates to createMessageCenterPresenter, which a subclass may override; each request below
     * casts the returned presenter to MessageCenterContract.Presenter, so it must implement that
     * interface.
     */
    @Override
    protected IPresenter createPresenter() {
        return createMessageCenterPresenter();
    }

    /**
     * The value is stored under ORDER_TYPE; a value other than TYPE_ADVERTISE or TYPE_ORDER makes
     * onPreLoad and load-more request nothing.
     */
    public static void start(Context context, int orderType) {
        Intent starter = new Intent(context, MessageListActivity.class);
        starter.putExtra(ORDER_TYPE, orderType);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_message_list;
    }

    protected MessageCenterContract.Presenter createMessageCenterPresenter() {
        return new MessageCenterPresenter();
    }

    /**
     * 获取activity的名字
     */
    @Override
    protected String getActivityClassName() {
        return this.getClass().getName();
    }

    @Override
    protected void reloadData() {
        // After the base reload, the first page is requested again through onPreLoad.
        super.reloadData();
        onPreLoad();
    }

    @Override
    protected void initView() {

        StatusBarUtils.setStatusBar(this, true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolBarTitle = findViewById(R.id.toolbar_title);
        // Only TYPE_ORDER shows the order title; any other mType shows the announcement title, so
        // the title depends on mType already being set when initView runs.
        toolBarTitle.setText(mType == TYPE_ORDER ? "订单消息" : "公告消息");
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();

        // mAdapter is created in initRcv from here, so updateData in onResume and setType in
        // onPostInit both need this method to have run first.
        srlMsg = findViewById(R.id.srl_msg_list);
        rcvMsg = findViewById(R.id.rcv_msg_list);

        initRcv();
    }

    /**
     * 读取已读公告缓存并刷新已读状态
     */
    @Override
    protected void onResume() {
        super.onResume();

        // With an empty value the field keeps whatever it held before, which is null on the first
        // run.
        String msgCache = PreferencesUtils.getStringValue(this, "advertiseMsgBean", "");
        if(!StringUtils.isEmpty(msgCache)){
            Type type = new TypeToken<List<AdvertiseMsgCacheBean>>(){}.getType();
            mAdvertiseMsgCacheBeanList = new Gson().fromJson(msgCache, type);
        }

        // 刷新数据
        updateData();
    }

    /**
     * Recomputes the read flag of every row now in the adapter against the cache list, then
     * redraws the whole list. A row is read only when a cache entry has the same id and the same
     * company id, so with an entry {id "a", company "c1"} and companyId "c2", row "a" is set back
     * to unread. Rows with an empty id, or an empty companyId, always end up unread.
     */
    private void updateData() {

        List<MessageCommonBean> messageCommonBeanList = mAdapter.getData();

        if (!CollectionUtils.isEmpty(messageCommonBeanList)){

            for (MessageCommonBean messageCommonBean : messageCommonBeanList){

                boolean isAdd = false;
                if (!CollectionUtils.isEmpty(mAdvertiseMsgCacheBeanList)){

                    for (AdvertiseMsgCacheBean advertiseMsgCacheBean : mAdvertiseMsgCacheBeanList){

                        if (!StringUtils.isEmpty(messageCommonBean.getId()) && messageCommonBean.getId().equals(advertiseMsgCacheBean.getId())){

                            if (!StringUtils.isEmpty(companyId) && companyId.equals(advertiseMsgCacheBean.getCompayId())){
                                isAdd = true;
                                break;
                            }
                        }

                    }
                }

                messageCommonBean.setRead(isAdd);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化recyclerview
     */
    private void initRcv() {

        rcvMsg.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageListAdapter();
        rcvMsg.setAdapter(mAdapter);
        // Pull-to-refresh always restarts at the first page; the adapter contents are replaced
        // when that page arrives.
        srlMsg.setOnRefreshListener(refreshLayout -> onPreLoad());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            List<MessageCommonBean> list = mAdapter.getData();
            // Guards against a position past the end of the list, which is then ignored.
            if (position < list.size()){
                MessageCommonBean bean = list.get(position);
                // An announcement is recorded as read before its web page opens with its URL and
                // id; an order message opens its detail screen with the whole bean.
                if (mType == TYPE_ADVERTISE){

                    // 记录已读公告消息
                    saveMsgCacheBean(bean);
                    ValetWebActivity.start(this, bean.getMessageUrl(), bean.getId());

                }else if(mType == TYPE_ORDER){
                    OrderMsgDetailActivity.start(this, bean);
                }
            }
        });

        // Only clicks on ll_detail act: a row with an order number opens that order, otherwise the
        // order list for driverId opens.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            List<MessageCommonBean> list = mAdapter.getData();
            if (position < list.size()){
                MessageCommonBean bean = list.get(position);
                if (view.getId() == R.id.ll_detail){
                    // 跳转到详情
                    if(!StringUtils.isEmpty(bean.getOrderNo())){
                        ValetDrivingActivity.start(this, bean.getOrderNo());
                    }else{
                        MyOrderActivity.start(this, driverId);
                    }
                }
            }
        });

        // Passing false asks the presenter for the next page rather than the first; rcvMsg is the
        // list the adapter watches to trigger this.
        mAdapter.setOnLoadMoreListener(() -> {

            if (mType == TYPE_ADVERTISE) {
                // 公告消息
                ((MessageCenterContract.Presenter) presenter).getAdvertiseMessageList(false, companyId);

            } else if (mType == TYPE_ORDER) {
                // 订单消息
                ((MessageCenterContract.Presenter) presenter).getOrderMessageList(false, driverId);
            }

        }, rcvMsg);
    }

    /**
     * 记录已读公告消息
     */
    private void saveMsgCacheBean(MessageCommonBean bean) {

        // Two cases. When the cache list has entries, an entry is added only if none already
        // matches this id and company, it is appended to mAdvertiseMsgCacheBeanList itself, and
        // the whole list is saved; a repeat tap writes nothing. When the cache list is null or
        // empty, a new one-entry list is built in a local variable and saved, and the field stays
        // as it was until onResume reads preferences again.
        List<AdvertiseMsgCacheBean> advertiseMsgCacheBeanList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mAdvertiseMsgCacheBeanList)) {

            boolean isAdd = false;
            for (AdvertiseMsgCacheBean advertiseMsgCacheBean : mAdvertiseMsgCacheBeanList){

                if (!StringUtils.isEmpty(bean.getId()) && bean.getId().equals(advertiseMsgCacheBean.getId())){
                    if (!StringUtils.isEmpty(companyId) && companyId.equals(advertiseMsgCacheBean.getCompayId())){
                        isAdd = true;
                        break;
                    }
                }
            }

            if (!isAdd){
                AdvertiseMsgCacheBean advertiseMsgCacheBean = new AdvertiseMsgCacheBean();
                advertiseMsgCacheBean.setCompayId(companyId);
                advertiseMsgCacheBean.setId(bean.getId());
                // The expiration string is parsed to milliseconds by TimeUtils.string2Millis with
                // that library's default pattern.
                advertiseMsgCacheBean.setExpirationTime(TimeUtils.string2Millis(bean.getExpirationTime()));
                mAdvertiseMsgCacheBeanList.add(advertiseMsgCacheBean);

                // 缓存公告bean
                PreferencesUtils.putStringPreferences(this, "advertiseMsgBean",
                        new Gson().toJson(mAdvertiseMsgCacheBeanList));
            }

        } else {

            AdvertiseMsgCacheBean advertiseMsgCacheBean = new AdvertiseMsgCacheBean();
            advertiseMsgCacheBean.setCompayId(companyId);
            advertiseMsgCacheBean.setId(bean.getId());
            advertiseMsgCacheBean.setExpirationTime(TimeUtils.string2Millis(bean.getExpirationTime()));
            advertiseMsgCacheBeanList.add(advertiseMsgCacheBean);

            // 缓存公告bean
            PreferencesUtils.putStringPreferences(this, "advertiseMsgBean",
                    new Gson().toJson(advertiseMsgCacheBeanList));
        }
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();

        // When driverInfoBean is null both ids stay null: requests go out with null ids, and no
        // announcement can match the cache because companyId is empty.
        this.driverInfoBean = CommonConstant.driverInfoBean;

        if (null != driverInfoBean){
            companyId = driverInfoBean.getCompanyId();
            driverId = driverInfoBean.getId();
        }

        Intent intent = getIntent();
        if (null != intent){
            // A missing extra falls back to TYPE_ADVERTISE.
            mType = intent.getIntExtra(ORDER_TYPE, TYPE_ADVERTISE);
        }
        // The adapter is told the message type before the first request is made.
        mAdapter.setType(mType);
        onPreLoad();
    }

    /**
     * 按消息类型请求第一页数据
     */
    @Override
    protected void onPreLoad() {
        super.onPreLoad();

        // true marks a first-page request; the presenter hands this flag back as isRefresh in the
        // callback.
        if (mType == TYPE_ADVERTISE) {
            // 公告消息
            ((MessageCenterContract.Presenter) presenter).getAdvertiseMessageList(true, companyId);

        } else if (mType == TYPE_ORDER) {
            // 订单消息
            ((MessageCenterContract.Presenter) presenter).getOrderMessageList(true, driverId);
        }
    }

    @Override
    public void getAdvertiseMessageList(boolean isRefresh, boolean success, AdvertiseMessageListBean advertiseMessageListBean) {

        // The refresh indicator stops whether or not the call succeeded; on failure or a null body
        // the rows and load-more state are left unchanged.
        srlMsg.finishRefresh();

        if (success && advertiseMessageListBean != null) {

            List<AdvertiseMessageBean> records = advertiseMessageListBean.getRecords();
            List<MessageCommonBean> messageCommonBeanList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(records)) {

                for (AdvertiseMessageBean advertiseMessageBean : records) {

                    MessageCommonBean messageCommonBean = new MessageCommonBean();
                    messageCommonBean.setId(advertiseMessageBean.getId());
                    messageCommonBean.setTitle(advertiseMessageBean.getTitle());
                    messageCommonBean.setContent(advertiseMessageBean.getSubTitle());
                    messageCommonBean.setEffectiveTime(advertiseMessageBean.getEffectiveTime());
                    messageCommonBean.setExpirationTime(advertiseMessageBean.getExpirationTime());
                    messageCommonBean.setMessageUrl(advertiseMessageBean.getMessageUrl());

                    // Same id-and-company matching as updateData, so a freshly loaded announcement
                    // shows as read if it was opened earlier under the same company.
                    boolean isAdd = false;
                    if (!CollectionUtils.isEmpty(mAdvertiseMsgCacheBeanList)){

                        for (AdvertiseMsgCacheBean advertiseMsgCacheBean : mAdvertiseMsgCacheBeanList){

                            if (!StringUtils.isEmpty(advertiseMessageBean.getId()) && advertiseMessageBean.getId().equals(advertiseMsgCacheBean.getId())){

                                if (!StringUtils.isEmpty(companyId) && companyId.equals(advertiseMsgCacheBean.getCompayId())){
                                    isAdd = true;
                                    break;
                                }
                            }

                        }
                    }

                    messageCommonBean.setRead(isAdd);
                    messageCommonBeanList.add(messageCommonBean);
                }
            }

            // A first page replaces the rows, a later page appends. An empty page ends load-more,
            // any non-empty page just completes it, e.g. a page of 10 records allows another
            // request and the following empty page stops them.
            if (isRefresh) {
                mAdapter.setNewData(messageCommonBeanList);
            } else {
                mAdapter.addData(messageCommonBeanList);
            }

            // 是否还有更多
            if (CollectionUtils.isEmpty(records)) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }

            // The empty view is set only when the adapter holds no rows after this update, so an
            // empty later page over existing rows shows nothing new.
            if (CollectionUtils.isEmpty(mAdapter.getData())){
                setEmptyView();
            }
        }
    }

    /**
     * 设置空白页面
     */
    private void setEmptyView(){

        // Inflated without a parent, then given to the adapter, which shows it while the data is
        // empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.valet_layout_empty_default, null);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty);
        ivEmpty.setImageDrawable(getResources().getDrawable(R.mipmap.valet_default_img_no_orders));
        tvEmpty.setText("暂无消息");
        mAdapter.isUseEmpty(true);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void getOrderMessageList(boolean isRefresh, boolean success, OrderMessageListBean orderMessageListBean) {

        // Same flow as announcements but without read state: createTime becomes the effective time
        // and the order number is kept for the detail click.
        srlMsg.finishRefresh();
        if (success && orderMessageListBean != null){

            List<OrderMessageBean> orderMessageBeanList = orderMessageListBean.getRecords();

            List<MessageCommonBean> messageCommonBeanList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(orderMessageBeanList)){

                for (OrderMessageBean orderMessageBean : orderMessageBeanList){

                    MessageCommonBean messageCommonBean = new MessageCommonBean();
                    messageCommonBean.setId(orderMessageBean.getId());
                    messageCommonBean.setTitle(orderMessageBean.getTitle());
                    messageCommonBean.setContent(orderMessageBean.getContent());
                    messageCommonBean.setEffectiveTime(orderMessageBean.getCreateTime());
                    messageCommonBean.setOrderNo(orderMessageBean.getOrderNo());
                    messageCommonBeanList.add(messageCommonBean);
                }
            }


            if (isRefresh) {
                mAdapter.setNewData(messageCommonBeanList);
            } else {
                mAdapter.addData(messageCommonBeanList);
            }

            // 是否还有更多
            if (CollectionUtils.isEmpty(orderMessageBeanList)) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }

            if (CollectionUtils.isEmpty(mAdapter.getData())){
                setEmptyView();
            }
        }
    }

    // ======================================= eventbus =========================================

    /**
     * 网络改变事件，重新请求数据
     * @param netChangeEvent 网络变化的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetChangeEvent netChangeEvent) {
        // Any non-null event reloads the first page, which replaces the current rows.
        if (netChangeEvent != null) {
            onPreLoad();
        }
    }

    /*----------------------------------- activity的开关选择 ---------------------------------*/

    /**
     * 是否开启订单弹框
     */
    @Override
    protected boolean isOrderDialogEnabled(){
        // Read by the base activity to decide whether the order dialog is enabled here.
        return true;
    }

    /**
     * 开启网络变化监控
     */
    @Override
    protected boolean isNetChangeNotifyEnabled(){
        // Enables the base activity's network change notice, which the onEvent subscriber relies
        // on.
        return true;
    }

    /*----------------------------------- activity的开关选择 ---------------------------------*/

    @Override
    public void getAdvertiseMessageDetail(boolean isSuccess, AdvertiseMessageBean advertiseMessageBean) {

    }

    /**
     * Left empty: this screen does nothing with the id-list or new-order callbacks.
     */
    @Override
    public void getAdvertiseMessageIdList(boolean isSuccess, AdvertiseMessageIdListBean advertiseMessageIdListBean) {

    }

    @Override
    public void getOrderNewMessageData(boolean isSuccess, OrderNewMessageBean orderNewMessageBean) {

    }
}
