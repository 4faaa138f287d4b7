/*
 * Shows the signed-in user's custombus vouchers for one usage status, which is passed in as "type"
 * and sent as the usedFlag request parameter. refreshData posts the request and parseJson decrypts
 * and parses the reply. A successful reply with entries replaces the contents of dataList in
 * place, and the CommonAdapter, wrapped by an LRecyclerViewAdapter, renders those rows through
 * convert. Loads start from initData, from pull-to-refresh and from a "receiveCoupon" MessageEvent
 * on the EventBus. The fragment registers on EventBus when it is attached, re-registers when a new
 * view is created, and unregisters when its view is destroyed.
 */
package com.nordalix.mybus.custombus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.defines.BaseFragment;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.DES;
import com.nordalix.mybus.utils.DateTimeUtil;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class CustomCouponFragment extends BaseFragment {

    private ImageView iv_empty;
    private View inc_empty;
    private LRecyclerView lrv_list;
    private LinearLayout ll_list;
    /**
     * The adapter is given this same list in initLrv, so loads must change its contents with clear
     * and addAll rather than assign a new list, or the adapter would keep rendering the old one.
     */
    private List<VouchersEntityCustombus> dataList = new ArrayList<>();
    private CommonAdapter<VouchersEntityCustombus> commonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    // 初始化格式化class 取小数点后两位
    private final DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Number of vouchers from the last successful load; pull-to-refresh resets it to 0, and it is
     * passed to lrv_list.refreshComplete when a load ends.
     */
    private int mCurrentCounter = 0;
    /**
     * Status filter read back from the arguments and sent unchanged as usedFlag, so each instance
     * lists one status; convert reads 0, 1 and 2 as unused, used and expired.
     */
    private String type;

    /**
     * Keeps type in the arguments Bundle rather than only in a field, so it is still there when
     * the system re-creates the fragment; onAttach and onCreate both read it back.
     */
    public static CustomCouponFragment newInstance(String type) {
        CustomCouponFragment fragment = new CustomCouponFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //注册
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();//解析保存的数据
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();//解析保存的数据
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters, but onAttach does not run again when only the view is
        // re-created, so registration is restored here. The isRegistered check skips the first
        // view, which onAttach already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initViews() {
        ll_list = findChildView(R.id.ll_list);
        lrv_list = findChildView(R.id.lrv_list);
        iv_empty = findChildView(R.id.iv_empty);
        inc_empty = findChildView(R.id.inc_empty);
        // Builds the adapter pair. The refresh listener and refreshData both call into
        // mLRecyclerViewAdapter, so it must exist before either of them runs.
        initLrv();
        iv_empty.setImageResource(R.drawable.default_img_coupon);//优惠券
        // The request carries no paging parameter and the whole list arrives in one reply, so only
        // pull-to-refresh is enabled.
        lrv_list.setLoadMoreEnabled(false);
    }

    @Override
    protected void initData() {
        refreshData();
    }

    @Override
    protected void initListeners() {
        lrv_list.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh() {
                mLRecyclerViewAdapter.notifyDataSetChanged();
                // Resets the counter and reloads; the rows are replaced only if the reply has
                // entries.
                listOnRefresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解除注册
        EventBus.getDefault().unregister(this);//解除订阅
    }

    /**
     * 下拉刷新列表时获取数据
     */
    public void listOnRefresh() {
        // Stays 0 until a reply with entries arrives, so a failed refresh reports 0 to
        // refreshComplete in onFinish.
        mCurrentCounter = 0;
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_coupon;
    }

    private void initLrv() {
        // Binds one voucher to a recycled row. Any view that one branch changes has to be set
        // again on the other branches, or it keeps the previous voucher's state.
        commonAdapter = new CommonAdapter<VouchersEntityCustombus>(mActivity, R.layout.item_custom_coupon, dataList) {
            @Override
            protected void convert(ViewHolder holder, VouchersEntityCustombus custombus, int position) {
                ImageView iv_coupon_bg = holder.getView(R.id.iv_coupon_bg);
                ImageView iv_coupon_state = holder.getView(R.id.iv_coupon_state);
                ImageView iv_range_visiable = holder.getView(R.id.iv_range_visiable);
                TextView tv_use_range = holder.getView(R.id.tv_use_range);
                TextView tv_title = holder.getView(R.id.tv_title);
                TextView tv_content = holder.getView(R.id.tv_content);
                TextView tv_expiring_soon = holder.getView(R.id.tv_expiring_soon);
                TextView tv_price = holder.getView(R.id.tv_price);
                TextView tv_full_reduction = holder.getView(R.id.tv_full_reduction);
                LinearLayout ll_main = holder.getView(R.id.ll_main);

                tv_title.setText(custombus.getVoucherName());//标题
                // INVISIBLE rather than GONE keeps this line's space in the layout when either
                // date is missing.
                tv_content.setVisibility(StringUtils.isEmpty(custombus.getExpiryDate()) || StringUtils.isEmpty(custombus.getCauseDate()) ? View.INVISIBLE : View.VISIBLE);
                tv_content.setText("使用期限：" + custombus.getCauseDate() + "~" + custombus.getExpiryDate());

                // Toggles the usage-scope text between one line and its full line count, with
                // maxLines 1 as the collapsed state. For example, a three-line scope expands with
                // setMaxLines(3) and 15dp of bottom padding, then collapses back to one line with
                // 5dp.
                iv_range_visiable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //控制显示行数
                        int lines = tv_use_range.getLineCount();
                        if (tv_use_range.getMaxLines() == 1) {
                            iv_range_visiable.setImageResource(R.drawable.coupon_icon_uparrow);//向上箭头
                            tv_use_range.setMaxLines(lines);
                            tv_use_range.setPadding(0, 0, 0, SizeUtils.dp2px(15f));
                        } else {
                            iv_range_visiable.setImageResource(R.drawable.coupon_icon_downarrow);//向下箭头
                            tv_use_range.setPadding(0, 0, 0, SizeUtils.dp2px(5f));
                            tv_use_range.setMaxLines(1);
                        }
                    }
                });

                // Fills the scope text and decides whether the expand arrow is needed. That
                // decision depends on the view's laid-out width, so it runs on every layout pass
                // of the row until the row is bound again.
                ViewTreeObserver.OnGlobalLayoutListener rangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //行已复用给别的券时移除本监听
                        if (tv_use_range.getTag() != this) {
                            tv_use_range.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            return;
                        }
                        TextPaint paint = tv_use_range.getPaint();
                        paint.setTextSize(tv_use_range.getTextSize());
                        if (StringUtils.isNotEmpty(custombus.getVoucherDesc())) {
                            tv_use_range.setVisibility(View.VISIBLE);
                            // For a used or expired voucher (flag not 0), the arrow shows whenever
                            // there is a description; for an unused one, the width check below
                            // decides.
                            if (custombus.getUsedFlag() != 0) iv_range_visiable.setVisibility(View.VISIBLE);
                            tv_use_range.setText(String.format("使用范围：%s", custombus.getVoucherDesc()));
                        } else {
                            tv_use_range.setVisibility(View.GONE);
                            iv_range_visiable.setVisibility(View.GONE);
                        }
                        if (custombus.getUsedFlag() == 0) {
                            // measureText gives the one-line pixel width of the text, and the
                            // arrow shows only when that is wider than the view. For example, text
                            // measuring 720px in a 600px-wide view shows the arrow.
                            if ((int) paint.measureText(tv_use_range.getText().toString()) > tv_use_range.getWidth()) {
                                iv_range_visiable.setVisibility(View.VISIBLE);
                            } else {
                                iv_range_visiable.setVisibility(View.GONE);
                            }
                        }
                    }
                };
                // The tag must be set before the listener is added; otherwise its first layout
                // pass would see a mismatch and remove it.
                tv_use_range.setTag(rangeListener);
                tv_use_range.getViewTreeObserver().addOnGlobalLayoutListener(rangeListener);

                try {
                    String temp = null;
                    // Example: "12.5" formats to "12.50" and is shown as is, while "20" formats to
                    // "20.00" and loses its ".00" to show "20". An empty value shows "0", and a
                    // value that does not parse as a number is caught and logged below.
                    if (!StringUtils.isEmpty(custombus.getValue())) {
                        temp = df.format(Double.parseDouble(custombus.getValue()));
                        if (!StringUtils.isEmpty(temp)
                                && temp.endsWith(".00")) {
                            temp = temp.substring(0,
                                    temp.indexOf("."));
                        }
                    }
                    tv_price.setText(StringUtils.isEmpty(temp) ? "0" : temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared before the switch because only unused vouchers with a limit set it;
                // otherwise a recycled row would keep an earlier voucher's threshold.
                tv_full_reduction.setText("");
                switch (custombus.getUsedFlag()) {//0-未使用，1-已使用，2-已过期
                    case 0:
                        iv_coupon_bg.setVisibility(View.VISIBLE);
                        iv_coupon_state.setVisibility(View.GONE);
                        ll_main.setAlpha(1.0f);
                        //价格
                        if (custombus.getLimitPrice() > 0) {
                            try {
                                // The limit goes through the same two-decimal trim as the face
                                // value. For example, a limit of 50 ends as "50" and the label
                                // reads 满50元可用.
                                String temp = String.valueOf(custombus.getLimitPrice());
                                if (!StringUtils.isEmpty(temp)) {
                                    temp = df.format(Double.parseDouble(temp));
                                    if (!StringUtils.isEmpty(temp)
                                            && temp.endsWith(".00")) {
                                        temp = temp.substring(0,
                                                temp.indexOf("."));
                                    }
                                }

                                tv_full_reduction.setText("满" + temp + "元可用");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //3天以内即将过期
                        if (StringUtils.isNotEmpty(custombus.getExpiryDate())) {
                            // The value DateTimeUtil.dateDiff returns for today and the expiry
                            // date, both read as yyyy-MM-dd, is compared with 3. A result of 3
                            // shows the tag and 4 hides it; zero and negative results also show
                            // it.
                            long day = DateTimeUtil.dateDiff(DateTimeUtil.getNowDay(), custombus.getExpiryDate(), "yyyy-MM-dd");
                            if (day <= 3) {
                                tv_expiring_soon.setVisibility(View.VISIBLE);
                            } else {
                                tv_expiring_soon.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 1:
                        // Used and expired vouchers share one look: the background is hidden, the
                        // state stamp is shown and the card is at half opacity. Only the stamp
                        // image differs between them.
                        iv_coupon_bg.setVisibility(View.GONE);
                        iv_coupon_state.setVisibility(View.VISIBLE);
                        ll_main.setAlpha(0.5f);
                        iv_coupon_state.setImageResource(R.drawable.coupon_img_used);
                        break;
                    case 2:
                        iv_coupon_bg.setVisibility(View.GONE);
                        iv_coupon_state.setVisibility(View.VISIBLE);
                        ll_main.setAlpha(0.5f);
                        iv_coupon_state.setImageResource(R.drawable.coupon_img_overdue);
                        break;
                }
            }
        };
        // The LRecyclerView is given the wrapper, not the inner CommonAdapter, so both adapters
        // are notified after a load.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        lrv_list.setAdapter(mLRecyclerViewAdapter);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lrv_list.setLayoutManager(linearLayoutManager);
    }

    private void refreshData() {
        Map<String, Object> paramsMap = new HashMap<String, Object>() {
            {

            }
        };
        // The request carries the user's phone and userId, the city, the app version, fixed flags,
        // the GETVOUCHERS command and usedFlag taken from type.
        String url = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        paramsMap.put("phone", CommomFunctionsForCustombus.getPhone());
        paramsMap.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        paramsMap.put("version", "" + SoftwareVersionControl.getLocalVerCode());
        paramsMap.put("newVersion", "1");
        paramsMap.put("wxPayUp", "1");
        paramsMap.put("system", "android");
        paramsMap.put("userId", HttpProcessor.userId);
        paramsMap.put("cmd", CommomFunctionsForCustombus.GETVOUCHERS);
        paramsMap.put("usedFlag", type);
        // Each callback calls ShowContentView to undo this, and onFinish also ends the list's
        // refreshing state.
        showLoading();
        BaseActivityCustomBusNew.post(url, paramsMap, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                ShowContentView();
                lrv_list.refreshComplete(mCurrentCounter);
            }

            @Override
            public void onFailure(int statusCode, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A failed request leaves dataList and the empty-state view as they were.
                ShowContentView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
                ShowContentView();
                // Null means parseJson could not decode, decrypt or parse the body, and the reply
                // is then ignored.
                VouchersListEntityCustombus vouchersListEntity = parseJson(arg2,
                        VouchersListEntityCustombus.class);
                if (vouchersListEntity == null) {
                    return;
                }
                // Status 1 means success. Any other status shows the server's desc as a toast and
                // leaves the list unchanged.
                if (vouchersListEntity.getStatus() == 1) {
                    List<VouchersEntityCustombus> listData = vouchersListEntity
                            .getData();
                    if (listData != null && listData.size() > 0) {
                        inc_empty.setVisibility(View.GONE);
                        ll_list.setVisibility(View.VISIBLE);
                        // Replacing the contents in place keeps the list reference the adapter
                        // holds. Both the wrapper and the inner adapter are then notified of the
                        // new rows.
                        dataList.removeAll(dataList);
                        dataList.clear();
                        dataList.addAll(listData);
                        mCurrentCounter = dataList.size();
                        lrv_list.refreshComplete(mCurrentCounter);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        commonAdapter.notifyDataSetChanged();
                    } else {
                        // A reply with an empty or missing data list swaps the list for the
                        // empty-state view.
                        inc_empty.setVisibility(View.VISIBLE);
                        ll_list.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    showToast(vouchersListEntity.getDesc());
                }
            }
        });
    }

    /**
     * Reads the reply body as UTF-8, decrypts it with the DES helper keyed by
     * CommomFunctionsForCustombus.desKey, and maps the JSON onto the given type with Gson. Any
     * exception from the charset, the decryption or the JSON is logged and returned as null, so
     * callers must check for null. The helper lives in a static field, so each call replaces it
     * for every instance.
     */
    public <T> T parseJson(byte[] bytes, Class<T> type) {
        des = new DES(CommomFunctionsForCustombus.desKey);
        try {
            final String json = new String(bytes, "utf-8");
            final String decryptSrc = des.decrypt(json);
            return new Gson().fromJson(decryptSrc, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 收到领券事件后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Runs on the main thread because refreshData touches views. Only the "receiveCoupon"
        // message triggers a reload; null events and other messages are ignored.
        if (event != null) {
            String msg = event.getMessage();
            if ("receiveCoupon".equals(msg)) {//优惠券列表刷新
                refreshData();
            }
        }
    }

    /**
     * Static, so all fragment instances share one helper, and parseJson replaces it with a new one
     * built from the same key on each call.
     */
    private static DES des = new DES(CommomFunctionsForCustombus.desKey);

}
