/*
 * Shows the details tab for one bus route: fare remarks, an optional tiered-fare link, first and
 * last bus times, route length and stop count, the operator's phone number and an ad slot.
 * onCreateView binds the views and then runs initData, which reads routeRTimeInfo from the hosting
 * RouteInfoActivity and fills each section in turn, hiding sections that have no data. When the
 * route uses ticket type 1, a network request runs through RxJava and rewrites the fare section on
 * the main thread when the reply arrives. Its Disposable is kept so that onDestroyView can cancel
 * it. The ad child fragment is added in onResume and told of tab visibility through
 * setUserVisibleHint.
 */
package com.nordalix.mybus.routeInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.FirstLastClass;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.defines.TicketInfoBean;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.BigAdFragment_New;
import com.nordalix.mybus.utils.DialogUtils;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.Utils_2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 线路详情
 */
@SuppressLint("ValidFragment")
public class RouteInfoFragment extends Fragment {
    /**
     * Root of the inflated layout, set in onCreateView; initView looks up every widget through it,
     * so it must be assigned first.
     */
    private View view;
    TextView tv_ticket_price;
    private TextView tv_start_time, tv_end_time, tv_shoumobantip, tv_all_time, tv_route_mileage;
    ImageView iv_ticket_price;
    private LinearLayout ll_operation_time, ll_start_end_time, ll_ticket_info, ll_route_mileage;
    /**
     * Copied from the host activity in initData; while it is null, initData fills in none of the
     * sections.
     */
    RouteRTimeInfo routeRTimeInfo;
    /**
     * startStation and endStation are set by getRouteMileage from the first and last parts of
     * allStations, and are read later when the tiered-fare dialog is opened.
     */
    String startStation;
    String endStation;
    Activity mActivity;
    /**
     * Bound to the main looper, so the HTTP runnable posted in getTicketPriceData is run from the
     * UI thread's queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onSubscribe of the fare request and disposed in onDestroyView, so a late reply does
     * not touch a torn-down view.
     */
    Disposable mDisposable;
    /**
     * Parsed fare tiers from the last successful reply; the click span reads it when it opens the
     * fare detail dialog.
     */
    List<TicketInfoBean> ticketInfoBeanList;
    /**
     * Created lazily by initBigAd and cleared when no ad sources remain; setUserVisibleHint
     * forwards visibility to it only while it is non-null.
     */
    public BigAdFragment_New bigAdFragment = null;
    private View frameLayout_ad;
    private LinearLayout ll_company_telnumber;
    private TextView tv_company_telnumber;

    public RouteInfoFragment() {
    }

    public static RouteInfoFragment newInstance() {
        return new RouteInfoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast straight to Activity, so the fragment assumes it is hosted by an
        // activity.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets mActivity again from getActivity(), so both lifecycle steps leave the same host in
        // the field.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_route_info, container, false);
        // initView must run before initData, because initData writes into the widgets that
        // initView binds.
        initView();
        initData();
        addEvent();
        return view;
    }

    private void addEvent() {
    }


    private void initView() {
        tv_ticket_price = (TextView) view.findViewById(R.id.tv_ticket_price);
        iv_ticket_price = (ImageView) view.findViewById(R.id.iv_ticket_price);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        tv_shoumobantip = (TextView) view.findViewById(R.id.tv_shoumobantip);
        tv_all_time = (TextView) view.findViewById(R.id.tv_all_time);
        tv_route_mileage = (TextView) view.findViewById(R.id.tv_route_mileage);
        ll_operation_time = (LinearLayout) view.findViewById(R.id.ll_operation_time);
        ll_start_end_time = (LinearLayout) view.findViewById(R.id.ll_start_end_time);
        ll_ticket_info = (LinearLayout) view.findViewById(R.id.ll_ticket_info);
        ll_route_mileage = (LinearLayout) view.findViewById(R.id.ll_route_mileage);
        frameLayout_ad = view.findViewById(R.id.frameLayout_ad);
        ll_company_telnumber = (LinearLayout) view.findViewById(R.id.ll_company_telnumber);
        tv_company_telnumber = (TextView) view.findViewById(R.id.tv_company_telnumber);
    }

    private void initData() {
        // Data comes only from a RouteInfoActivity host; any other host leaves routeRTimeInfo null
        // and the layout unfilled.
        if (mActivity != null && mActivity instanceof RouteInfoActivity) {
            routeRTimeInfo = ((RouteInfoActivity) mActivity).routeRTimeInfo;
        }
        // Every helper below dereferences routeRTimeInfo, so this early return guards them all.
        if (routeRTimeInfo == null) return;
        //票价信息
        //票价信息备注
        if (StringUtils.isNotEmpty(routeRTimeInfo.getComments())) {
            // Removes both the half-width and full-width "票价" prefixes and turns newlines into
            // <br>, so that Html.fromHtml keeps line breaks after the bold label.
            tv_ticket_price.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.text_black_color) + "><b>" + "备注信息：" + "</b></font>" +
                    routeRTimeInfo.getComments().replace("票价:", "").replace("票价：", "").replace("\n", "<br>")));
            ll_ticket_info.setVisibility(View.VISIBLE);
        } else {
            ll_ticket_info.setVisibility(View.GONE);
        }
        //获取梯形票价数据
        if (routeRTimeInfo.getRouteBean() != null && routeRTimeInfo.getRouteBean().getTicketType() == 1) {
            getTicketPriceData(routeRTimeInfo.getRouteBean().getId(), routeRTimeInfo.getUpperOrDown());
        }
        //运营时间
        getfirstLast();
        //路线里程及站数
        getRouteMileage();
        //公交客服电话显示
        getCompanyTelNumber();
    }

    /**
     * 公交客服电话显示
     */
    public void getCompanyTelNumber() {
        try {
            // Shows the row only when the route has a non-empty company phone string. Any
            // exception here hides the row again.
            if (routeRTimeInfo.getRouteBean() != null && StringUtils.isNotEmpty(routeRTimeInfo.getRouteBean().getCompanyMobile())) {

                ll_company_telnumber.setVisibility(View.VISIBLE);

                // Full-width colon and comma are turned into ASCII, so the single ":" search in
                // the click handler also matches text such as "客服：123", which becomes "客服:123".
                final String companyMobile = routeRTimeInfo.getRouteBean().getCompanyMobile().replace("：", ":").replace("，", ",");

                tv_company_telnumber.setText(companyMobile);
                tv_company_telnumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                if (mActivity instanceof BaseActivity) {
                    // The click listener is attached only when the host is a BaseActivity, because
                    // it calls callPhone on that activity.
                    tv_company_telnumber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String telnumber = companyMobile;
                                // Dials only what follows the first colon: "客服:123" passes "123".
                                // A string with no colon, or one ending in a colon, is passed
                                // whole.
                                if (companyMobile.contains(":")) {
                                    int indexOf = companyMobile.indexOf(":");
                                    if (companyMobile.length() > indexOf + 1) {
                                        telnumber = companyMobile.substring(indexOf + 1);
                                    }
                                }

                                ((BaseActivity) mActivity).callPhone(telnumber, R.id.ll_base_layout, "公交客服", ",");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            } else {
                ll_company_telnumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ll_company_telnumber.setVisibility(View.GONE);
            e.printStackTrace();
        }


    }


    /**
     * 首末班车
     */
    private void getfirstLast() {
        // Runs only when the host is a RouteInfoActivity whose firstLast() returns true; in every
        // other case the operation-time section keeps its layout default.
        if (mActivity != null && mActivity instanceof RouteInfoActivity) {
            boolean firstLast = ((RouteInfoActivity) mActivity).firstLast();
            if (firstLast) {
            } else {
                return;
            }
        } else {
            return;
        }
        List<FirstLastClass> firstLastClasses = new ArrayList<>();
        // An upperOrDown of "2" reads getSedtimes, and any other value reads getSeutimes. A null
        // list adds nothing, which leads to the hidden branch.
        if ("2".equals(routeRTimeInfo.getUpperOrDown())) {
            if (routeRTimeInfo.getRouteBean().getSedtimes() != null) {
                firstLastClasses.addAll(routeRTimeInfo.getRouteBean().getSedtimes());
            }
        } else {
            if (routeRTimeInfo.getRouteBean().getSeutimes() != null) {
                firstLastClasses.addAll(routeRTimeInfo.getRouteBean().getSeutimes());
            }
        }
        if (firstLastClasses.size() > 0) {
            // With one entry, the first and last times go into separate fields. With several
            // entries they are joined instead, for example "06:00~09:00;  16:00~19:00;  ".
            if (firstLastClasses.size() == 1) {
                tv_start_time.setText(firstLastClasses.get(0).getFirst().trim());
                tv_end_time.setText(firstLastClasses.get(0).getLast().trim());
                ll_start_end_time.setVisibility(View.VISIBLE);
                tv_all_time.setVisibility(View.GONE);
            } else {
                String stringTimes = "";
                for (FirstLastClass item : firstLastClasses) {
                    stringTimes = stringTimes + item.getFirst() + "~" + item.getLast() + ";  ";
                }
                tv_all_time.setText(stringTimes);
                ll_start_end_time.setVisibility(View.GONE);
                tv_all_time.setVisibility(View.VISIBLE);
            }
            //首末班提示
            String prompt = SoftwareVersionControl.getShouMoBanTipByCityName(CommonFunctions.CityName);
            // The city tip is only ever made visible here, never hidden, so its default visibility
            // comes from the layout.
            if (prompt != null && !prompt.equals("")) {
                tv_shoumobantip.setText(prompt);
                tv_shoumobantip.setVisibility(View.VISIBLE);
            }
            ll_operation_time.setVisibility(View.VISIBLE);
        } else {
            ll_operation_time.setVisibility(View.GONE);
        }

    }

    /**
     * 路线里程及站数
     */
    private void getRouteMileage() {
        //路线里程及站数
        String allStations = routeRTimeInfo.getAllStations();

        if (StringUtils.isNotEmpty(allStations)) {
            // With "A-B-C", sts has 3 items: start is A, end is C, and the stop count shown is 3.
            // A single name with no "-" hides the section.
            String[] sts = allStations.split("-");
            if (sts.length > 1) {
                startStation = sts[0];
                endStation = sts[sts.length - 1];
                double allDistance = 0;
                // Segment distances are summed in metres and shown in kilometres with at most one
                // decimal: "1200,900" gives 2100, which is formatted as "2.1".
                DecimalFormat df = new DecimalFormat("#.#");
                //niheSegmentDistance
                final String niheSegmentDistances = routeRTimeInfo.getNiheSegmentDistance();
                String[] distances = niheSegmentDistances.split(",");
                if (StringUtils.isNotEmpty(distances)) {
                    for (String itemDistance : distances) {
                        // Blank pieces, such as the one left by a trailing comma, are skipped; any
                        // other piece must parse as a double.
                        if (itemDistance != null && !itemDistance.trim().equals("")) {
                            allDistance = allDistance + Double.parseDouble(itemDistance);
                        }
                    }
                }
                // The Utils_2 check decides whether the total distance is included. Both texts
                // give the start, the end and the stop count.
                if (Utils_2.checkCityVerChannelAndPhonebrand(SoftwareVersionControl.routeinfo_licheng, true)) {
                    tv_route_mileage.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.text_black_color) + "><b>" + "线路里程：" + "</b></font>" +
                            "起点(" + startStation + ")至终点(" + endStation + ")，全程" + df.format(allDistance / 1000) + "公里，途经" + sts.length + "站"));
                } else {
                    tv_route_mileage.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.text_black_color) + "><b>" + "线路里程：" + "</b></font>" +
                            "起点(" + startStation + ")至终点(" + endStation + ")，途经" + sts.length + "站"));
                }
                ll_route_mileage.setVisibility(View.VISIBLE);
            } else {
                ll_route_mileage.setVisibility(View.GONE);
            }
        } else {
            ll_route_mileage.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the route id as str1 and the direction as str2. The reply's str1 is expected to hold a
     * JSON array of TicketInfoBean.
     */
    private void getTicketPriceData(int routeId, String upperOrDown) {
        final GeneralParam generalParam = new GeneralParam();
        generalParam.setStr1(String.valueOf(routeId));
        generalParam.setStr2(upperOrDown);
        // The create block runs on an io thread, but it only builds the processor and posts it to
        // the main-looper handler; results are observed on the main thread.
        Observable.create((ObservableOnSubscribe<GeneralParam>) emitter -> {
            HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CommonDefs.HttpCmdType_Ticket_Price, generalParam, new IDispatcher() {
                @Override
                public void dispatch(int cmdType, byte[] data, Object param) {
                    // An empty or missing reply and a dispatcher exception both end in onError,
                    // which does nothing, so the remarks set by initData remain.
                    if (data == null || data.length <= 0) {
                        emitter.onError(new Throwable());
                    } else {
                        GeneralParam generalParam3 = GeneralParam.deserialize(data);
                        emitter.onNext(generalParam3);
                        emitter.onComplete();
                    }
                }

                @Override
                public void exception(int cmdType) {
                    emitter.onError(new Throwable());
                }
            });
            // The processor is wrapped in Utils_2.MyHttpProcessorRunThread together with the host
            // activity before it is posted.
            handler.post(new Utils_2.MyHttpProcessorRunThread(mActivity, httpProcessor));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GeneralParam>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription so that onDestroyView can dispose it.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(GeneralParam generalParam2) {
                        // An empty str1 returns with no change. A JSON parse failure is caught
                        // below and hides the fare section.
                        if (generalParam2 != null) {
                            String string = generalParam2.getStr1();
                            if (StringUtils.isEmpty(string)) {
                                return;
                            }
                            try {
                                // A TypeToken is needed so that Gson keeps the generic
                                // List<TicketInfoBean> element type instead of producing raw maps.
                                Type type = new TypeToken<List<TicketInfoBean>>() {}.getType();
                                ticketInfoBeanList = new Gson().fromJson(string, type);
                                if (routeRTimeInfo != null) {
                                    if (!CollectionUtils.isEmpty(ticketInfoBeanList)) {
                                        ll_ticket_info.setVisibility(View.VISIBLE);
                                        iv_ticket_price.setVisibility(View.VISIBLE);
                                        // LinkMovementMethod lets the click span receive taps, and
                                        // the transparent highlight removes the colored flash when
                                        // the text is tapped.
                                        tv_ticket_price.setHighlightColor(ContextCompat.getColor(mActivity, android.R.color.transparent));
                                        tv_ticket_price.setMovementMethod(LinkMovementMethod.getInstance());
                                        // Builds the label and any cleaned remarks, followed by a
                                        // clickable string. The string resource chosen depends on
                                        // whether remarks exist, and the click span colors it.
                                        SpanUtils spanUtils = new SpanUtils()
                                                .append(!StringUtils.isEmpty(routeRTimeInfo.getComments()) ? Html.fromHtml("<font color=" + (getResources().getColor(R.color.text_black_color)) + "><b>" + "备注信息：" + "</b></font>" +
                                                        routeRTimeInfo.getComments().replace("票价:", "").replace("票价：", "").replace("\n", "<br>")) : Html.fromHtml("<font color=" + (getResources().getColor(R.color.text_black_color)) + "><b>" + "备注信息：" + "</b></font>"))
                                                .append(getString(!StringUtils.isEmpty(routeRTimeInfo.getComments()) ? R.string.ticket_detail : R.string.ticket_detail1))
                                                .setClickSpan(ContextCompat.getColor(mActivity, R.color.color_fc662a), false,
                                                        v -> {
                                                            // The dialog title is the route name plus "梯形票价".
                                                            // The "start-end" subtitle is used only when
                                                            // getRouteMileage found both stations, and the
                                                            // operation time is passed empty.
                                                            String _title = String.format("%s梯形票价", routeRTimeInfo.getRouteName());
                                                            String _startEndStation;
                                                            if (!StringUtils.isEmpty(startStation) && !StringUtils.isEmpty(endStation)) {
                                                                _startEndStation = String.format("%s-%s", startStation, endStation);
                                                            } else {
                                                                _startEndStation = "";
                                                            }
                                                            String _operationTime = "";
                                                            DialogUtils.showTicketDetailDialog(RouteInfoFragment.this.mActivity, _title, _startEndStation, _operationTime, ticketInfoBeanList);
                                                        });
                                        tv_ticket_price.setText(spanUtils.create());
                                    } else {
                                        ll_ticket_info.setVisibility(View.GONE);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ll_ticket_info.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops the fare Observer before its views go away; clearing the field avoids
        // disposing the same subscription twice.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the tab's visibility to the ad fragment with setRushAd(true) or setRushAd(false).
        // Nothing happens until initBigAd has created the fragment.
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

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with the tab name "线路详情"; initBigAd creates the ad fragment only
        // once.
        initBigAd("线路详情");
    }

    /**
     * Adds, keeps or removes the ad child fragment according to the ad names that
     * Utils_2.getAdTypeParam fills in for type "57". It returns true only when this call adds a
     * new fragment, and false when one already exists, when it was removed, or when an exception
     * occurred.
     */
    public boolean initBigAd(String tabName) {
        boolean mHastuiAd = false;
        try {
            List<String> thirdNames = new ArrayList<>();
            ArrayList<String> idInfos = new ArrayList<>();
            // Fills thirdNames and idInfos in place. The two lists are then passed as thirdNames
            // and placedIds in the child's arguments.
            Utils_2.getAdTypeParam(thirdNames, idInfos, "57");
            // The container is hidden whenever there are no ad names, whether or not a fragment
            // already exists.
            frameLayout_ad.setVisibility(CollectionUtils.isEmpty(thirdNames) ? View.GONE : View.VISIBLE);
            if (thirdNames.size() > 0) {
                // The null check stops repeated onResume calls from stacking duplicate ad
                // fragments in the container.
                if (bigAdFragment == null) {
                    bigAdFragment = new BigAdFragment_New();
                    Bundle args = new Bundle();
                    args.putStringArrayList("thirdNames", (ArrayList<String>) thirdNames);
                    args.putString("tab", tabName);
                    args.putStringArrayList("placedIds", idInfos);
                    args.putString("prefixType", "57");
                    bigAdFragment.setArguments(args);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.frameLayout_ad, bigAdFragment);
                    // commitAllowingStateLoss lets the transaction run even after the host state
                    // has been saved, for which a plain commit throws.
                    transaction.commitAllowingStateLoss();
                    mHastuiAd = true;
                }
            } else if (bigAdFragment != null) {
                // With no ad names left, an existing ad fragment is removed and the field is
                // cleared, so that a later call can create a fresh one.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(bigAdFragment);
                transaction.commitAllowingStateLoss();
                bigAdFragment = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mHastuiAd;
    }
}
