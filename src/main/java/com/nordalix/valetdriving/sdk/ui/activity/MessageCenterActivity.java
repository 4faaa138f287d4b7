/*
 * Shows the two-row message center, one row for announcements and one for order messages, each
 * with a latest preview, a time and an unread count. The rows are fixed MessageCenterBean objects
 * handed to the adapter once; presenter callbacks change them in place and then notify the
 * adapter. Data is requested with the company and driver ids on every resume, on reload and on
 * each network-change event. The announcement unread count is computed locally from a JSON read
 * cache in preferences, while the order count comes straight from the server.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseMvpActivity;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.NetChangeEvent;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageIdBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageIdListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMsgCacheBean;
import com.nordalix.valetdriving.sdk.bean.message.MessageCenterBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderNewMessageBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.adapter.MessageCenterAdapter;
import com.nordalix.valetdriving.sdk.ui.contract.MessageCenterContract;
import com.nordalix.valetdriving.sdk.ui.presenter.MessageCenterPresenter;
import com.nordalix.valetdriving.sdk.util.PreferencesUtils;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;
import com.nordalix.valetdriving.sdk.util.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心：公告消息和订单消息两行，显示最新一条和未读数，点击进入对应的消息列表
 */
public class MessageCenterActivity extends BaseMvpActivity implements MessageCenterContract.View {

    private MessageCenterAdapter mAdapter;
    // 公告 / 订单消息两行，位置与 MessageListActivity 的类型一致
    private final MessageCenterBean advertiseBean = new MessageCenterBean();
    /**
     * Both row objects are final and are the same instances the adapter holds, so setting fields
     * on them and then calling notifyDataSetChanged refreshes the rows without rebuilding the
     * list.
     */
    private final MessageCenterBean orderBean = new MessageCenterBean();

    /**
     * Both ids stay null when no driver info is available, and the presenter is then called with
     * nulls.
     */
    private String companyId;
    private String driverId;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected IPresenter createPresenter() {
        return new MessageCenterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_message_center;
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("消息中心");
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        RecyclerView rcvMsg = findViewById(R.id.rcv_msg_center);
        rcvMsg.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageCenterAdapter();
        rcvMsg.setAdapter(mAdapter);

        advertiseBean.setType(MessageListActivity.TYPE_ADVERTISE);
        advertiseBean.setTitle("公告消息");
        orderBean.setType(MessageListActivity.TYPE_ORDER);
        orderBean.setTitle("订单消息");
        // The order of adding fixes the order on screen: announcements first, order messages
        // second.
        List<MessageCenterBean> list = new ArrayList<>();
        list.add(advertiseBean);
        list.add(orderBean);
        mAdapter.setNewData(list);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores a click whose position is past the end of the data.
            if (position < mAdapter.getData().size()) {
                MessageListActivity.start(this, mAdapter.getData().get(position).getType());
            }
        });
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // The ids are copied here, so a later change to CommonConstant.driverInfoBean reaches this
        // screen only if onPostInit runs again.
        DriverInfoBean driverInfoBean = CommonConstant.driverInfoBean;
        if (driverInfoBean != null) {
            companyId = driverInfoBean.getCompanyId();
            driverId = driverInfoBean.getId();
        }
    }

    /**
     * 从列表返回时重新统计未读数
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((MessageCenterContract.Presenter) presenter).getMessageCenterData(companyId, driverId);
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        ((MessageCenterContract.Presenter) presenter).getMessageCenterData(companyId, driverId);
    }

    @Override
    public void getAdvertiseMessageIdList(boolean success, AdvertiseMessageIdListBean messageIdListBean) {
        // A failed or empty response leaves the previous count and preview on screen.
        if (!success || messageIdListBean == null) {
            return;
        }
        // 未读数：本公司已读缓存中没有的公告
        List<AdvertiseMsgCacheBean> cacheList = null;
        // The cache is a JSON array of read markers, each pairing an announcement id with the
        // company it was read under; an empty string means nothing has been read yet.
        String msgCache = PreferencesUtils.getStringValue(this, CommonConstant.ADVERTISE_MSG_CACHE_BEAN, "");
        if (!StringUtils.isEmpty(msgCache)) {
            Type type = new TypeToken<List<AdvertiseMsgCacheBean>>() {
            }.getType();
            // The TypeToken makes Gson build a list of AdvertiseMsgCacheBean rather than untyped
            // maps; malformed JSON makes Gson throw.
            cacheList = new Gson().fromJson(msgCache, type);
        }
        int count = 0;
        if (!CollectionUtils.isEmpty(messageIdListBean.getIds())) {
            // An id counts as unread unless some cache entry matches both the id and the current
            // company. Example: ids a, b, c with cache entries (a, X) and (b, Y), and companyId X,
            // give count 2, because b was read under another company. An empty id or empty
            // companyId never matches.
            for (AdvertiseMessageIdBean idBean : messageIdListBean.getIds()) {
                boolean read = false;
                if (!CollectionUtils.isEmpty(cacheList)) {
                    for (AdvertiseMsgCacheBean cacheBean : cacheList) {
                        if (!StringUtils.isEmpty(idBean.getId()) && idBean.getId().equals(cacheBean.getId())
                                && !StringUtils.isEmpty(companyId) && companyId.equals(cacheBean.getCompayId())) {
                            read = true;
                            break;
                        }
                    }
                }
                if (!read) {
                    count++;
                }
            }
        }
        advertiseBean.setCount(String.valueOf(count));
        AdvertiseMessageBean first = messageIdListBean.getAdvertiseMessage();
        // The latest announcement is shown only when the server marks that one exists and also
        // sends it; otherwise the row shows a placeholder and a blank time.
        if (messageIdListBean.isHasFirst() && first != null) {
            advertiseBean.setContent(first.getTitle());
            advertiseBean.setTime(TimeUtil.getFriendlyTimeSpanByNow(first.getEffectiveTime()));
        } else {
            advertiseBean.setContent("暂无公告");
            advertiseBean.setTime("");
        }
        // The row objects were changed in place, which the adapter cannot detect, so it must be
        // told to redraw.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getOrderNewMessageData(boolean success, OrderNewMessageBean newMessageBean) {
        if (!success || newMessageBean == null) {
            return;
        }
        // The unread count is shown exactly as the server's text, with no local bookkeeping as for
        // announcements.
        orderBean.setCount(newMessageBean.getCount());
        OrderMessageBean message = newMessageBean.getMessage();
        if (message != null) {
            orderBean.setContent(message.getContent());
            orderBean.setTime(TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
        } else {
            orderBean.setContent("暂无订单消息");
            orderBean.setTime("");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getOrderMessageList(boolean isRefresh, boolean success, OrderMessageListBean orderMessageListBean) {

    }

    @Override
    public void getAdvertiseMessageList(boolean isRefresh, boolean success, AdvertiseMessageListBean messageListBean) {

    }

    @Override
    public void getAdvertiseMessageDetail(boolean success, AdvertiseMessageBean messageBean) {

    }

    @Override
    protected boolean isNetChangeNotifyEnabled() {
        return true;
    }

    /**
     * Runs on the main thread, which the row updates need; each network-change event fetches both
     * rows again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetChangeEvent event) {
        if (event != null) {
            ((MessageCenterContract.Presenter) presenter).getMessageCenterData(companyId, driverId);
        }
    }
}
