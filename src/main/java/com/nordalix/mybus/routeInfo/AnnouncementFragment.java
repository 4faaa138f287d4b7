/*
 * Shows the announcements for one route and puts an ad slot above them. The route name comes in
 * through the arguments bundle, and getData keeps only the items in NewsTitleService.routeItems
 * whose comma-separated route list contains that name. The kept items go into a list with
 * pull-to-refresh and load-more turned off, or an empty placeholder is shown instead. While
 * filtering, cleanRead marks pending type "1" news as read in local storage. On each resume,
 * initBigAd adds or removes a child ad fragment to match the ad config for prefix "56", and
 * visibility changes switch that ad's refreshing on or off.
 */
package com.nordalix.mybus.routeInfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NewsVector;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.BigAdFragment_New;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;
import com.nordalix.mybus.utils.Utils_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@SuppressLint("ValidFragment")
public class AnnouncementFragment extends Fragment{
    private LRecyclerView lrv_list;
    private View rl_all;

    private View inc_empty;
    private TextView tv_empty;
    private ImageView iv_empty;
    private CommonAdapter<IGuangGaoItem> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Shared by reference with commonAdapter, so getData clears and refills this same list in
     * place rather than building a new adapter.
     */
    private List<IGuangGaoItem> dataList = new ArrayList<>();
    private View view;
    private String routeName;
    /**
     * Created lazily by initBigAd and set back to null when the ad config becomes empty, so null
     * means no ad fragment is attached.
     */
    public BigAdFragment_New bigAdFragment = null;
    private FrameLayout frameLayout_ad;

    /**
     * The route name travels under the key "routeName", which initData reads back, so the name
     * survives fragment recreation.
     */
    public static AnnouncementFragment newInstance(String routeName){
        AnnouncementFragment announcementFragment = new AnnouncementFragment();
        Bundle args = new Bundle();
        args.putString("routeName",routeName);
        announcementFragment.setArguments(args);
        return announcementFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because getData calls notifyDataSetChanged on the
        // adapters that initList creates.
        view = inflater.inflate(R.layout.activity_list,container,false);
        initView();
        initData();
        addEvent();
        return view;
    }

    private void initView(){
        lrv_list = (LRecyclerView) view.findViewById(R.id.lrv_list);
        inc_empty = view.findViewById(R.id.inc_empty);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
        rl_all = view.findViewById(R.id.rl_all);
        frameLayout_ad = view.findViewById(R.id.frameLayout_ad);
        lrv_list.setBackgroundColor(getResources().getColor(R.color.white));
        rl_all.setBackgroundColor(getResources().getColor(R.color.white));
        initList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad slot follows the current ad config; the tab label only
        // reaches the ad fragment when it is first created.
        initBigAd("线路详情");
    }

    /**
     * 初始化列表
     */
    private void initList() {
        commonAdapter = new CommonAdapter<IGuangGaoItem>(getActivity(), R.layout.item_announcement_layout, dataList) {
            @Override
            protected void convert(ViewHolder holder, IGuangGaoItem iGuangGaoItem, int position) {
                TextView tv_announcement_title = holder.getView(R.id.tv_announcement_title);
                TextView tv_announcement_tip = holder.getView(R.id.tv_announcement_tip);
                TextView tv_announcement_content = holder.getView(R.id.tv_announcement_content);
                // The title uses the item's start time cut down to a date plus "公告", and items
                // with an empty start time get plain "公告".
                if(StringUtils.isNotEmpty(iGuangGaoItem.getStarttime())){
                    tv_announcement_title.setText(DateTimeUtil.formatDateStr(iGuangGaoItem.getStarttime(),
                                    "yyyy-MM-dd HH:mm:ss","yyyy年MM月dd日")+"公告");
                }else {
                    tv_announcement_title.setText("公告");
                }
                tv_announcement_content.setText(iGuangGaoItem.getTitle());

                //如果需要的话，显示未读tip
                if(position == 1){
                    tv_announcement_tip.setVisibility(View.VISIBLE);
                }else {
                    tv_announcement_tip.setVisibility(View.GONE);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items whose login flag is "1" need a logged-in user. Without one, a
                        // toast and the register/login screen appear and the click goes no
                        // further.
                        if (iGuangGaoItem.getLoginflag().equals("1")) {
                            if (!HttpProcessor.checkUserLogin()) {
                                ToastUtil.show(MyApplication.getInstance().getApplicationContext().getString(R.string.action_need_login));
                                CommonFunctions.dispalyRegisterAndLogin(getActivity());
                                return;
                            }
                        }
                        NotifyHandler.handleNewsItemClick(getActivity(), iGuangGaoItem, true, false);
                    }
                });
            }
        };
        // The LRecyclerView needs its own wrapper adapter around commonAdapter, and getData later
        // notifies both of them.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(linearLayoutManager);
    }

    /**
     * 初始化参数，获取数据
     */
    private void initData(){
        // Reads the key set by newInstance, which may be empty; getData then shows the empty
        // placeholder.
        routeName = getArguments().getString("routeName");
        iv_empty.setImageResource(R.drawable.default_img_news);
        tv_empty.setText("暂无线路公告");
        getData();
    }

    private void getData(){
        // Clearing first means each call rebuilds the list from the current routeItems instead of
        // appending duplicates.
        dataList.clear();
        if(StringUtils.isNotEmpty(routeName)){
            //筛选本路线的routeItems
            if(!CollectionUtils.isEmpty(NewsTitleService.routeItems)){
                for(int i=0;i<NewsTitleService.routeItems.size();i++){
                    NewsItem newsItem = NewsTitleService.routeItems.get(i);
                    if(newsItem != null && !StringUtils.isEmpty(newsItem.getRouteNames())) {
                        // Route names are matched exactly, with no trimming. For example,
                        // "1,15,K2" with routeName "15" matches on the second entry, and the item
                        // is added once because the inner loop breaks after the first match.
                        String[] strArray = newsItem.getRouteNames().split(",");
                        if(strArray.length > 0){
                            for (String str : strArray) {
                                if(str.equals(routeName)) {
                                    dataList.add(NewsTitleService.routeItems.get(i));
                                    //未阅读列表的新闻设为已读
                                    cleanRead();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Toggles between the list and the empty include, so exactly one of the two is visible.
        if(dataList != null && dataList.size() >0){
            lrv_list.setVisibility(View.VISIBLE);
            inc_empty.setVisibility(View.GONE);
        }else {
            lrv_list.setVisibility(View.GONE);
            inc_empty.setVisibility(View.VISIBLE);
        }
        // Both adapters are notified: the outer wrapper adapter and the inner commonAdapter it
        // wraps.
        mLRecyclerViewAdapter.notifyDataSetChanged();
        commonAdapter.notifyDataSetChanged();
    }

    private void addEvent(){
        lrv_list.setPullRefreshEnabled(false);//禁止下拉刷新
        lrv_list.setLoadMoreEnabled(false);//禁止上拉加载
    }

    /**
     * Walks every news item of type "1" that checkGGItemIsUnreadOrUntip reports as unread or
     * untipped, and writes it to the has-read table. Items whose type is "数据异常" or "重要" are
     * skipped and keep their state.
     */
    private void cleanRead(){
        if (NewsTitleService.newsItemVector != null) {
            // Iterates over a copy, so the loop walks a snapshot of newsItemVector taken at this
            // moment.
            Vector<IGuangGaoItem> ggItemVector = new Vector<IGuangGaoItem>();//保存所有的广告项数据
            ggItemVector.addAll(NewsTitleService.newsItemVector);
            NewsVector routeUntipedItemList = CommonFunctions.getNewsVector(getActivity());

            for (IGuangGaoItem iGuangGaoItem : ggItemVector) {
                if (!"1".equals(iGuangGaoItem.getNewsType())) {
                    continue;
                }

                // 判断是否未读或未提示
                if (CommonFunctions.checkGGItemIsUnreadOrUntip(getActivity(), routeUntipedItemList.getNewsVector(), iGuangGaoItem)) {
                } else {
                    continue;
                }

                if ("数据异常".equals(iGuangGaoItem.getType()) || "重要".equals(iGuangGaoItem.getType())) {
                } else {
                    // 设置为已读
                    CommonFunctions.setNewsToLocal(getActivity(), iGuangGaoItem, CommonFunctions.getQuanGuo_HasReadNewsTableName(), CommonFunctions.getHasReadNewsFieldName());
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (bigAdFragment != null) {
                bigAdFragment.setRushAd(true);
            }
        } else {
            if (bigAdFragment != null) {
                bigAdFragment.setRushAd(false);
            }
        }
    }

    /**
     * Fills the two lists with the ad sources and placement ids for prefix "56", and shows the ad
     * frame only when at least one source exists. It attaches a single BigAdFragment_New on the
     * first non-empty result and removes it once the result is empty. It returns true only on the
     * call that creates the fragment, so a later call with the ad already in place returns false.
     * Any exception is printed, and the flag is returned as it stood.
     */
    public boolean initBigAd(String tab) {
        boolean hasBigAd = false;
        try {
            List<String> thirdNames = new ArrayList<String>();
            ArrayList<String> placedIds = new ArrayList<String>();
            Utils_2.getAdTypeParam(thirdNames, placedIds, "56");
            frameLayout_ad.setVisibility(CollectionUtils.isEmpty(thirdNames) ? View.GONE : View.VISIBLE);
            if (thirdNames.size() > 0) {
                if (bigAdFragment == null) {
                    bigAdFragment = new BigAdFragment_New();
                    Bundle args = new Bundle();
                    // The cast holds because thirdNames is created as an ArrayList above.
                    args.putStringArrayList("thirdNames", (ArrayList<String>) thirdNames);
                    args.putString("tab", tab);
                    args.putStringArrayList("placedIds", placedIds);
                    args.putString("prefixType", "56");
                    bigAdFragment.setArguments(args);
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.frameLayout_ad, bigAdFragment);
                    // commitAllowingStateLoss does not throw if state was already saved, but then
                    // the transaction is not kept in the saved state.
                    transaction.commitAllowingStateLoss();
                    hasBigAd = true;
                }
            } else {
                if (bigAdFragment != null) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(bigAdFragment);
                    transaction.commitAllowingStateLoss();
                    // Cleared so that the next non-empty config creates and attaches a fresh ad
                    // fragment.
                    bigAdFragment = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasBigAd;
    }
}
