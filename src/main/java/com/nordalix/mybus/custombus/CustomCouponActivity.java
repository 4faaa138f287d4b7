/*
 * Shows the user's custom bus coupons in three tabbed pages, one CustomCouponFragment per status
 * code "0", "1" and "2". Each time the activity resumes, it asks the service address whether a
 * voucher can be claimed. It shows the claim banner only when the reply has a status of 1 and a
 * hasVoucher value of true. The banner's button opens ReceiveCouponActivity. Request parameters,
 * posting and response decoding come from the base class.
 */
package com.nordalix.mybus.custombus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jakewharton.rxbinding.view.RxView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.coupon.ReceiveCouponActivity;
import com.nordalix.mybus.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CustomCouponActivity extends BaseActivityCustomBusNew {
    private TabLayout tab_record;
    private ViewPager vp_record;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Tab titles are matched to fragmentList by index, so both must keep the same order and
     * length.
     */
    private String[] titles = {"未使用", "已使用", "已过期"};
    private FrameLayout flReceive;
    private Button btnReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consum_coupon);

        // initView must run first, because initData attaches the adapter to the ViewPager and
        // TabLayout found there.
        initView();
        initData();
        addEvent();
    }

    private void initView() {
        setView_toplineVisible(View.GONE);
        setBottomBarVisible(View.GONE);
        ImageView exit = findViewById(R.id.code_back);
        flReceive = findViewById(R.id.fl_receive);
        btnReceive = findViewById(R.id.btn_receive);
        tab_record = findViewById(R.id.tab_record);
        vp_record = findViewById(R.id.vp_record);
        exit.setOnClickListener(view -> finish());
        showOnlyExit();
    }

    private void initData() {
        initFragment();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so the banner updates after the user comes back from
        // claiming a coupon.
        checkShowCoupon();
    }

    private void initFragment() {
        // The string passed in is the coupon status that each page lists; position 0 gets "0",
        // which lines up with the first title.
        CustomCouponFragment fragment1 = CustomCouponFragment.newInstance("0");
        CustomCouponFragment fragment2 = CustomCouponFragment.newInstance("1");
        CustomCouponFragment fragment3 = CustomCouponFragment.newInstance("2");
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
    }

    private void addEvent() {
        // throttleFirst drops repeat clicks for one second after the first, so the claim screen is
        // not opened twice.
        RxView.clicks(btnReceive).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                ReceiveCouponActivity.start(CustomCouponActivity.this);
            }
        });
    }

    private void initAdapter() {
        // The adapter serves the prebuilt fragments from the list and does not create new ones;
        // setupWithViewPager then builds one tab per page, using getPageTitle.
        vp_record.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tab_record.setupWithViewPager(vp_record);
    }

    /**
     * Rebuilds the shared params before adding the command and city code, so values from an
     * earlier request are reset as buildCommonParams defines.
     */
    private void checkShowCoupon() {
        final String SERVICE_ADDRESS = CommomFunctionsForCustombus.SERVICE_ADDRESS;
        buildCommonParams();
        params.put("cmd", "184");
        params.put("cityCode", CommomFunctionsForCustombus.getCityCode());
        post(SERVICE_ADDRESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null && responseBody.length > 0) {
                    String responseJson = getResult(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        String status = jsonObject.optString("status");
                        // Only a status of exactly 1 continues. For example, "0" or a missing
                        // status hides the banner.
                        if (StringUtils.isEmpty(status) || Integer.parseInt(status) != 1) {
                            flReceive.setVisibility(View.GONE);
                            return;
                        }
                        // getJSONObject throws when "info" is missing. The catch below then hides
                        // the banner.
                        JSONObject info = jsonObject.getJSONObject("info");
                        String hasVoucher = info.optString("hasVoucher");
                        // Boolean.parseBoolean accepts only "true", ignoring case. Any other
                        // value, such as "1" or "yes", hides the banner.
                        if (StringUtils.isEmpty(hasVoucher) || !Boolean.parseBoolean(hasVoucher)) {
                            flReceive.setVisibility(View.GONE);
                            return;
                        }
                        flReceive.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        flReceive.setVisibility(View.GONE);
                    }
                } else {
                    flReceive.setVisibility(View.GONE);
                }
            }

            // On a failed request the banner keeps whatever visibility it had before.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
            }

            @Override
            public void onFinish() {
            }

        });
    }
}
