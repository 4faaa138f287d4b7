/*
 * Shows a custom bus line's details in a bottom sheet: its title, start and end stations, and the
 * ordered station list. A ScrollLayout panel sits over the host screen. The fragment talks to the
 * host screen only through EventBus. It posts "customBusScrollState", "customBusPointChange",
 * "customBusLocation" and "btnNextClick" messages, and it listens for "mapDrag" to reopen the
 * panel. All content is read from static fields on CommomFunctionsForCustombus, so those fields
 * must be filled before this view is created. Registration lasts from onViewCreated to
 * onDestroyView.
 */
package com.nordalix.mybus.custombus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.mybus.R;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.StringUtils;
import com.yinglan.scrolllayout.ScrollLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CustomBusMapDetailFragment extends Fragment {

    /**
     * Host context used for the layout manager and the guide dialog; onAttach sets it and onCreate
     * sets it again from getActivity().
     */
    private Context mActivity;

    private ScrollLayout scrollLayout;
    private TextView tvTitle;
    private TextView tvStartStation;
    private TextView tvEndStation;
    private ImageView ivLoc;
    private RecyclerView rcvRoute;
    private Button btnOrder;

    /**
     * Values put in a message's str1 or str3 to report the panel state; SCROLL_EIXT is sent for
     * any status other than CLOSED or OPENED.
     */
    public static final String SCROLL_OPEN = "open";
    public static final String SCROLL_CLOSE = "close";
    public static final String SCROLL_EIXT = "exit";

    /**
     * Taken from CommomFunctionsForCustombus in initData; when it is null or empty, tapping a row
     * does not reopen a closed panel.
     */
    private List<StationInfoListEntityCustomBusNew.PathInfo> pathInfoList;

    private CustomBusRouteAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_bus_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so "mapDrag" events reach only a
        // fragment whose views exist.
        EventBus.getDefault().register(this);

        scrollLayout = (ScrollLayout) view.findViewById(R.id.scroll_down_layout);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvStartStation = (TextView) view.findViewById(R.id.tv_start_station);
        tvEndStation = (TextView) view.findViewById(R.id.tv_end_station);
        ivLoc = (ImageView) view.findViewById(R.id.iv_loc);
        rcvRoute = (RecyclerView) view.findViewById(R.id.rcv_route);
        btnOrder = (Button) view.findViewById(R.id.btn_order);

        // initRcv runs before initData, so the adapter is filled from the static station list
        // before pathInfoList is read; both must be ready by now.
        initScrollLayout();
        initRcv();
        initData();
        initListener();
    }

    /**
     * Sets the panel's three stop heights and opens it. It then tells the host it is open, because
     * no scroll-finished callback reports this first state.
     */
    private void initScrollLayout() {
        scrollLayout.setMinOffset(SizeUtils.dp2px(100));
        // Half the screen height in pixels, truncated; on a 1920 px screen the offset is 960.
        scrollLayout.setMaxOffset( (int) ( ScreenUtils.getScreenHeight() * 0.5 ) );
        scrollLayout.setExitOffset(SizeUtils.dp2px(280));
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        // Alpha 0 makes the panel backdrop fully transparent, so only the panel's child views
        // cover the screen behind it.
        scrollLayout.getBackground().setAlpha(0);
        scrollLayout.setToOpen();
        MessageEvent messageEvent = new MessageEvent("customBusScrollState");
        messageEvent.setStr1(SCROLL_OPEN);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Fills the header only when a car entity is present; otherwise the text views keep their
     * layout defaults.
     */
    private void initData() {
        pathInfoList = CommomFunctionsForCustombus.pathInfoList;
        if (CommomFunctionsForCustombus.carNumberEntityCustomBusNew != null) {
            CarNumberEntityCustomBusNew carNumberEntityCustomBusNew = CommomFunctionsForCustombus.carNumberEntityCustomBusNew;
            tvTitle.setText(carNumberEntityCustomBusNew.getClassesName());
            tvStartStation.setText(carNumberEntityCustomBusNew.getStartStation());
            tvEndStation.setText(carNumberEntityCustomBusNew.getEndStation());
        }
    }

    private void initRcv() {
        rcvRoute.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CustomBusRouteAdapter();
        rcvRoute.setAdapter(mAdapter);
        // Throws if stationInfoListEntityCustomBusNew is still null, so the caller must load the
        // station list first.
        mAdapter.setNewData(CommomFunctionsForCustombus.stationInfoListEntityCustomBusNew.getData());
        // The child click comes from the ll_guide view that convert registers. It opens the
        // route-guide dialog with that station's URL. convert hides ll_guide when the URL is
        // empty.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StationInfoEntityCustomBusNew stationInfoEntityCustomBusNew = mAdapter.getData().get(position);
                String stationUrl = stationInfoEntityCustomBusNew.getStationUrl();
                DialogUtils.showCustomBusRouteGuideDialog(mActivity, stationUrl);
            }
        });
        // A row tap reopens a closed panel only when path data exists. It then sends the station's
        // coordinates, as strings in str1 and str2, along with the panel state in str3 and the
        // station name in str4.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED && !CollectionUtils.isEmpty(pathInfoList)) {
                    scrollLayout.setToOpen();
                }
                StationInfoEntityCustomBusNew stationInfoEntityCustomBusNew = mAdapter.getData().get(position);
                MessageEvent messageEvent = new MessageEvent("customBusPointChange");
                messageEvent.setStr1(String.valueOf(stationInfoEntityCustomBusNew.getLatitude()));
                messageEvent.setStr2(String.valueOf(stationInfoEntityCustomBusNew.getLongitude()));

                // The panel state is read after the possible setToOpen call above, so it reflects
                // whatever status the layout reports at that moment.
                String scrollStatus = null;
                if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                    scrollStatus = SCROLL_CLOSE;
                } else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                    scrollStatus = SCROLL_OPEN;
                } else {
                    scrollStatus = SCROLL_EIXT;
                }
                messageEvent.setStr3(scrollStatus);
                messageEvent.setStr4(stationInfoEntityCustomBusNew.getStationName());
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    private void initListener() {
        // Each settled scroll posts the new state, so the host can track whether the panel is
        // closed, open or at the exit position.
        scrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(float v) {

            }

            @Override
            public void onScrollFinished(ScrollLayout.Status status) {
                MessageEvent messageEvent = new MessageEvent("customBusScrollState");
                String scrollStatus = null;
                if (status == ScrollLayout.Status.CLOSED) {
                    scrollStatus = SCROLL_CLOSE;
                } else if (status == ScrollLayout.Status.OPENED) {
                    scrollStatus = SCROLL_OPEN;
                } else {
                    scrollStatus = SCROLL_EIXT;
                }
                messageEvent.setStr1(scrollStatus);
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onChildScroll(int i) {

            }
        });
        // The locate button sends "customBusLocation" with the current panel state, so the host
        // can take the panel position into account.
        ivLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageEvent messageEvent = new MessageEvent("customBusLocation");
                String scrollStatus = null;
                if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                    scrollStatus = SCROLL_CLOSE;
                } else if (scrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                    scrollStatus = SCROLL_OPEN;
                } else {
                    scrollStatus = SCROLL_EIXT;
                }
                messageEvent.setStr1(scrollStatus);
                EventBus.getDefault().post(messageEvent);
            }
        });
        // throttleFirst accepts the first click and drops further clicks for one second, so the
        // event is not posted twice by a double tap.
        RxView.clicks(btnOrder).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The event is posted before the lifecycle check, so the host gets it even when
                // the activity is already finishing and is not finished again.
                EventBus.getDefault().post(new MessageEvent("btnNextClick"));
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                getActivity().finish();
            }
        });
    }

    /**
     * Binds one station row: the first row gets a start icon and the last row an end icon, and
     * only the rows between them show a number.
     */
    static class CustomBusRouteAdapter extends BaseQuickAdapter<StationInfoEntityCustomBusNew, BaseViewHolder> {

        public CustomBusRouteAdapter() {
            super(R.layout.item_custom_bus_route);
        }

        @Override
        protected void convert(BaseViewHolder helper, StationInfoEntityCustomBusNew item) {
            ImageView iv = helper.getView(R.id.iv_position);
            TextView tvPosition = helper.getView(R.id.tv_positon);
            TextView tvStation = helper.getView(R.id.tv_station);
            LinearLayoutCompat ll_guide = helper.getView(R.id.ll_guide);
            View viewDirection = helper.getView(R.id.view_direction);
            View viewDivide = helper.getView(R.id.view_divide);
            // The first-row test is done before the last-row test. A single-station list therefore
            // shows the start icon, hides the number and, being the last row, also hides the
            // direction and divider views.
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    helper.getAdapterPosition() == 0 ? R.drawable.icon_cbqd : helper.getAdapterPosition() == getData().size() - 1 ? R.drawable.icon_cbzd : R.drawable.bg_bbbbbb_oval_fcfffe));
            tvPosition.setVisibility(helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == getData().size() - 1 ? View.GONE : View.VISIBLE);
            viewDirection.setVisibility(helper.getAdapterPosition() == getData().size() - 1 ? View.GONE : View.VISIBLE);
            viewDivide.setVisibility(helper.getAdapterPosition() == getData().size() - 1 ? View.GONE : View.VISIBLE);
            // The number shown is the position plus one, so position 2 shows "3"; the first and
            // last rows hide it.
            tvPosition.setText(helper.getAdapterPosition() + 1 + "");
            tvStation.setText(item.getStationName());
            ll_guide.setVisibility(StringUtils.isEmpty(item.getStationUrl()) ? View.GONE : View.VISIBLE);

            // Lets the adapter's OnItemChildClickListener receive taps on the guide view.
            helper.addOnClickListener(R.id.ll_guide);
        }
    }

    /**
     * Runs on the main thread. A map drag scrolls the list back to the top and opens the panel,
     * but only when the panel is closed. The null check on scrollLayout covers events that arrive
     * before the views are bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if ("mapDrag".equals(messageEvent.getMessage())) {
            if (scrollLayout != null && scrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                rcvRoute.scrollToPosition(0);
                scrollLayout.setToOpen();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
