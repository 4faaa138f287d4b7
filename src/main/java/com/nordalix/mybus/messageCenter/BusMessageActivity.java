/*
 * Lists one category of bus messages (bulletins, account notices, assistant or headlines, chosen
 * by the "typeCode" extra), or all messages tied to one line when a "routeName" extra is present.
 * No request is made here: getHttpData, run on every resume and on a new-tip event, rebuilds the
 * shared dataList from items already held in NewsTitleService. The adapter then draws each item by
 * its news style and sends clicks to NotifyHandler. When the screen is destroyed, cleanRead stores
 * the category's unread items as read and posts a tip-refresh event. An ad is placed once, when
 * the window first gains focus.
 */
package com.nordalix.mybus.messageCenter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.AdviceActivity;
import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.PersonalCenterFragment;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NewsVector;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取公交消息数据，例如公告、通知、掌上头条、我的小助手
 */
public class BusMessageActivity extends BaseMessageActivity {

    private LRecyclerView lrv_list;
    private ImageView iv_empty;
    private TextView tv_empty;
    private TextView tv_feedback;
    private ImageView iv_feedback_new;
    private View inc_empty;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Starts false so the first resume skips the advice-reply check; it is set true after that.
     */
    private boolean onLoaded;//判断是否第一次加载

    /**
     * Cut-off for assistant titles in convert: titles of this length or longer are shortened.
     */
    private static final int ONE_THOUSAND = 1000;
    private String mDate = "";
    /**
     * The adapter holds this same list, so getHttpData refills it in place and then notifies the
     * adapters rather than replacing it.
     */
    private List<IGuangGaoItem> dataList = new ArrayList<IGuangGaoItem>();
    private CommonAdapter<IGuangGaoItem> commonAdapter;
    private String typeCode;//公交公告tapcode
    /**
     * Re-read from the intent on each getHttpData; empty or null means category mode, otherwise
     * line mode.
     */
    private String routeName = ""; //线路名称

    @Override
    public int getContentView() {
        return R.layout.activity_bus_message;
    }

    @Override
    public void initView() {
        // typeCode is read only here, so a later intent from onNewIntent can change routeName but
        // not the category.
        typeCode = getIntent().getStringExtra("typeCode");
        lrv_list = findViewById(R.id.lrv_list);
        iv_empty = findViewById(R.id.iv_empty);
        tv_empty = findViewById(R.id.tv_empty);
        tv_feedback = findViewById(R.id.tv_feedback);
        iv_feedback_new = findViewById(R.id.iv_feedback_new);
        inc_empty = findViewById(R.id.inc_empty);
        initLrv();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onLoaded) {
            // Runs on every resume after the first; super.onResume has already reloaded the list
            // before this.
            MaintTabUtil.CheckNewAdviceReply();
        }
        onLoaded = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // bFirstEnter makes the ad setup run only on the first focus gain, not on later focus
        // changes.
        if (bFirstEnter) {
            bFirstEnter = false;
            DisplayMetrics dm = CommonFunctions.getDisplayMetrics(this);
            // Tall screens try the large ad first. A 1920-pixel-high screen goes straight to the
            // small ad, while a 2340-pixel one tries the large ad and falls back to the small ad
            // in the same frame if that returns null.
            boolean bHeight = dm.heightPixels < 2000;
            String strKey = "消息列表大图";
            //屏幕较矮或未取到大图广告时，显示小图广告
            if (bHeight || null == initBigAdByTypeLocal(strKey, R.id.frameLayout_ad1, true, "60")) {
                initSmallAdByTypeLocal("消息列表小图", R.id.frameLayout_ad1, true, "61");
            }
        }
    }

    //设置消息Title
    private void setMessageTitle() {
        tv_feedback.setVisibility(View.GONE);
        // Only called from getHttpData after a non-empty typeCode check. Unlisted codes keep the
        // previous title, and the feedback entry stays hidden.
        switch (typeCode) {
            case "1":
                setTitle(getResources().getString(R.string.news));
                break;
            case "2":
                setTitle("帐户通知");
                break;
            case "3":
                setTitle("我的小助手");
                tv_feedback.setVisibility(View.VISIBLE);
                setReadState();
                break;
            case "5":
                setTitle("掌上头条");
                break;
        }
    }

    private void setReadState() {
        // The dot tracks the static reply counter, so it is refreshed here and again after each
        // reload for typeCode "3".
        if (AdviceActivity.New_Reply_Count > 0) {
            iv_feedback_new.setVisibility(View.VISIBLE);
        } else {
            iv_feedback_new.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化listView
     */
    private void initLrv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(layoutManager);
        // Pull-to-refresh is off; the list is only rebuilt from onResume or the new-tip event.
        lrv_list.setPullRefreshEnabled(false);
        commonAdapter = new CommonAdapter<IGuangGaoItem>(BusMessageActivity.this, R.layout.item_message, dataList) {
            @Override
            protected void convert(ViewHolder holder, final IGuangGaoItem item, int position) {
                View inc_bus_account = holder.getView(R.id.inc_bus_account);
                View inc_palm_headline = holder.getView(R.id.inc_palm_headline);
                View inc_my_assistant = holder.getView(R.id.inc_my_assistant);
                TextView tv_message_name = (TextView) holder.getView(R.id.tv_message_name);
                TextView tv_message_time = (TextView) holder.getView(R.id.tv_message_time);
                TextView tv_message_content = (TextView) holder.getView(R.id.tv_message_content);
                TextView tv_palm_title = (TextView) holder.getView(R.id.tv_palm_title);
                TextView tv_assistant_name = (TextView) holder.getView(R.id.tv_assistant_name);
                ImageView iv_no_read = (ImageView) holder.getView(R.id.iv_no_read);//是否已读
                ImageView iv_content_icon = (ImageView) holder.getView(R.id.iv_content_icon);
                ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
                ImageView iv_assistant_icon = (ImageView) holder.getView(R.id.iv_assistant_icon);

                // Placeholder, fallback and error all use the same icon; only the assistant image
                // below applies these options.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.all_icon)
                        .fallback(R.drawable.all_icon)
                        .error(R.drawable.all_icon);
                //公交、综合、外部
                if (item.getNewsStyle().equals("1") || item.getNewsStyle().equals("2")) {//公告、通知
                    inc_bus_account.setVisibility(View.VISIBLE);
                    inc_palm_headline.setVisibility(View.GONE);
                    inc_my_assistant.setVisibility(View.GONE);
                    tv_message_name.setText(item.getType());//标题
                    //标题副标题
                    if (StringUtils.isNotEmpty(item.getTitle())) {
                        tv_message_content.setVisibility(View.VISIBLE);
                        tv_message_content.setText(item.getTitle());
                    } else {
                        tv_message_content.setVisibility(View.GONE);
                    }
                    //红点
                    if (CommonFunctions.checkGGItemUnreaded(BusMessageActivity.this, item)) {
                        iv_no_read.setVisibility(View.VISIBLE);
                    } else {
                        iv_no_read.setVisibility(View.GONE);
                    }
                    //如果是公告的话
                    if (item.getNewsStyle().equals("2")) {
                        String imgurl = item.getImgurl().trim();
                        Glide.with(BusMessageActivity.this).load(imgurl).into(iv_content_icon);
                        iv_content_icon.setVisibility(View.VISIBLE);
                    } else {
                        iv_content_icon.setVisibility(View.GONE);
                    }
                } else if (item.getNewsStyle().equals("3")) {//掌上头条
                    inc_bus_account.setVisibility(View.GONE);
                    inc_palm_headline.setVisibility(View.VISIBLE);
                    inc_my_assistant.setVisibility(View.GONE);
                    String imgurl = item.getImgurl().trim();
                    Glide.with(BusMessageActivity.this).load(imgurl).into(iv_icon);
                    //标题副标题
                    if (StringUtils.isNotEmpty(item.getTitle())) {
                        tv_palm_title.setVisibility(View.VISIBLE);
                        tv_palm_title.setText(item.getTitle());
                    } else {
                        tv_palm_title.setVisibility(View.GONE);
                    }
                } else if (item.getNewsStyle().equals("4")) {//我的小助手
                    inc_bus_account.setVisibility(View.GONE);
                    inc_palm_headline.setVisibility(View.GONE);
                    inc_my_assistant.setVisibility(View.VISIBLE);
                    String imgurl = item.getImgurl().trim();
                    Glide.with(BusMessageActivity.this).load(imgurl).apply(requestOptions).into(iv_assistant_icon);
                    if (StringUtils.isNotEmpty(item.getTitle())) {
                        holder.getConvertView().setVisibility(View.VISIBLE);
                        // A 1500-character title is cut to its first 999 characters plus "..."; a
                        // 999-character one is shown whole.
                        if (item.getTitle().length() < ONE_THOUSAND) {
                            tv_assistant_name.setText(item.getTitle());
                        } else {
                            tv_assistant_name.setText(item.getTitle().substring(0, ONE_THOUSAND - 1)
                                    + "...");
                        }
                    } else {
                        // An assistant item with no title hides the whole row rather than showing
                        // an empty entry.
                        holder.getConvertView().setVisibility(View.GONE);
                    }
                }
                String startTime = item.getStarttime();
                // With no start time the time view is left as it was; it is not cleared.
                if (StringUtils.isNotEmpty(startTime)) {
                    MessageStaticData.setTime(startTime, tv_message_time);
                }

                //设置点击监听事件
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A rapid second tap is dropped here, so the item is not opened twice.
                        if (Utils_2.doubleClick()) {
                            return;
                        }
                        //非登录点击
                        if (item.getLoginflag().equals("1") && !HttpProcessor.checkUserLogin()) {
                            BusMessageActivity.this.showToast(BusMessageActivity.this.getResources()
                                    .getString(R.string.action_need_login));
                            CommonFunctions.dispalyRegisterAndLogin(BusMessageActivity.this);
                        } else {
                            NotifyHandler.handleNewsItemClick(BusMessageActivity.this, item, true, false);
                        }
                    }
                });
            }
        };
        //LRecyclerView的adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        //列表底部提示
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.text_gray_color));
        // The footer message depends on the category; for "3" no branch sets anything, so the
        // footer is a blank TextView with default layout.
        if ("1".equals(typeCode)) {
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            textView.setGravity(Gravity.CENTER);
            textView.setText("没有公告了哦～");
        } else if ("2".equals(typeCode)) {
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            textView.setGravity(Gravity.CENTER);
            textView.setText("没有通知了哦～");
        } else if ("5".equals(typeCode)) {
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            textView.setGravity(Gravity.CENTER);
            textView.setText("没有更多了哦～");
        } else if ("3".equals(typeCode)) {

        }
        mLRecyclerViewAdapter.addFooterView(textView);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
    }

    @Override
    public void initData() {
        iv_empty.setImageResource(R.drawable.default_img_news);
        tv_empty.setText("还没有任何消息哦～");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Skipped for line lists and when the service holds no items, so only a category view marks
     * things read.
     */
    private void cleanRead() { //排除线路新闻列表
        if (StringUtils.isEmpty(routeName) && StringUtils.isNotEmpty(typeCode) && NewsTitleService.newsItemVector != null) {
            boolean bNewReadFlag = false;
            NewsVector newsVector = CommonFunctions.getNewsVector(this);//获取本地数据库存储的信息
            Vector<IGuangGaoItem> newsItemVector = new Vector<>();
            // Copies the service's vector so the loop walks a snapshot rather than the shared
            // vector.
            newsItemVector.addAll(NewsTitleService.newsItemVector);
            for (IGuangGaoItem newsItem : newsItemVector) {
                //判断typeCode是否相同
                if (typeCode.equals(newsItem.getNewsType())) {
                    if (CommonFunctions.checkGGItemIsUnreadOrUntip(this, newsVector.getNewsVector(), newsItem)) {
                        // Items typed "数据异常" or "重要" are not stored as read, yet they still set
                        // the flag, so the tip refresh is posted for them too.
                        if(!"数据异常".equals(newsItem.getType())&&!"重要".equals(newsItem.getType())) {
                            CommonFunctions.setNewsToLocal(this, newsItem, CommonFunctions.getQuanGuo_HasReadNewsTableName(), CommonFunctions.getHasReadNewsFieldName());
                        }
                        bNewReadFlag = true;
                    }
                }
            }
            if (bNewReadFlag) {
                // Posted once, only if at least one item matched, so other screens refresh their
                // new-message tips.
                MessageEvent messageEvent = new MessageEvent(CommonFunctions.RefreshNewsTip_Broadcast);
                messageEvent.setStr1("1");
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next getHttpData reads this intent's routeName.
        setIntent(intent);
    }

    @Override
    public void click(View view) {

    }

    @Override
    public void getHttpData() {
        if (StringUtils.isNotEmpty(typeCode)) {
            // Empties the shared list in place before it is rebuilt; the adapter keeps this same
            // list.
            dataList.removeAll(dataList);
            dataList.clear();
            routeName = getIntent().getStringExtra("routeName");
            // An empty routeName means the screen was opened for a category; a line name switches
            // to line mode below.
            if (StringUtils.isEmpty(routeName)) { //判断是不是线路的新闻列表，
                setMessageTitle();
                //说明是标题TypeCode的列表，列出相同的TypeCode的数据
                if (NewsTitleService.newsItemVector != null) {
                    Vector<IGuangGaoItem> newsItemVector = new Vector<>();
                    // Iterates a copy of the service's vector, like cleanRead, instead of the
                    // shared one.
                    newsItemVector.addAll(NewsTitleService.newsItemVector);
                    for (IGuangGaoItem newsItem : newsItemVector) {
                        if (StringUtils.isEqual(typeCode, newsItem.getNewsType())) {
                            dataList.add(newsItem);
                        }
                    }
                }
            } else {//说明是线路的新闻列表，显示相同线路的数据
                setTitle("线路" + getResources().getString(R.string.news));
                //开始去找到相同的线路消息
                if (NewsTitleService.routeItems != null) {
                    for (int i = 0; i < NewsTitleService.routeItems.size(); i++) {
                        NewsItem newsItem = NewsTitleService.routeItems.get(i);
                        if (newsItem != null && !StringUtils.isEmpty(newsItem.getRouteNames())) {
                            // Route names are comma-separated and compared exactly. For "A,B" and
                            // routeName "B" the second token matches, and the break adds the item
                            // only once.
                            String[] routeNames = newsItem.getRouteNames().split(",");
                            for (String s : routeNames) {
                                if (StringUtils.isEqual(s, routeName)) {
                                    dataList.add(NewsTitleService.routeItems.get(i));
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // An empty result hides the list and shows the empty-state view filled in initData.
            if (dataList != null && dataList.size() > 0) {
                lrv_list.setVisibility(View.VISIBLE);
                inc_empty.setVisibility(View.GONE);
            } else {
                lrv_list.setVisibility(View.GONE);
                inc_empty.setVisibility(View.VISIBLE);
            }
            // The wrapper adapter and the inner adapter are both notified after the list is
            // rebuilt.
            mLRecyclerViewAdapter.notifyDataSetChanged();
            commonAdapter.notifyDataSetChanged();
            // Refreshes the assistant's reply dot after each reload, not only when the title is
            // set.
            if ("3".equals(typeCode)) {
                setReadState();
            }
        }
    }

    @Override
    public void addEvent() {
        tv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HttpProcessor.checkUserLogin()) {
                    MobclickAgent.onEvent(BusMessageActivity.this, "mine_feedback");
                    // Logged-in users open feedback through the personal-center helper, passing
                    // null; guests get the login prompt, and each path logs its own analytics
                    // event.
                    PersonalCenterFragment.openFeedback(null);
                } else {
                    MobclickAgent.onEvent(BusMessageActivity.this, "mine_login");
                    CommonFunctions.dispalyRegisterAndLogin(BusMessageActivity.this);
                }
            }
        });
        lrv_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listOnLoadMore();
            }
        });

    }

    private void listOnLoadMore() {
        // All items are already loaded locally, so any load-more request at once reports that
        // there is nothing more.
        lrv_list.setNoMore(true);
    }


    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        // A new-tip event rebuilds the list in place without waiting for a resume.
        if (messageEvent.getMessage().equals(CommonFunctions.NewTipChecked_Broadcast)) {
            getHttpData();
        }
    }

    @Override
    public void onDestroy() {
        // Marks items read while the screen is still intact, before the base class tears it down.
        cleanRead();
        super.onDestroy();

    }
}
