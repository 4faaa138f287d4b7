/*
 * Builds and refreshes the personal page: a user header with nickname, avatar and membership
 * label, a grid of configured shortcut entries, a list of ad-driven rows, up to three banner
 * strips, a points counter and several red-dot tips. Each onResume, and each time the fragment is
 * shown again, rereads configuration and ad lists that live in static fields of other classes and
 * rebuilds the views. When the user is logged in, it also fetches user info and points over HTTP,
 * and those callbacks write back into the fragment's fields and views. Clicks go through onClick
 * and mineTabClick, which cast the listener to NewHomePageActivity, so that activity must be the
 * host. Static open methods start embedded SDK screens from NewHomePageActivity.activity and give
 * them listeners that hold the activity or fragment weakly, while EventBus messages received
 * between onCreateView and onDestroy keep the unread and feedback dots current.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.adclean.sdk.ui.activity.ADCleanerHomeActivity;
import com.nordalix.buscode.driver.sdk.core.BusCodeForDriverSdk;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeRecordDetailActivity;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.mybus.adapter.NewsBannerAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.AppMarketUtil;
import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NewsVector;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.entity.AppInfoEntity;
import com.nordalix.mybus.entity.JsonConfigurationEntity;
import com.nordalix.mybus.entity.UserInfoEntity;
import com.nordalix.mybus.event.UriAndFileEvent;
import com.nordalix.mybus.guligold.GuLiGoldHomeActivity;
import com.nordalix.mybus.guligold.WithdrawGuliActivity;
import com.nordalix.mybus.healthcode.ScannigQRCodeActivity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.langfanxing.AboutUsLfActivity;
import com.nordalix.mybus.mapsearch.poisearch.PoiSearchActivity;
import com.nordalix.mybus.messageCenter.MessageCenterActivity;
import com.nordalix.mybus.myecard.FuLiQunActivity;
import com.nordalix.mybus.myecard.MyEcardMainActivity;
import com.nordalix.mybus.newhomepage.MaintTabUtil;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.newhomepage.XGameUtil;
import com.nordalix.mybus.staticData.StaticData;
import com.nordalix.mybus.utils.CheckNewTip;
import com.nordalix.mybus.utils.DesCbcUtil;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nordalix.mybus.utils.MyGridPopup;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.SettingAlertPopup;
import com.nordalix.mybus.utils.SharedPreferencesHelp;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.UniversalHttpUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nordalix.mybus.view.BannerView;
import com.nordalix.qdt.ridecode.core.QDTbusCodeSdk;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.ui.activity.MyRemindActivity;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.valetdriving.sdk.core.ValetDrivingSdk;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人页面
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    private static final String APP_ID = CommomFunctionsForCustombus.WEIXIN_APPID;
    private IWXAPI api;

    /**
     * Host activity, set in onAttach and again in onCreate. View building, Glide loads and most
     * navigation use it as the Context, so those paths assume the fragment is attached.
     */
    public FragmentActivity mActivity;
    /**
     * The host, which onAttach requires to implement OnFragmentInteractionListener, and which
     * onDetach clears. Click handlers cast it to NewHomePageActivity for analytics and navigation,
     * so any other host type fails at those casts.
     */
    private OnFragmentInteractionListener mListener;
    private View view;
    private LayoutInflater inflate;
    private RoundedImageView iv_header;
    private TextView tv_personal_data, tv_tip, tv_collect, tv_share, tv_sign, tv_nickName;
    private TextView tv_vip_label_valid, tv_vip_label_invalid;
    private ImageView about_us_new;
    private ImageView notice_new;
    private ImageView feedback_new;
    
    private View ll_personal_data, ll_about_us, ll_notice, ll_feedback, ll_mycard, ll_flq, ll_praise;
    //消息中心
    private ImageView iv_message_center;
    private View ll_message_center;
    private ImageView praise_new;

    private View view_collect, view_sign, view_tip, view_share;
    /**
     * Three banner strips fed from personalBannerEntityList by NewsItem type "1", "2" and "3"
     * respectively. reloadData hides all three before each rebuild, and setBannerHight shows only
     * those whose group has items.
     */
    private BannerView ll_top_banner, ll_center_banner, ll_bottom_banner;
    
    /**
     * Icons of the four fixed tiles (sign, tip, collect, share). initButton repaints them from the
     * server tab configuration when an entry for that position is accepted.
     */
    private ImageView img_collect, img_sign, img_tip, img_share;
    private CommonAdapter<JRTTAsyncUstil.MineEntity> commonAdapter;
    private LRecyclerView lrv_navigation_bar;
    private CardView cv_navigation_bar ,cv_setting;
    private LinearLayout ll_top_bar;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    private String headerUrl = "";
    /**
     * Market chooser opened from the praise row. It is kept so that a click while it shows does
     * nothing and so that an "opentaohuitao" message can dismiss it.
     */
    private MyGridPopup appMarketGridPopup = null;
    private SettingAlertPopup menuWindow = null;
    private ListView my_listview;

    /**
     * Shared by ItemAdapter.getView, which overwrites it for every row it binds, so it only refers
     * to the row being bound at that moment.
     */
    private ViewHolder holder;
    /**
     * Configured entries for tile positions "0" to "3": the sign, tip, collect and share tiles.
     * initButton fills a slot only while it is still null, so the first accepted entry for a
     * position keeps the slot.
     */
    private JRTTAsyncUstil.MineEntity tabEntity1 = null;
    private JRTTAsyncUstil.MineEntity tabEntity2 = null;
    private JRTTAsyncUstil.MineEntity tabEntity3 = null;
    private JRTTAsyncUstil.MineEntity tabEntity4 = null;

    /**
     * Set by initButton only for slots it fills in that call. onClick runs the configured entry
     * only when both the flag is true and the entity is non-null; otherwise it runs the tile's
     * built-in action.
     */
    private boolean tabFlag1 = false;
    private boolean tabFlag2 = false;
    private boolean tabFlag3 = false;
    private boolean tabFlag4 = false;
    /**
     * Tab configuration parsed from SoftwareVersionControl.mine by initButton. It keeps its
     * previous value when that string is null or empty.
     */
    private JRTTAsyncUstil.MineEntityList tabEntityList;


    /**
     * banner数据
     */
    private List<NewsItem> personalItemEntityList = new ArrayList<>();
    /**
     * Banner ads of type "29", reloaded by initBannerItem. The list declared above holds the list
     * rows of ad type "25", which initItem loads.
     */
    private List<NewsItem> personalBannerEntityList = new ArrayList<>();
    private LinearLayout ll_guli_gold;
    private TextView tv_guli_gold;

    /**
     * banner宽度
     */
    private int bannerWidth = 0;
    /**
     * Entries of the navigation grid. initList assigns a new list on each call, and the adapter
     * built in that call reads that instance.
     */
    private List<JRTTAsyncUstil.MineEntity> dataList = new ArrayList<>();
    /**
     * Points configuration parsed from SoftwareVersionControl.gulijin in replaceData. While it is
     * null, replaceData leaves the points row's visibility unchanged.
     */
    private JsonConfigurationEntity jsonConfigurationEntity = null;
    /**
     * Analytics event name taken from the points configuration and sent when the points row is
     * clicked. It stays empty until a configuration is parsed.
     */
    private String event = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here because onCreateView reaches initView, which reads mActivity, before
        // onActivityCreated runs.
        mActivity = getActivity();
        // Attaching to a host without the callback interface throws at once rather than failing
        // later inside a click handler.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned again from the same host that onAttach already stored.
        mActivity = getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A fresh layout is inflated on each call, so initView rebinds every view field to the
            // new hierarchy.
            view = inflater.inflate(R.layout.fragment_personal_page, container, false);
            initView();

        // The isRegistered check stops a recreated view from registering this fragment twice,
        // which EventBus would reject with an exception. onDestroy undoes the registration.
        try {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Rebuilds the navigation grid from Utils_2.getMineEntityList(""). Entries whose url is
     * "remind" or "sign" are dropped, so those two never appear in the grid. When entries remain,
     * the card is shown and a new adapter and grid layout replace the old ones. When none remain,
     * the card keeps its previous visibility and the old adapter stays. The fixed top bar is
     * hidden in both cases.
     */
    private void initList() {
        dataList.removeAll(dataList);
        dataList.clear();
        // Any returned list, including null, becomes dataList; the two checks below handle null
        // and empty.
        dataList = Utils_2.getMineEntityList("");
        ll_top_bar.setVisibility(View.GONE);

        if (!CollectionUtils.isEmpty(dataList)) {
            // Removal goes through Iterator.remove because removing through the list during a
            // for-each loop would throw ConcurrentModificationException.
            Iterator<JRTTAsyncUstil.MineEntity> it = dataList.iterator();
            while (it.hasNext()) {
                JRTTAsyncUstil.MineEntity mineEntity = it.next();
                if (StringUtils.equals("remind", mineEntity.getUrl()) || StringUtils.equals("sign", mineEntity.getUrl())) {
                    it.remove();
                }
            }
        }


        if (dataList != null && dataList.size() > 0) {
                cv_navigation_bar.setVisibility(View.VISIBLE);
                ll_top_bar.setVisibility(View.GONE);

            // Column count follows the entry count: 1 to 3 entries get one column each, exactly 5
            // gets 5, 4 and 6 to 8 get 4, and 9 or more get 5. For example, 7 entries give 4
            // columns, laid out as a row of 4 and a row of 3; 10 entries give two full rows of 5.
            int column = 5;
            int size = dataList.size();
            if (size < 4) {
                column = size;
            } else if (size == 5) {
                column = 5;
            } else if ((size >= 9)) {
                column = 5;
            } else if (size < 9) {
                column = 4;
            }
            commonAdapter = new CommonAdapter<JRTTAsyncUstil.MineEntity>(mActivity, R.layout.item_personal_bar, dataList) {
                @Override
                protected void convert(com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder holder, JRTTAsyncUstil.MineEntity item, int position) {
                    final JRTTAsyncUstil.MineEntity entity = item;
                    ImageView imageView = (ImageView) holder.getView(R.id.img_icon);
                    TextView textView = (TextView) holder.getView(R.id.tv_title);
                    // An empty title hides the label and lets the icon fill the cell with
                    // CENTER_CROP. getText must not return null here.
                    if(item.getText().equals("")){
                        textView.setVisibility(View.GONE);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }else{
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(item.getText());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                            // 有图片地址时优先用图片，否则按入口类型用内置图标
                            try {
                                // An image value starting with "http" is loaded as a URL. Any
                                // other non-empty value is looked up as a drawable name in this
                                // package, and getIdentifier returns 0 for an unknown name.
                                // Without an image, only sign, collect, share and remind have
                                // built-in icons; other urls set no icon.
                                if (com.nordalix.mybus.utils.StringUtils.isNotEmpty(entity.getImageurl())) {
                                    if (entity.getImageurl().startsWith("http")) {
                                        Glide.with(mActivity).load(entity.getImageurl()).into(imageView);
                                    } else {
                                        Glide.with(mActivity).load(getResources().getIdentifier(entity.getImageurl(), "drawable", mActivity.getPackageName())).into(imageView);
                                    }
                                } else {
                                    switch (item.getUrl()) {
                                        case "sign":
                                            Glide.with(mActivity).load(R.drawable.my_btn_sign_in).into(imageView);
                                            break;
                                        case "collect":
                                            Glide.with(mActivity).load(R.drawable.my_btn_collect).into(imageView);
                                            break;
                                        case "share":
                                            Glide.with(mActivity).load(R.drawable.my_btn_share).into(imageView);
                                            break;
                                        case "remind":
                                            Glide.with(mActivity).load(R.drawable.my_btnremind).into(imageView);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    // For an xgame entry, XGameUtil.getXGame runs with its param every time the
                    // cell is bound, not only on click.
                    if (entity.getUrl().equals("xgame")) {
                        XGameUtil.getXGame(entity.getParam());
                    }
                    // A non-empty text color must be in a format Color.parseColor accepts, such as
                    // "#FF333333"; any other value throws IllegalArgumentException out of convert.
                    if (!"".equals(entity.getTextcolor())) {
                        textView.setTextColor(Color.parseColor(entity.getTextcolor()));
                    }
                    // The listener captures the entity bound in this pass, so a recycled cell
                    // always dispatches the entry it currently shows.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mineTabClick(entity);
                        }
                    });
                }

            };
            // The grid is wrapped in LRecyclerViewAdapter, and HeaderSpanSizeLookup receives that
            // wrapper and the column count. Pull-to-refresh, load-more and nested scrolling are
            // all switched off for this fixed grid.
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
            lrv_navigation_bar.setAdapter(mLRecyclerViewAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, column);
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrv_navigation_bar.getAdapter(), gridLayoutManager.getSpanCount()));
            lrv_navigation_bar.setLayoutManager(gridLayoutManager);

            lrv_navigation_bar.setNestedScrollingEnabled(false);
            lrv_navigation_bar.setPullRefreshEnabled(false);
            lrv_navigation_bar.setLoadMoreEnabled(false);

        }
    }




    /**
     * Swaps the grid card for the fixed four-tile bar and fills the tiles from the tab
     * configuration through initButton.
     */
    private void oldBar() {
        cv_navigation_bar.setVisibility(View.GONE);
        ll_top_bar.setVisibility(View.VISIBLE);
        initButton();
    }

    /**
     * Binds every view field of the freshly inflated layout and sets the starting dots. The praise
     * dot shows while the first-praise flag is set, the notice dot follows
     * CommonFunctions.hasUnreadMsg, the about dot follows CheckNewTip.HasNewVerTip, and the
     * feedback dot shows when new replies exist. It also registers remindListener with RemindSdk
     * and asks MaintTabUtil to check for new feedback replies. Most row click listeners are
     * attached later, in addEvent.
     */
    private void initView() {
        praise_new = (ImageView) view.findViewById(R.id.praise_new);
        if(SharedPreferencesHelp.getIsFirstPraise()) {
            praise_new.setImageResource(R.drawable.my_icon_news);
            praise_new.setVisibility(View.VISIBLE);
        }
        tv_guli_gold = (TextView) view.findViewById(R.id.tv_guli_gold);
        ll_guli_gold = (LinearLayout) view.findViewById(R.id.ll_guli_gold);
        ll_mycard = view.findViewById(R.id.ll_mycard);
        ll_mycard.setOnClickListener(this);
        my_listview = (ListView) view.findViewById(R.id.my_listview);
        // Kept for ItemAdapter, which inflates its rows with it.
        inflate = LayoutInflater.from(mActivity);
        ll_flq = view.findViewById(R.id.ll_flq);
        ll_flq.setOnClickListener(this);

        notice_new = (ImageView) view.findViewById(R.id.notice_new);
        if (CommonFunctions.hasUnreadMsg) {
            notice_new.setVisibility(View.VISIBLE);
        } else {
            notice_new.setVisibility(View.GONE);
        }
        feedback_new = (ImageView) view.findViewById(R.id.feedback_new);
        about_us_new = (ImageView) view.findViewById(R.id.about_us_new);
        if (CheckNewTip.HasNewVerTip()) {
            about_us_new.setVisibility(View.VISIBLE);
        } else {
            about_us_new.setVisibility(View.GONE);
        }

        ll_personal_data = view.findViewById(R.id.ll_personal_data);
        ll_about_us = view.findViewById(R.id.ll_about_us);

        //个人消息中心
        iv_message_center = (ImageView) view.findViewById(R.id.iv_message_center);
        ll_message_center = view.findViewById(R.id.ll_message_center);
        ll_praise = view.findViewById(R.id.ll_praise);
        ll_notice = view.findViewById(R.id.ll_notice);

        ll_feedback = view.findViewById(R.id.ll_feedback);

        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);

        tv_collect = (TextView) view.findViewById(R.id.tv_collect);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        tv_personal_data = (TextView) view.findViewById(R.id.tv_personal_data);
        tv_vip_label_valid = (TextView) view.findViewById(R.id.tv_vip_label_valid);
        tv_vip_label_invalid = (TextView) view.findViewById(R.id.tv_vip_label_invalid);

        iv_header = (RoundedImageView) view.findViewById(R.id.iv_header);
        cv_setting = (CardView) view.findViewById(R.id.cv_setting);


        view_sign = view.findViewById(R.id.view_sign);
        view_tip = view.findViewById(R.id.view_tip);
        view_collect = view.findViewById(R.id.view_collect);
        view_share = view.findViewById(R.id.view_share);

        img_sign = (ImageView) view.findViewById(R.id.img_sign);
        img_tip = (ImageView) view.findViewById(R.id.img_tip);
        img_collect = (ImageView) view.findViewById(R.id.img_collect);
        img_share = (ImageView) view.findViewById(R.id.img_share);

        ll_top_banner = (BannerView) view.findViewById(R.id.ll_top_banner);
        ll_center_banner = (BannerView) view.findViewById(R.id.ll_center_banner);
        ll_bottom_banner = (BannerView) view.findViewById(R.id.ll_bottom_banner);

        lrv_navigation_bar = (LRecyclerView) view.findViewById(R.id.lrv_navigation_bar);
        cv_navigation_bar = (CardView) view.findViewById(R.id.cv_navigation_bar);
        ll_top_bar = (LinearLayout) view.findViewById(R.id.ll_top_bar);


        // Only turns the dot on; setRedPoint resets it on every resume.
        if (AdviceActivity.New_Reply_Count > 0) {
            feedback_new.setVisibility(View.VISIBLE);
        }

        // The listener holds this fragment through a weak reference, so handing it to the static
        // SDK does not keep a destroyed fragment reachable.
        RemindSdk.setmOnAddCustomRemindListener(remindListener);
        MaintTabUtil.CheckNewAdviceReply();
    }

    /**
     * Created together with the fragment. Each of its methods checks that the fragment still
     * exists and is attached before using mActivity.
     */
    MyRemindSdkOnAddCustomRemindListener remindListener = new MyRemindSdkOnAddCustomRemindListener(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every view field is already bound. The header is first drawn
        // from HttpProcessor's cached login data, and then click listeners are attached.
        super.onActivityCreated(savedInstanceState);
        initOldHeader();
        addEvent();

    }

    /**
     * For each banner type "1", "2" and "3", calls setBannerHight once, with the image URL of the
     * first item of that type in list order; that item's image name sets the strip's aspect ratio.
     * Types other than these three are ignored. For example, items of types 2, 1, 2 lead to two
     * calls: type 2 with the first item, then type 1 with the second.
     */
    private void initBanner() {


        boolean bannerTopFlag = true;
        boolean bannerCenterFlag = true;
        boolean bannerBottomFlag = true;
        for (NewsItem newsItem : personalBannerEntityList) {
            if (newsItem.getType().equals("1")) {
                if (bannerTopFlag) {
                    setBannerHight(newsItem.getImgurl(), newsItem.getType());
                    bannerTopFlag = false;
                }
            } else if (newsItem.getType().equals("2")) {
                if (bannerCenterFlag) {
                    setBannerHight(newsItem.getImgurl(), newsItem.getType());
                    bannerCenterFlag = false;
                }
            } else if (newsItem.getType().equals("3")) {
                if (bannerBottomFlag) {
                    setBannerHight(newsItem.getImgurl(), newsItem.getType());
                    bannerBottomFlag = false;
                }
            }
        }
    }

    /**
     * The width-to-height ratio is read from the image name split at underscores: the second part
     * divided by the third part up to its first dot. For example, a URL ending in "ad_750_250.png"
     * gives 750 / 250 = 3.0, so a strip measured at 1080 pixels wide gets rows 360 pixels high. A
     * name that does not fit this pattern leaves the default ratio of 4.
     */
    private void setBannerHight(String imgurl, String type) {
        double imgTag = 4;
        try {
            //根据图片name获取宽高。
            String[] imgSplit = imgurl.split("_");
            // The cast makes this a floating-point division, so 750 / 200 gives 3.75 rather than
            // 3.
            imgTag = (double) Integer.parseInt(imgSplit[1]) / Integer.parseInt(imgSplit[2].split("\\.")[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Every call regroups all banner items, not only those of the given type, and feeds all
        // three strips.
        List<NewsItem> topBannerEntityList = new ArrayList<>();
        List<NewsItem> centerBannerEntityList = new ArrayList<>();
        List<NewsItem> bottomBannerEntityList = new ArrayList<>();
        // Each item is stamped with a path label made of this class's simple name plus its type
        // digit, such as "PersonalCenterFragment2".
        for (NewsItem newsItem : personalBannerEntityList) {
            if (newsItem.getType().equals("1")) {
                newsItem.setPathLabel(String.format("%s1", this.getClass().getSimpleName()));
                topBannerEntityList.add(newsItem);
            } else if (newsItem.getType().equals("2")) {
                newsItem.setPathLabel(String.format("%s2", this.getClass().getSimpleName()));
                centerBannerEntityList.add(newsItem);
            } else if (newsItem.getType().equals("3")) {
                newsItem.setPathLabel(String.format("%s3", this.getClass().getSimpleName()));
                bottomBannerEntityList.add(newsItem);
            }
        }


        ll_top_banner.filterBannerData(topBannerEntityList);
        ll_center_banner.filterBannerData(centerBannerEntityList);
        ll_bottom_banner.filterBannerData(bottomBannerEntityList);

        // Visibility follows whether the group handed to filterBannerData has any items.
        ll_top_banner.setVisibility(CollectionUtils.isEmpty(topBannerEntityList) ? View.GONE : View.VISIBLE);
        ll_center_banner.setVisibility(CollectionUtils.isEmpty(centerBannerEntityList) ? View.GONE : View.VISIBLE);
        ll_bottom_banner.setVisibility(CollectionUtils.isEmpty(bottomBannerEntityList) ? View.GONE : View.VISIBLE);


        // Only the strip matching type is sized and filled. The height is computed inside post
        // because the measured width is only known after layout; before that, getMeasuredWidth
        // returns 0. The ratio is copied to an effectively final local so the lambda can capture
        // it. bannerWidth holds the width of whichever strip ran last.
        if (type.equals("1") && !CollectionUtils.isEmpty(topBannerEntityList)) {
            double finalImgTag6 = imgTag;
            ll_top_banner.post(() -> {
                bannerWidth = ll_top_banner.getMeasuredWidth();
                int height = (int) (bannerWidth / finalImgTag6);
                setBanner(ll_top_banner, topBannerEntityList, height);
            });
        } else if (type.equals("2") && !CollectionUtils.isEmpty(centerBannerEntityList)) {
            double finalImgTag5 = imgTag;
            ll_center_banner.post(() -> {
                bannerWidth = ll_center_banner.getMeasuredWidth();
                int height = (int) (bannerWidth / finalImgTag5);
                setBanner(ll_center_banner, centerBannerEntityList, height);
            });
        } else if (type.equals("3") && !CollectionUtils.isEmpty(bottomBannerEntityList)) {
            double finalImgTag4 = imgTag;
            ll_bottom_banner.post(() -> {
                bannerWidth = ll_bottom_banner.getMeasuredWidth();
                int height = (int) (bannerWidth / finalImgTag4);
                setBanner(ll_bottom_banner, bottomBannerEntityList, height);
            });
        }
    }

    /**
     * Fills one strip with its items at the given row height. Autoplay runs every 5000
     * milliseconds when there is more than one item, and a click opens the item through
     * NotifyHandler.
     */
    private void setBanner(BannerView ll_banner, List<NewsItem> list, int height) {
        ll_banner.setAutoPlayInterval(5000);


        // When the adapter reports an item through this callback, that item is added to
        // CommonFunctions.invalidNewsItemList and removed from the banner model. The banner is
        // then refilled, autoplay stays on only while two or more items remain, and an empty model
        // hides the strip. Positions outside the model are ignored.
        NewsBannerAdapter newsBannerAdapter = new NewsBannerAdapter(mActivity, height, (banner, view, model, position) -> {
            try {
                if (!CollectionUtils.isEmpty(model) && position >= 0 && position < model.size()) {
                    CommonFunctions.invalidNewsItemList.add(model.get(position));
                    model.remove(position);
                    if (banner != null) {
                        if (!CollectionUtils.isEmpty(model)) {
                            banner.setData(R.layout.item_banner_news, model, null, 0);
                            if (model.size() > 1) {
                                banner.setAutoPlayAble(true);
                                banner.startAutoPlay();
                            } else {
                                banner.setAutoPlayAble(false);
                                banner.stopAutoPlay();
                            }
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        newsBannerAdapter.setNewsItemList(list);
        ll_banner.setAdapter(newsBannerAdapter);
        ll_banner.setData(R.layout.item_banner_news, list, null, 0);

        if (list.size() > 1) {
            ll_banner.setAutoPlayAble(true);
            ll_banner.startAutoPlay();
        } else {
            ll_banner.setAutoPlayAble(false);
            ll_banner.stopAutoPlay();
        }

        // The click position indexes the list passed to this call, not the model that the removal
        // callback shrinks.
        ll_banner.setDelegate((banner, view, model, position) -> {
            NewsItem newsItem = list.get(position);
            NotifyHandler.handleNewsItemClick(mActivity, newsItem, false, false);
        });
    }




    /**
     * Applies the server tab configuration to the four fixed tiles. Each entry is placed by its
     * position, "0" to "3", and accepted only when the local version code lies within its minCode
     * and maxCode, both inclusive, and the current city passes
     * Utils_2.checkCurrentCityDisplayOrUndisplay. For example, minCode "300" and maxCode "310"
     * accept version 305 but not 311. An accepted entry stores the slot's entity and flag and
     * repaints the tile's label, icon and text color.
     */
    public void initButton() {

        tabFlag1 = false;
        tabFlag2 = false;
        tabFlag3 = false;
        tabFlag4 = false;

            // With a null or empty configuration string, tabEntityList keeps its last parsed
            // value.
            if (SoftwareVersionControl.mine != null && !"".equals(SoftwareVersionControl.mine)) {
                // The configuration string is a JSON array; it is wrapped in an object under
                // "tabbar" so it parses as MineEntityList.
                tabEntityList = CommonFunctions.parseJson("{\"tabbar\":" + SoftwareVersionControl.mine + "}", JRTTAsyncUstil.MineEntityList.class);

            }



        int localVerCode = SoftwareVersionControl.getLocalVerCode();
        if (null != tabEntityList && tabEntityList.getTabbar().size() > 0) {

            for (int i = 0; i < tabEntityList.getTabbar().size(); i++) {

                // getPosition picks the slot: "0" is sign, "1" is tip, "2" is collect and "3" is
                // share. Any other value matches no case and is skipped.
                switch (tabEntityList.getTabbar().get(i).getPosition()) {
                    case "0":
                        if (null == tabEntity1 && tabEntityList.getTabbar().get(i) != null) {
                            int minCode = 0;
                            int maxCode = 0;

                            // A code that fails to parse stays 0, and the maxCode parse is skipped
                            // when minCode fails. With maxCode left at 0, no positive local
                            // version code passes the range check.
                            try {
                                minCode = Integer.parseInt(tabEntityList.getTabbar().get(i).getMinCode());
                                maxCode = Integer.parseInt(tabEntityList.getTabbar().get(i).getMaxCode());
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            if (localVerCode >= minCode && localVerCode <= maxCode) {
                                // This break leaves the switch, not the loop, so later entries are
                                // still examined and the slot stays free for another entry with
                                // the same position.
                                if(!Utils_2.checkCurrentCityDisplayOrUndisplay(tabEntityList.getTabbar().get(i).getDisplaycitys(), tabEntityList.getTabbar().get(i).getUndisplaycitys())){
                                    //检查tab是否显示
                                    break;
                                }

                                tabFlag1 = true;
                                tabEntity1 = tabEntityList.getTabbar().get(i);

                                if(tabEntity1.getText().equals("")){
                                    tv_sign.setVisibility(View.GONE);
                                    img_sign.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }else{
                                    tv_sign.setVisibility(View.VISIBLE);
                                    tv_sign.setText(tabEntity1.getText());
                                    img_sign.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }

                                Glide.with(mActivity).load(tabEntity1.getImageurl()).into(img_sign);
                                if (tabEntity1.getUrl().equals("xgame")) {
                                    XGameUtil.getXGame(tabEntity1.getParam());
                                }
                                //修改字体颜色
                                if (!"".equals(tabEntity1.getTextcolor())) {
                                    tv_sign.setTextColor(Color.parseColor(tabEntity1.getTextcolor()));
                                }

                            }
                        }
                        break;
                    // Positions "1" to "3" repeat the same version and city checks and repaint the
                    // tip, collect and share tiles in the same way.
                    case "1":
                        if (null == tabEntity2 && tabEntityList.getTabbar().get(i) != null) {
                            int minCode = 0;
                            int maxCode = 0;
                            try {
                                minCode = Integer.parseInt(tabEntityList.getTabbar().get(i).getMinCode());
                                maxCode = Integer.parseInt(tabEntityList.getTabbar().get(i).getMaxCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (localVerCode >= minCode && localVerCode <= maxCode) {

                                if(!Utils_2.checkCurrentCityDisplayOrUndisplay(tabEntityList.getTabbar().get(i).getDisplaycitys(), tabEntityList.getTabbar().get(i).getUndisplaycitys())){
                                    //检查tab是否显示
                                    break;
                                }


                                tabFlag2 = true;
                                tabEntity2 = tabEntityList.getTabbar().get(i);

                                if(tabEntity2.getText().equals("")){
                                    tv_tip.setVisibility(View.GONE);
                                    img_tip.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }else{
                                    tv_tip.setVisibility(View.VISIBLE);
                                    tv_tip.setText(tabEntity2.getText());
                                    img_tip.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                }

                                Glide.with(mActivity).load(tabEntity2.getImageurl()).into(img_tip);
                                if (tabEntity2.getUrl().equals("xgame")) {
                                    XGameUtil.getXGame(tabEntity2.getParam());
                                }
                                //修改字体颜色
                                if (!"".equals(tabEntity2.getTextcolor())) {
                                    tv_tip.setTextColor(Color.parseColor(tabEntity2.getTextcolor()));
                                }

                            }
                        }
                        break;
                    case "2":
                        if (null == tabEntity3 && tabEntityList.getTabbar().get(i) != null) {
                            int minCode = 0;
                            int maxCode = 0;
                            try {
                                minCode = Integer.parseInt(tabEntityList.getTabbar().get(i).getMinCode());
                                maxCode = Integer.parseInt(tabEntityList.getTabbar().get(i).getMaxCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (localVerCode >= minCode && localVerCode <= maxCode) {

                                if(!Utils_2.checkCurrentCityDisplayOrUndisplay(tabEntityList.getTabbar().get(i).getDisplaycitys(), tabEntityList.getTabbar().get(i).getUndisplaycitys())){
                                    //检查tab是否显示
                                    break;
                                }

                                tabFlag3 = true;
                                tabEntity3 = tabEntityList.getTabbar().get(i);

                                if(tabEntity3.getText().equals("")){
                                    tv_collect.setVisibility(View.GONE);
                                    img_collect.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }else{
                                    tv_collect.setVisibility(View.VISIBLE);
                                    tv_collect.setText(tabEntity3.getText());
                                    img_collect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                }
                                Glide.with(mActivity).load(tabEntity3.getImageurl()).into(img_collect);
                                if (tabEntity3.getUrl().equals("xgame")) {
                                    XGameUtil.getXGame(tabEntity3.getParam());
                                }
                                //修改字体颜色
                                if (!"".equals(tabEntity3.getTextcolor())) {
                                    tv_collect.setTextColor(Color.parseColor(tabEntity3.getTextcolor()));
                                }

                            }
                        }
                        break;
                    case "3":
                        if (null == tabEntity4 && tabEntityList.getTabbar().get(i) != null) {
                            int minCode = 0;
                            int maxCode = 0;
                            try {
                                minCode = Integer.parseInt(tabEntityList.getTabbar().get(i).getMinCode());
                                maxCode = Integer.parseInt(tabEntityList.getTabbar().get(i).getMaxCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (localVerCode >= minCode && localVerCode <= maxCode) {
                                if(!Utils_2.checkCurrentCityDisplayOrUndisplay(tabEntityList.getTabbar().get(i).getDisplaycitys(), tabEntityList.getTabbar().get(i).getUndisplaycitys())){
                                    //检查tab是否显示
                                    break;
                                }

                                tabFlag4 = true;
                                tabEntity4 = tabEntityList.getTabbar().get(i);

                                if(tabEntity4.getText().equals("")){
                                    tv_share.setVisibility(View.GONE);
                                    img_share.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }else{
                                    tv_share.setVisibility(View.VISIBLE);
                                    tv_share.setText(tabEntity4.getText());
                                    img_share.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                }
                                Glide.with(mActivity).load(tabEntity4.getImageurl()).into(img_share);

                                if (tabEntity4.getUrl().equals("xgame")) {
                                    XGameUtil.getXGame(tabEntity4.getParam());
                                }
                                //修改字体颜色
                                if (!"".equals(tabEntity4.getTextcolor())) {
                                    tv_share.setTextColor(Color.parseColor(tabEntity4.getTextcolor()));
                                }

                            }
                        }
                        break;
                }
            }
        }

    }


    /**
     * Opens the given URL in WebViewActivity_X5 through the "HomeUrl" extra.
     */
    public void WXLogin(String url) {

        Intent wxloginIntent = new Intent();
        wxloginIntent.putExtra("HomeUrl", url);
        wxloginIntent.setClass(mActivity, WebViewActivity_X5.class);
        startActivity(wxloginIntent);
    }


    /**
     * Draws the header from the userInfo that getUserInfo fetched, or the logged-out header when
     * it is null. replaceData clears userInfo when logged out before calling this.
     */
    private void initData() {
        if (userInfo != null) {
            tv_nickName.setText(userInfo.getNickName());
            tv_personal_data.setVisibility(View.VISIBLE);
            setUserHeader(userInfo.getProfile());
        } else {
            noHeader();
        }
    }
    /**
     * Draws the header from HttpProcessor's cached name and avatar when the activity is created,
     * before any getUserInfo reply. userInfo is normally still null then, so setUserHeader shows
     * no membership label.
     */
    private void initOldHeader() {
            if (HttpProcessor.checkUserLogin()) {
                tv_nickName.setText(HttpProcessor.userName);
                tv_personal_data.setVisibility(View.VISIBLE);
                setUserHeader(HttpProcessor.userHeader);
            } else {
                noHeader();
            }
    }

    /**
     * Logged-out header: the login/register prompt, no profile link, no membership labels, and the
     * default avatar through setUserHeader with an empty URL.
     */
    private void noHeader() {
        tv_nickName.setText("登录 / 注册");
        tv_personal_data.setVisibility(View.GONE);
        tv_vip_label_valid.setVisibility(View.GONE);
        tv_vip_label_invalid.setVisibility(View.GONE);
        setUserHeader("");
    }

    /**
     * ll_mycard and ll_flq already received this listener in initView, and grid cells set their
     * own listeners in initList.
     */
    private void addEvent() {
        cv_setting.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_message_center.setOnClickListener(this);
        ll_personal_data.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        ll_notice.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        view_sign.setOnClickListener(this);
        view_tip.setOnClickListener(this);
        view_collect.setOnClickListener(this);
        view_share.setOnClickListener(this);
        ll_guli_gold.setOnClickListener(this);
        tv_vip_label_valid.setOnClickListener(this);
        tv_vip_label_invalid.setOnClickListener(this);
    }

    /**
     * Dims the text to 30% opacity on press and restores it on release. Returning false leaves the
     * touch for the view's own click handling.
     */
    private void changeFocusEvent(final TextView tv) {
        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv.setAlpha((float) 0.3);
                        break;
                    case MotionEvent.ACTION_UP:
                        tv.setAlpha((float) 1);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * inValidVip is true when the membership is still valid, meaning daysLeft is 0 or more; it
     * selects the avatar ring and nickname colors. With membership data, the profile link gives
     * way to exactly one label: valid, or expired with the day count. For example, daysLeft -3
     * shows " 会员过期3天". Without membership data, the profile link follows login state and both
     * labels are hidden.
     */
    private void setUserHeader(String photoUrl) {

        boolean hasVipInfo = userInfo != null && userInfo.getVip()!=null;
        // 会员剩余天数不小于0时为有效会员
        boolean inValidVip = userInfo != null && userInfo.getVip()!=null && userInfo.getVip().getDaysLeft()>=0;

        // Returns before touching resources when the fragment is not added, because getResources
        // would throw then; the header stays as it was.
        if (!isAdded()) return;
        if (mActivity != null) {
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .dontTransform()
                    .error(R.drawable.mine_img_photo)
                    .placeholder(R.drawable.mine_img_photo);
            iv_header.setBorderColor(ContextCompat.getColor(mActivity,inValidVip ? R.color.vip_head_cycle_vip:R.color.vip_head_cycle_default));
            if (com.nordalix.mybus.utils.StringUtils.isNotEmpty(photoUrl)) {
                // Glide is bound to the application object, so this request is not tied to the
                // fragment's lifecycle. The placeholder and error image are both the default
                // avatar.
                Glide.with(MyApplication.getInstance()).load(photoUrl).apply(options).into(iv_header);
            } else {
                Glide.with(MyApplication.getInstance()).load(ContextCompat.getDrawable(mActivity, R.drawable.mine_img_photo)).apply(options).into(iv_header);
            }
        }
        tv_nickName.setTextColor(getResources().getColor(inValidVip ? R.color.vip_nickname_vip:R.color.vip_nickname_default));
        if(hasVipInfo){
            tv_personal_data.setVisibility(View.GONE);
            if(inValidVip){
                tv_vip_label_valid.setVisibility(View.VISIBLE);
                tv_vip_label_invalid.setVisibility(View.GONE);
            }else{
                tv_vip_label_valid.setVisibility(View.GONE);
                tv_vip_label_invalid.setVisibility(View.VISIBLE);
                tv_vip_label_invalid.setText(" 会员过期" + Math.abs(userInfo.getVip().getDaysLeft()) +"天" );
            }
        }else{
            if (HttpProcessor.checkUserLogin()) {
                tv_personal_data.setVisibility(View.VISIBLE);
            } else {
                tv_personal_data.setVisibility(View.GONE);

            }
            tv_vip_label_valid.setVisibility(View.GONE);
            tv_vip_label_invalid.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (Utils_2.doubleClick()) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.view_collect:
                if(tabEntity3 != null && tabFlag3){
                    mineTabClick(tabEntity3);

                }else{
                    MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_collect");
                    intent.setClass((NewHomePageActivity) mListener, CollectionFragmentActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.view_share:
                if(tabEntity4 != null && tabFlag4){
                    mineTabClick(tabEntity4);

                }else{
                    String str = getResources().getString(R.string.app_name) + "分享";
                    String url = CommonFunctions.getShareMsg((NewHomePageActivity) mListener);
                    CommonFunctions.shareUrl((NewHomePageActivity) mListener, str, url, CommonFunctions.WXCS, "");

                    MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_share");

                }
                break;
            case R.id.view_sign:
                if(tabEntity1 != null && tabFlag1){
                    mineTabClick(tabEntity1);
                }else{
                    // Signing in needs a login and MaintTabUtil.ifCanSign; when signing is not
                    // allowed, a toast says it cannot be repeated.
                    if (HttpProcessor.checkUserLogin((NewHomePageActivity) mListener)) {
                        if (MaintTabUtil.ifCanSign) {
                            MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_sign");
                            MaintTabUtil.addCode(1 , mActivity);
                        } else {
                            ToastUtil.show("不能重复签到");
                        }
                    }
                }

                break;
            case R.id.view_tip:

                if(tabEntity2 != null && tabFlag2){
                    mineTabClick(tabEntity2);
                }else{
                    // This branch uses the no-argument login check and shows the login prompt
                    // itself before returning.
                    if (!HttpProcessor.checkUserLogin()) {
                        CommonFunctions.dispalyRegisterAndLogin((NewHomePageActivity) mListener);
                        return;
                    }
                    MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_reminder");

                    MyRemindActivity.start(mActivity, false , HttpProcessor.userPhone , PreferencesUtils.getStringValue(mActivity,"clientId"),CommonFunctions.getCityCode().replaceAll("_",""),CommonFunctions.getCityName());
                }
                break;
            case R.id.ll_personal_data:
                if (HttpProcessor.checkUserLogin((NewHomePageActivity) mListener)) {
                    startActivity(new Intent(mActivity, PersonalInfoActivity.class));
                }
                break;

            case R.id.ll_notice:
                MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_notice");
                intent.setClass((NewHomePageActivity) mListener, NewsListActivity.class);
                startActivity(intent);
                break;
            //消息中心
            case R.id.ll_message_center:
                intent.setClass((NewHomePageActivity) mListener, MessageCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_praise:
                try {
                    // Does nothing while the market popup is already showing. With two or more
                    // markets, a chooser grid opens over the home layout; with fewer, the app's
                    // own market page opens. Both paths clear the praise tip first.
                    if (appMarketGridPopup == null || !appMarketGridPopup.isShowing()) {
                        List<AppInfoEntity> marketList = AppMarketUtil.getAndroidMarkets();
                        if (marketList != null && marketList.size() >= 2) {
                            setToolNewTabTip();
                            appMarketGridPopup = AppMarketUtil.showAppMarketGrid(mActivity, marketList, mActivity.findViewById(R.id.new_homepage_activity_layout), null);
                            MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_store-grade");

                        } else {
                            setToolNewTabTip();
                            AppMarketUtil.openSelfMarket();
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                break;
            case R.id.ll_feedback:
                openFeedback(null);
                break;
            case R.id.ll_about_us:
                // The package name decides which of two about screens opens.
                if(!HttpProcessor.PackageName.equals("com.nordalix.mybuslf")) {
                    MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_about-us");
                    intent.setClass((NewHomePageActivity) mListener, AboutUsActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent1 = new Intent();
                    intent1.setClass((NewHomePageActivity) mListener, AboutUsLfActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.cv_setting:
                //设置
                MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_setting");
                intent.setClass((NewHomePageActivity) mListener, SettingActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_mycard:
                if (HttpProcessor.checkUserLogin(mActivity)) {
                    startActivity(new Intent(mActivity, MyEcardMainActivity.class));
                }
                break;
            case R.id.ll_flq:
                startActivity(new Intent(mActivity, FuLiQunActivity.class));
                break;
            case R.id.ll_guli_gold:
                intent.setClass((NewHomePageActivity) mListener, GuLiGoldHomeActivity.class);
                startActivity(intent);
                // Logs the configured event name with the current city under the "城市" attribute.
                Map<String, String> map = new HashMap<>();
                map.put("城市", CommonFunctions.CityName);
                MobclickAgent.onEvent(mActivity, event, map);
                break;
            case R.id.tv_vip_label_valid:
            case R.id.tv_vip_label_invalid:
                PersonalCenterFragment.openVip();
                break;
            default:

                break;
        }
    }

    /**
     * Overload without a launch listener, so the method below installs
     * MyFeedbackSdkLaunchPageListener.
     */
    public static void openFeedback(FeedbackParamsBean params) {
        openFeedback(params , null);
    }
    /**
     * Opens one feedback thread by its id. Like the other static openers, it uses the static
     * NewHomePageActivity.activity and silently does nothing when that is null. The SDK is
     * initialised with the same phone, city, oaid and restart-class map as initFeedback, without
     * the reward and font settings.
     */
    public static void openFeedbackDetail( String detailId) {
        NewHomePageActivity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;

        Map<String ,String> map = new HashMap<>();
        map.put("mobile",HttpProcessor.userPhone);
        map.put("cityCode",CommonFunctions.getCityCode().replaceAll("_",""));
        map.put("cityName",CommonFunctions.getCityName());
        map.put("oaid",CommonFunctions.oaid);
        map.put("restartClass",LoginActivity.class.getName());
        FeedbackSdk.init(MyApplication.getInstance(),map);
        FeedbackSdk.startFeedbackDetailActivity( mActivity,HttpProcessor.userToken , detailId);

    }

    /**
     * Initialises the feedback SDK with the current phone, city code without underscores, city
     * name, oaid and the class to restart on. It then hides the reward UI and applies the app font
     * scale. openFeedback calls it before every launch, so these values reflect the moment of
     * opening.
     */
    public static void initFeedback() {
        Activity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;

        Map<String ,String> map = new HashMap<>();
        map.put("mobile",HttpProcessor.userPhone);
        map.put("cityCode",CommonFunctions.getCityCode().replaceAll("_",""));
        map.put("cityName",CommonFunctions.getCityName());
        map.put("oaid",CommonFunctions.oaid);
        map.put("restartClass",LoginActivity.class.getName());
        FeedbackSdk.init(MyApplication.getInstance(),map);
        FeedbackSdk.showReward(false);
        //app字体
        FeedbackSdk.setAppFontScale(CommonFunctions.appFontScale);
    }

    /**
     * Opens the feedback home only for a logged-in user. Ads of type "43" become the SDK's banner
     * images in the same order as items, so a banner position maps back to its ad on click. A null
     * params is replaced by a new bean, and any url list already in params is overwritten.
     */
    public static void openFeedback(FeedbackParamsBean params, FeedbackSdk.LaunchPageListener launchPageListener) {
        Activity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;

        if (HttpProcessor.checkUserLogin(mActivity)) {
            MobclickAgent.onEvent(mActivity, "mine_feedback");

            initFeedback();
            List<NewsItem> items = new ArrayList<>();
            Utils_2.getAdTypeList(items,"43");

            List<String> urlLists = new ArrayList<>();
            for (NewsItem i:items) {
                urlLists.add(i.getImgurl());
            }



            if(params == null){
                params = new FeedbackParamsBean();
            }

            params.setUrlList(urlLists);
            FeedbackSdk.setOnBannerCLickListener(position -> {
                // An empty ad list or an out-of-range position is ignored.
                if(items.isEmpty() || position < 0 || position >=items.size()) return;
                NotifyHandler.handleNewsItemClick(mActivity, (IGuangGaoItem) items.get(position), false, false);
            });

            // A caller-supplied listener takes the place of the default one, which routes
            // feedback, web and points pages.
            if(launchPageListener == null) {
                FeedbackSdk.setLaunchPageListener(new MyFeedbackSdkLaunchPageListener(mActivity));
            } else {
                FeedbackSdk.setLaunchPageListener(launchPageListener);
            }

            FeedbackSdk.startFeedbackHomeActivity(mActivity, HttpProcessor.userToken, AdviceActivity.New_Reply_Count > 0, params);
        }
    }

    /**
     * Initialises ADCleanerSdk with source "1", city, agreement text and restart class, installs a
     * pay listener and opens its home screen. A WeChat payment request from the SDK is copied
     * field by field from its map and sent. Only payResult code 1 is handled; every other code is
     * ignored.
     */
    public static void openVip(){
        Activity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;

        Map<String ,String> map = new HashMap<>();
        map.put("sourceId","1");
        map.put("cityCode",CommonFunctions.CityCode);
        map.put("cityName",CommonFunctions.CityName);
        map.put("agreement",SoftwareVersionControl.vip_agreement);
        map.put("restartClass", LoginActivity.class.getName());
        ADCleanerSdk.init(MyApplication.getInstance(),map);
        ADCleanerSdk.setAppFontScale(CommonFunctions.appFontScale);
        ADCleanerSdk.setOnLaunchPayListener(new ADCleanerSdk.OnLaunchPayListener() {
            @Override
            public void onWechatPay(Map<String, String> mapPay) {
                // CommonFunctions.wxPayActivity is set to this SDK screen's simple name before the
                // request is sent.
                CommonFunctions.wxPayActivity = ADCleanerHomeActivity.class.getSimpleName();
                String appId = mapPay.get("appId");
                String sign = mapPay.get("sign");
                String partnerId = mapPay.get("partnerId");
                String prepayId = mapPay.get("prepayId");
                String nonceStr = mapPay.get("nonceStr");
                String packageValue = mapPay.get("packageValue");
                String timeStamp = mapPay.get("timeStamp");

                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.packageValue = packageValue;
                request.sign = sign;

                // A new WXAPI is created and registered with the app id for each payment, on the
                // activity captured when openVip ran.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, CommomFunctionsForCustombus.WEIXIN_APPID, false);
                wxApi.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
                wxApi.sendReq(request);
            }

            @Override
            public void payResult(int code) {
                switch (code){
                    case 1:
                        // 支付成功后刷新用户信息
                        UniversalHttpUtil httpUtil = new UniversalHttpUtil();
                        // The static needRefreshToken flag is set before the fetch. The SDK learns
                        // of the success and all news is reread only from returnInfo; a returnMsg
                        // reply does nothing.
                        UniversalHttpUtil.needRefreshToken = true;
                        httpUtil.getUserInfo(mActivity, HttpProcessor.userToken, true, new UniversalHttpUtil.IUniversalReturn() {
                            @Override
                            public void returnInfo(String s) {
                                ADCleanerSdk.setPayResult(1,HttpProcessor.userToken);
                                SelectCityActivity.reReadAllNews();
                            }

                            @Override
                            public void returnMsg(String s) {

                            }
                        });
                        break;

                }
            }
        });
         ADCleanerHomeActivity.start(mActivity, HttpProcessor.userToken);
    }
    /**
     * Starts the bus travel SDK for the current city, with underscores removed from the city code
     * when it contains any.
     */
    public static void openBusTravel(){
        NewHomePageActivity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;
        BusTravelSdk.init(MyApplication.getInstance());
        BusTravelSdk.setLaunchPageListener(new BusTravelLaunchListener(mActivity));
        String cityCode = CommonFunctions.CityCode;
        if(!com.nordalix.mybus.utils.StringUtils.isEmpty(cityCode) && cityCode.contains("_")){
            cityCode = cityCode.replaceAll("_","");
        }
        BusTravelSdk.startBusTravelHomeActivity(mActivity,cityCode,CommonFunctions.CityName);
    }

    /**
     * Routes bus travel SDK requests. "busTravelDetail" opens param as a shareable web page titled
     * paramName, "busTravelRoute" opens the real-time page for route param in direction "1", and
     * other types do nothing.
     */
    private static class BusTravelLaunchListener implements BusTravelSdk.LaunchPageListener {
        private final WeakReference<Activity> mActivity;

        public BusTravelLaunchListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onLauchType(String type, String param , String paramName ) {
            Activity activity = mActivity.get();
            // The activity is held weakly, so the SDK keeping this listener does not keep the
            // activity reachable; nothing is started once it is gone, destroyed or finishing.
            if(activity == null || activity.isDestroyed() || activity.isFinishing())  return;

            if(type.equals("busTravelDetail")){
                Intent intent = new Intent(activity, WebViewActivity_X5.class);
                intent.putExtra("HomeUrl", param);
                intent.putExtra("DisplayMenuView", true);
                intent.putExtra("DirectShare", true);
                intent.putExtra("ShareTitle", paramName);
                activity.startActivity(intent);
            }else if(type.equals("busTravelRoute")){
                BusLineQueryParam queryParam = new BusLineQueryParam();
                queryParam.setRouteNumber(param);
                queryParam.setUpperOrDown("1");

                Intent jump = new Intent();
                jump.putExtra("BusLineQueryParam", queryParam.serialize());
                jump.setClass(activity, RTimeActivity.class);
                activity.startActivity(jump);
            }
        }

        @Override
        public void onChangeCity(String cityName, String routeNum ) {
            Activity activity = mActivity.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing())  return;
            Intent jump = new Intent(activity, SelectCityActivity.class);
            jump.putExtra("DirectChangeCity", true);
            jump.putExtra("CityName", cityName);
            jump.putExtra("LaunchRTimePage", true);
            jump.putExtra("FromRemind", false);
            jump.putExtra("RouteNum", routeNum);
            jump.putExtra("Direction", "1");
            jump.putExtra("StationOrder", "");
            activity.startActivity(jump);
        }
    }
    /**
     * Starts the riding code SDK with the WeChat app id and the user's phone number.
     */
    public static void openQDTbusCode(){
        NewHomePageActivity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;
        QDTbusCodeSdk.init(MyApplication.getInstance(),CommomFunctionsForCustombus.WEIXIN_APPID);
        QDTbusCodeSdk.setLaunchPageListener(new QDTbusCodeLaunchListener(mActivity));
        QDTbusCodeSdk.starRidingCodeActivity(mActivity,HttpProcessor.userPhone);
    }
    /**
     * Type 0 opens the user agreement page; types 1 and 2 open param in a web view without the
     * menu; other types do nothing.
     */
    private static class QDTbusCodeLaunchListener implements QDTbusCodeSdk.LaunchPageListener {
        private final WeakReference<Activity> mActivity;

        public QDTbusCodeLaunchListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onLauchType(int type, String param) {
            Activity activity = mActivity.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing())  return;

            if(type == 0){
                //用户协议
                Intent intent = new Intent(activity, AboutUsWebviewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", MyApplication.getLawHtmlAddress(activity));
                activity.startActivity(intent);
            }else if(type == 1 || type == 2){
                Intent intent = new Intent(activity, WebViewActivity_X5.class);
                intent.putExtra("HomeUrl",param);
                intent.putExtra("DisplayMenuView", false);

                activity.startActivity(intent);
            }

        }
    }
    /**
     * Starts the bus code SDK with the WeChat app id and the user token.
     */
    public static void openBusCode(){
        NewHomePageActivity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;
        BusCodeSdk.init(MyApplication.getInstance(),CommomFunctionsForCustombus.WEIXIN_APPID);
        BusCodeSdk.setLaunchPageListener(new BusCodeLaunchListener(mActivity));
        BusCodeSdk.startBusCodeHomeActivity(mActivity,HttpProcessor.userToken);
    }
    /**
     * Same page routing as the riding code listener, plus onLaunchPay, which turns the SDK's map
     * into a WeChat payment request.
     */
    private static class BusCodeLaunchListener implements BusCodeSdk.LaunchPageListener {
        private final WeakReference<Activity> mActivity;

        public BusCodeLaunchListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onLauchType(int type, String param) {
            Activity activity = mActivity.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing())  return;

            if(type == 0){
                //用户协议
                Intent intent = new Intent(activity, AboutUsWebviewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", MyApplication.getLawHtmlAddress(activity));
                activity.startActivity(intent);
            }else if(type == 1){
                Intent p = new Intent(activity, WebViewActivity_X5.class);
                p.putExtra("HomeUrl", param);
                p.putExtra("DisplayMenuView", false);
                activity.startActivity(p);
            }else if(type == 2){
                Intent p = new Intent(activity, WebViewActivity_X5.class);
                p.putExtra("HomeUrl", param);
                p.putExtra("DisplayMenuView", false);
                activity.startActivity(p);
            }

        }

        @Override
        public void onLaunchPay(Map<String, String> map) {
            CommonFunctions.wxPayActivity = BusCodeRecordDetailActivity.class.getSimpleName();
            String appId = map.get("appId");
            String sign = map.get("sign");
            String partnerId = map.get("partnerId");
            String prepayId = map.get("prepayId");
            String nonceStr = map.get("nonceStr");
            String packageValue = map.get("packageValue");
            String timeStamp = map.get("timeStamp");

            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId= prepayId;
            request.nonceStr= nonceStr;
            request.timeStamp= timeStamp;
            request.packageValue= packageValue;
            request.sign= sign;

            // The WXAPI here is built on the static NewHomePageActivity.activity rather than on
            // the weakly held one.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(NewHomePageActivity.activity, CommomFunctionsForCustombus.WEIXIN_APPID, false);
            wxApi.registerApp(CommomFunctionsForCustombus.WEIXIN_APPID);
            wxApi.sendReq(request);
        }
    }
    /**
     * For logged-in users only: initialises the driving SDK with the token, installs its two
     * listeners and opens its sign-up page with the phone, city code and param.
     */
    public static void openValetDriving(String param){
        NewHomePageActivity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;
        if(HttpProcessor.checkUserLogin(mActivity)) {
            ValetDrivingSdk.init(MyApplication.getInstance(), HttpProcessor.userToken);
            ValetDrivingSdk.setOnNotifySwithListener(new MyOnNotifySwithListener(mActivity));
            ValetDrivingSdk.setOnStartPageListener(new MyOnStartPageListener(mActivity));
            ValetDrivingSdk.startDriverSignActivity(mActivity, HttpProcessor.userPhone, CommonFunctions.CityCode, param);
        }
    }
    /**
     * Answers the SDK's question whether notifications are on by asking the push SDK, and returns
     * false once the activity is gone or finishing.
     */
    private static class MyOnNotifySwithListener implements ValetDrivingSdk.OnNotifySwithListener {
        WeakReference<Activity> activityRef;

        public MyOnNotifySwithListener(Activity mActivity) {
            this.activityRef = new WeakReference<>(mActivity);
        }

        @Override
        public boolean onEnable() {
            Activity mActivity = activityRef.get();
            if (mActivity == null || mActivity.isFinishing()) return false;
            return PushManager.getInstance().isPushTurnedOn(mActivity);
        }
    }

    /**
     * Type 0 returns to NewHomePageActivity with NEW_TASK and CLEAR_TOP, so activities above an
     * existing instance are closed; any other type opens settings.
     */
    private static class MyOnStartPageListener implements ValetDrivingSdk.OnStartPageListener {
        WeakReference<Activity> activityRef;

        public MyOnStartPageListener(Activity mActivity) {
            this.activityRef = new WeakReference<>(mActivity);
        }

        @Override
        public void startPage(int type) {
            Activity mActivity = activityRef.get();
            if(mActivity == null || mActivity.isFinishing())  return;
            if(type == 0){
                Intent intent = new Intent(mActivity, NewHomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
            }else{
                Intent intent = new Intent(mActivity, SettingActivity.class);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * For logged-in users only; the city code loses its underscores and latitude and longitude are
     * passed as strings built by concatenation.
     */
    public static void openScanCodeForDriverPage(){
        NewHomePageActivity mActivity = NewHomePageActivity.activity;
        if(mActivity == null) return;
        if(HttpProcessor.checkUserLogin(mActivity)) {
            BusCodeForDriverSdk.init(MyApplication.getInstance(), HttpProcessor.userToken);
            BusCodeForDriverSdk.setOnStartPageListener(new BusCodeDriverStartPageListener());
            BusCodeForDriverSdk.startBusCodeDriverHomeActivity(mActivity, HttpProcessor.userPhone, CommonFunctions.CityCode.replaceAll("_", ""), "" + CommonFunctions.Lat, "" + CommonFunctions.Lng);
        }
    }

    /**
     * Keeps no activity of its own and casts the context the SDK passes to Activity, so that
     * context must be one. Type 0 returns home; any other type opens the QR scanner with type "1"
     * for a result under request code 100, which is delivered to that activity.
     */
    private static class BusCodeDriverStartPageListener implements BusCodeForDriverSdk.OnStartPageListener {
            public BusCodeDriverStartPageListener() {
            }

            @Override
            public void startPage(Context context, int type) {
                if(type == 0){
                    Intent intent = new Intent(context, NewHomePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ((Activity) context).startActivity(intent);
                }else{
                    Intent p = new Intent(context, ScannigQRCodeActivity.class);
                    p.putExtra("type", "1");
                    ((Activity)context).startActivityForResult(p, 100);
                }
            }
        }


    /**
     * Marks the praise tip as seen and hides its dot, then recomputes the dot on the home screen's
     * tools tab. That dot is hidden only when there is no new version tip, no new feedback reply,
     * no unread message and both first-time flags are cleared; otherwise it shows. A failure such
     * as a missing dot view in the host layout is caught and logged.
     */
    private void setToolNewTabTip() {
        try {
            SharedPreferencesHelp.setNoFirstPraise();
            praise_new.setVisibility(View.GONE);
            ImageView iv_tips = (ImageView)mActivity.findViewById(R.id.new_homepage_tools_new_tip);
            if (!CheckNewTip.HasNewVerTip() && AdviceActivity.New_Reply_Count <= 0 &&
                    !CommonFunctions.hasUnreadMsg && !SharedPreferencesHelp.getIsFirstPraise() && !SharedPreferencesHelp.getIsFirstMy()) {
                iv_tips.setVisibility(View.GONE);
            }else {
                iv_tips.setVisibility(View.VISIBLE);
                iv_tips.setImageResource(R.drawable.draw_circle);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * cv_navigation_bar is null until onCreateView has run, and the check skips the refresh in
     * that case. Each resume rebuilds the grid, the ad rows, the header, points and banners, and
     * then the dots. A network change message reruns this whole sequence.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cv_navigation_bar != null ) {
            initList();
            initItem();
            reloadData();

            setRedPoint();
        }

    }

    /**
     * Clears the feedback and message-center dots first, then turns each back on from current
     * state.
     */
    private void setRedPoint() {
        feedback_new.setVisibility(View.GONE);
        iv_message_center.setVisibility(View.GONE);

        setItemUI();
        if (AdviceActivity.New_Reply_Count > 0) {
            feedback_new.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Copies the shared news vector before looping, so changes to the shared vector during the
     * loop do not affect iteration. The message-center dot shows when any item is unread or
     * untipped, or when new feedback replies exist. This method never hides the dot; setRedPoint
     * clears it beforehand.
     */
    private void setItemUI() {
        if (NewsTitleService.newsItemVector != null) {

            Vector newsItemVector = new Vector();
            newsItemVector.addAll(NewsTitleService.newsItemVector);

            NewsVector newsVector = CommonFunctions.getNewsVector(mActivity);

            for (IGuangGaoItem item : (Vector<IGuangGaoItem>) newsItemVector) {
                if ((CommonFunctions.checkGGItemIsUnreadOrUntip(mActivity, newsVector.getNewsVector(), item))
                        || AdviceActivity.New_Reply_Count > 0 ) {
                    iv_message_center.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Reloads ad type "25" into the list rows and sets a new ItemAdapter. The list height is then
     * set from its children by CommomFunctionsForCustombus, so that call has to come after the
     * adapter is set.
     */
    public void initItem() {

        personalItemEntityList.clear();
        Utils_2.getAdTypeList(personalItemEntityList, "25");

        my_listview.setAdapter(new ItemAdapter());
        CommomFunctionsForCustombus.setListViewHeightBasedOnChildren(my_listview);
    }

    /**
     * Refills the banner list with ad type "29"; reloadData calls initBanner only when this leaves
     * it non-empty.
     */
    public void initBannerItem() {
        personalBannerEntityList.clear();
        Utils_2.getAdTypeList(personalBannerEntityList, "29");
    }

    /**
     * Reads personalItemEntityList live, so initItem installs a fresh adapter each time it refills
     * the list.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return personalItemEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return personalItemEntityList.get(position);
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View reuse: a new row inflates item_personal and stores its holder as the tag, and a
            // recycled row reads the holder back.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_personal, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NewsItem item = personalItemEntityList.get(position);
            holder.tv_title.setText(personalItemEntityList.get(position).getTitle());
            Glide.with(mActivity).load(item.getImgurl()).into(holder.img_icon);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转地址形如 "类型|参数" 时取出参数
                    String orderId = "";
                    // A click url containing "taohuitao" or "xgame" with exactly one "|" passes
                    // the text after it as the extra param: "xgame|42" gives "42", while
                    // "xgame|4|2" gives "". Other urls pass an empty param. The "0" argument goes
                    // in the position where mineTabClick passes the entry's hidemenubar value.
                    if (item.getClickurl() != null && !"".equals(item.getClickurl())) {
                        if (item.getClickurl().contains("taohuitao")) {
                            String[] strings = item.getClickurl().split("\\|");
                            if (strings.length == 2) {
                                orderId = strings[1];
                            }
                        } else if (item.getClickurl().contains("xgame")) {
                            String[] strings = item.getClickurl().split("\\|");
                            if (strings.length == 2) {
                                orderId = strings[1];
                            }
                        }
                    }
                    XGameUtil.openZdyButton(mActivity, item.getShortTitle(), item.getLoginflag(), item.getClickurl(), "0", orderId);
                }
            });

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    static class ViewHolder {
        public TextView tv_title;
        public ImageView img_icon;
    }


    /**
     * Applies the points configuration and login state. Logged in, it checks feedback replies,
     * fetches user info asynchronously and, when the configuration parsed, shows the points row
     * and fetches its count if the city, version and channel check passes, or hides the row
     * otherwise. Logged out, it applies the same visibility rule without fetching, clears
     * userInfo, draws the logged-out header and shows the points label with no number.
     */
    private void replaceData() {

        boolean isBanbenCity = Utils_2.checkCityVerChannelAndPhonebrand(SoftwareVersionControl.gulijin, false);
        jsonConfigurationEntity = CommonFunctions.parseJson(SoftwareVersionControl.gulijin, JsonConfigurationEntity.class);
        if (jsonConfigurationEntity !=null){
             event = jsonConfigurationEntity.getEvent();
        }

        if (HttpProcessor.checkUserLogin()) {
            MaintTabUtil.CheckNewAdviceReply();
            getUserInfo(HttpProcessor.userToken);
            if (jsonConfigurationEntity != null) {
                if (isBanbenCity) {
                    ll_guli_gold.setVisibility(View.VISIBLE);
                    getGuliGoldNum();
                } else {
                    ll_guli_gold.setVisibility(View.GONE);
                }
            }
        } else {
            if (jsonConfigurationEntity != null) {
                if (isBanbenCity) {
                    ll_guli_gold.setVisibility(View.VISIBLE);
                } else {
                    ll_guli_gold.setVisibility(View.GONE);
                }

            }
            // Clearing userInfo makes initData fall back to the logged-out header and stops
            // setUserHeader from showing membership labels.
            userInfo = null;
            initData();
            setGuliNum("");
        }
    }

    /**
     * Requests the user's points, with userId, app version code and channel both in the query
     * string and in the map given to getDataFromGetMD5Sort. Request errors and unreadable replies
     * are only logged.
     */
    private void getGuliGoldNum() {
        //查积分
        Map htMap = new HashMap<>();

        String url = System.getProperty("mybus.api", "https://api.bus-app.example") + "/grain-gold/task-user/user-grain-gold?userId=" + HttpProcessor.userId + "&appVersion=" + AppUtils.getAppVersionCode() + "&channelNumber=" + CommonFunctions.channelName;
        htMap.put("userId", HttpProcessor.userId);
        htMap.put("appVersion", AppUtils.getAppVersionCode());
        htMap.put("channelNumber", CommonFunctions.channelName);

        OkHttpUtils.getInstance().getDataFromGetMD5Sort(url, htMap, new OkHttpUtils.HttpCallBackListener() {
            @Override
            public void onFinish(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a "result" that is the string "1" counts as success, and its "data" is
                    // shown. An unquoted JSON number 1 is returned as an Integer, which does not
                    // equal "1", so it falls through to printing "msg".
                    if (json.get("result").equals("1")) {
                        setGuliNum(json.get("data").toString());
                    } else {
                        System.out.println(json.get("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Shows the points label, a space, then data; an empty string leaves only the label and the
     * space.
     */
    final void setGuliNum(String data) {
        tv_guli_gold.setText("谷粒金 " + data);

    }


    /**
     * Switching between shown and hidden does not call onResume, so showing the fragment again
     * reloads header, points and banners here; the grid, ad rows and dots are not rebuilt on this
     * path.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadData();

        }
    }

    /**
     * Hides every banner strip first, so a strip stays hidden when its type has no items this
     * time; initBanner shows the strips that have items.
     */
    public void reloadData() {
        ll_top_banner.setVisibility(View.GONE);
        ll_center_banner.setVisibility(View.GONE);
        ll_bottom_banner.setVisibility(View.GONE);

        replaceData();


        initBannerItem();
        if (personalBannerEntityList != null && personalBannerEntityList.size() > 0) {
            initBanner();
        }
    }

    /**
     * Decrypted user data from the last successful getUserInfo; null when logged out or not yet
     * fetched. setUserHeader reads its membership data.
     */
    private UserInfoEntity.DataBean userInfo;

    /**
     * Fetches user info. On result 1, the data field is decrypted by DesCbcUtil.decryptDES with
     * StaticData.ENKEY, parsed into a DataBean and stored, and initData runs through a post on a
     * view so it draws on the UI thread. A message reply is shown as a toast on the UI thread, and
     * other results change nothing.
     */
    private void getUserInfo(String token) {

        new UniversalHttpUtil().getUserInfo(mActivity, token, false, new UniversalHttpUtil.IUniversalReturn() {
            @Override
            public void returnInfo(String data) {
                UserInfoEntity userInfoEntity = new Gson().fromJson(data, UserInfoEntity.class);

                if (userInfoEntity != null
                        && userInfoEntity.getResult() == 1) {
                    UserInfoEntity.DataBean dataBean = null;
                     dataBean = new Gson().fromJson(DesCbcUtil.decryptDES(userInfoEntity.getData(), StaticData.ENKEY), UserInfoEntity.DataBean.class);
                    userInfo = dataBean;
                    tv_nickName.post(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                }
            }

            @Override
            public void returnMsg(String msg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(msg);
                    }
                });

            }
        });

    }

    /**
     * Drops the host reference taken in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Recomputes the global flag CommonFunctions.hasUnreadMsg from a copy of the shared news
     * vector, checked against the nationwide read-news table, together with new feedback replies.
     * It then shows or hides the notice and message-center dots to match. When the vector is null,
     * nothing changes.
     */
    private void handleUnreadNewsTips() {
                if (NewsTitleService.newsItemVector != null) {
                    Vector<IGuangGaoItem> newsItemVector = new Vector<IGuangGaoItem>();
                    newsItemVector.addAll(NewsTitleService.newsItemVector);
                    boolean hasUnreadNews = CommonFunctions.checkHasUnreadOrUntipNews(mActivity, newsItemVector,
                            CommonFunctions.getQuanGuo_HasReadNewsTableName(),
                            CommonFunctions.getHasReadNewsFieldName());
                    if (hasUnreadNews || AdviceActivity.New_Reply_Count > 0) {
                        CommonFunctions.hasUnreadMsg = true;
                        notice_new.setVisibility(View.VISIBLE);
                        iv_message_center.setVisibility(View.VISIBLE);
                    } else {
                        CommonFunctions.hasUnreadMsg = false;
                        notice_new.setVisibility(View.GONE);
                        iv_message_center.setVisibility(View.GONE);
                    }
                }
    }

    /**
     * 消息通知
     * MessageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread. "opentaohuitao" dismisses the market and settings popups; a
        // network change reruns onResume; a checked-tip broadcast updates the feedback dot and the
        // unread dots; a news-read broadcast recomputes unread state; and a tip-refresh broadcast
        // does the same and then syncs the notice dot. Other messages are ignored.
        if (event.getMessage().equals("opentaohuitao")) {
            if (appMarketGridPopup != null){
                appMarketGridPopup.dismiss();
            }
            if(menuWindow != null){
                menuWindow.dismiss();
            }
        }else if (event.getMessage().equals(CommonFunctions.NetChange_Broadcast)) {
            onResume();
        }else if (event.getMessage().equals(CommonFunctions.NewTipChecked_Broadcast)) {
            if (AdviceActivity.New_Reply_Count > 0) {
                feedback_new.setVisibility(View.VISIBLE);
            }else {
                feedback_new.setVisibility(View.GONE);
            }
            handleUnreadNewsTips();
        } else if (event.getMessage().equals(CommonFunctions.NewsReaded_Broadcast)) {
            handleUnreadNewsTips();
        } else if (event.getMessage().equals(CommonFunctions.RefreshNewsTip_Broadcast)) {
            handleUnreadNewsTips();
            if (notice_new != null) {
                if (CommonFunctions.hasUnreadMsg) {
                    notice_new.setVisibility(View.VISIBLE);
                } else {
                    notice_new.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onCreateView; any exception here is ignored.
        try {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    /**
     * Runs one configured entry. An entry with needlogin "1" shows the login prompt while logged
     * out and goes no further. The url picks the action: "sign" needs a login and
     * MaintTabUtil.ifCanSign, "collect" opens collections, "share" shares the app link and
     * "remind" opens reminders. Any other url is handed to XGameUtil.openZdyButton with the
     * entry's event, login flag, url, hidemenubar and param.
     */
    public void mineTabClick(JRTTAsyncUstil.MineEntity entity) {
        if (!HttpProcessor.checkUserLogin() && "1".equals(entity.getNeedlogin())) {
            CommonFunctions.dispalyRegisterAndLogin((NewHomePageActivity) mListener);
            return ;
        }


        Intent intent = new Intent();
        if (entity.getUrl().equals("sign")) {
            if (HttpProcessor.checkUserLogin()) {
                if (MaintTabUtil.ifCanSign) {
                    MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_sign");
                    MaintTabUtil.addCode(1, mActivity);
                } else {
                    ToastUtil.show("不能重复签到");
                }
            } else {
                MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_login");
                CommonFunctions.dispalyRegisterAndLogin((NewHomePageActivity) mListener);
                return;
            }
        } else if (entity.getUrl().equals("collect")) {
            MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_collect");
            intent.setClass((NewHomePageActivity) mListener, CollectionFragmentActivity.class);
            startActivity(intent);
        } else if (entity.getUrl().equals("share")) {
            String str = getResources().getString(R.string.app_name) + "分享";
            String url = CommonFunctions.getShareMsg((NewHomePageActivity) mListener);
            CommonFunctions.shareUrl((NewHomePageActivity) mListener, str, url, CommonFunctions.WXCS, "");
            MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_share");
        }
        else if (entity.getUrl().equals("remind")) {
            MobclickAgent.onEvent((NewHomePageActivity) mListener, "mine_reminder");
            MyRemindActivity.start(mActivity, false , HttpProcessor.userPhone , PreferencesUtils.getStringValue(mActivity,"clientId"),CommonFunctions.getCityCode().replaceAll("_",""),CommonFunctions.getCityName());

        } else {
            XGameUtil.openZdyButton(mActivity,entity.getEvent(),entity.getNeedlogin(),entity.getUrl(),entity.getHidemenubar(),entity.getParam());
        }

    }

    /**
     * Routes feedback SDK requests. "user_feedback" opens the advice screen for a logged-in user,
     * prefilled with advice plus a newline. "web_page" opens a non-empty param in a web view
     * without menu or title. The two points types open the points home when the configuration
     * check passes, and otherwise the withdraw screen with the global points count for a logged-in
     * user. uriAndFileEvent and advice are set through the setters.
     */
    public static class MyFeedbackSdkLaunchPageListener implements FeedbackSdk.LaunchPageListener {
        UriAndFileEvent uriAndFileEvent;
        String advice;
        WeakReference<Activity> activityRef;

        public MyFeedbackSdkLaunchPageListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public UriAndFileEvent getUriAndFileEvent() {
            return uriAndFileEvent;
        }

        public void setUriAndFileEvent(UriAndFileEvent uriAndFileEvent) {
            this.uriAndFileEvent = uriAndFileEvent;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }

        @Override
        public void onLauchType(String type, String param) {
            Activity activity = activityRef.get();
            if(activity == null || activity.isDestroyed() || activity.isFinishing())  return;

            if ("user_feedback".equals(type)) {
                if (uriAndFileEvent != null) {
                    // Posted as sticky, so a subscriber that registers after this post still
                    // receives the event.
                    EventBus.getDefault().postSticky(uriAndFileEvent);
                }
                if (HttpProcessor.checkUserLogin(activity)) {
                    Intent intent = new Intent();
                    intent.putExtra("AdviceInfo", com.nordalix.mybus.utils.StringUtils.isEmpty(advice) ? "" : advice + "\n");
                    intent.putExtra("HomeMenuVisibilty", 0);
                    intent.setClass(activity, AdviceActivity.class);
                    activity.startActivity(intent);
                }
            } else if ("web_page".equals(type)) {
                if (!com.nordalix.mybus.utils.StringUtils.isEmpty(param)) {
                    Intent intent = new Intent(activity, WebViewActivity_X5.class);
                    intent.putExtra("HomeUrl", param);
                    intent.putExtra("DisplayMenuView", false);
                    intent.putExtra("DispalyTitle", false);
                    activity.startActivity(intent);
                }
            } else if ("guli_page".equals(type) || "guli_withdraw_page".equals(type)) {
                // The same city, version and channel check that replaceData uses to show the
                // points row decides which points screen opens.
                if (Utils_2.checkCityVerChannelAndPhonebrand(SoftwareVersionControl.gulijin, false)) {
                    activity.startActivity(new Intent(activity, GuLiGoldHomeActivity.class));
                } else if (HttpProcessor.checkUserLogin(activity)) {
                    Intent intent = new Intent(activity, WithdrawGuliActivity.class);
                    intent.putExtra("guliNum", CommonFunctions.guliNum);
                    intent.putExtra("prizeRate", "");
                    activity.startActivity(intent);
                }
            }
        }

        @Override
        public void onLauchForResult(Activity activity, int requestCode) {
            if(activity == null || activity.isDestroyed() || activity.isFinishing())  return;
            Intent intent = new Intent(activity, PoiSearchActivity.class);
            intent.putExtra("SearchListType", 1);
            intent.putExtra("collection", "collection");
            intent.putExtra("OpenAfterClick", false);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Routes reminder SDK requests through the fragment's activity, with the fragment held weakly;
     * each method returns when the fragment is gone or detached. onAdd opens place search in
     * collection mode, onLaunchRTimePage opens the real-time page for the given route, direction
     * and station marked as coming from a reminder, and onChangeCity switches city and then opens
     * that page.
     */
    public static class MyRemindSdkOnAddCustomRemindListener implements RemindSdk.OnAddCustomRemindListener {
        WeakReference<PersonalCenterFragment> fragmentRef;

        public MyRemindSdkOnAddCustomRemindListener(PersonalCenterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAdd() {
            PersonalCenterFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) return;
            Intent intent = new Intent(fragment.mActivity, PoiSearchActivity.class);
            intent.putExtra("SearchListType", 1);
            intent.putExtra("collection", "collection");
            fragment.mActivity.startActivity(intent);
        }

        @Override
        public void onLaunchRTimePage(String routeNumber, String upperOrDown, String stationOrder) {
            PersonalCenterFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) return;
            BusLineQueryParam queryParam = new BusLineQueryParam();
            queryParam.setRouteNumber(routeNumber);
            queryParam.setUpperOrDown(upperOrDown);
            queryParam.setStationOrder(stationOrder);
            Intent intent = new Intent();
            intent.putExtra("BusLineQueryParam", queryParam.serialize());
            intent.putExtra("BeginEndTime", "");
            intent.putExtra("FromRemind", true);
            intent.setClass(fragment.mActivity, RTimeActivity.class);
            fragment.mActivity.startActivity(intent);
        }

        @Override
        public void onChangeCity(String cityName, String routeNum, String direction, String stationOrder) {
            PersonalCenterFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) return;
            Intent intent = new Intent();
            intent.setClass(fragment.mActivity, SelectCityActivity.class);
            intent.putExtra("DirectChangeCity", true);
            intent.putExtra("CityName", cityName);
            intent.putExtra("LaunchRTimePage", true);
            intent.putExtra("FromRemind", true);
            intent.putExtra("RouteNum", routeNum);
            intent.putExtra("Direction", direction);
            intent.putExtra("StationOrder", stationOrder);
            fragment.mActivity.startActivity(intent);
        }
    }


}
