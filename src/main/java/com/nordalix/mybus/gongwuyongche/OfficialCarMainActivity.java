/*
 * Entry page. onCreate wires the five mode views and requests the car models for the current city.
 * A successful reply stores the first model in a shared static field and reveals the mode area.
 * Tapping a mode records its number in chooseModeleType and opens the release page.
 */
package com.nordalix.mybus.gongwuyongche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;

import org.apache.http.Header;

/**
 * 公务用车入口: 读取车型及计费规则, 选择用车模式后进入发布页
 */
public class OfficialCarMainActivity extends BaseActivityOfficialCar implements View.OnClickListener {

    /**
     * 按模式排列: 1 短途 2 点对点接送 3 人车并租 4 单车租用 5 代驾服务
     */
    private final int[] modeViews = {R.id.view_mode1, R.id.view_mode2, R.id.view_mode3, R.id.view_mode4, R.id.view_mode5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_officialcar_main);
        setTitle("公务用车");
        for (int id : modeViews) {
            findViewById(id).setOnClickListener(this);
        }
        getCars();
    }

    @Override
    public void onClick(View v) {
        // Index i maps to mode i + 1, e.g. view_mode3 at index 2 sets 3. An id outside the array
        // keeps the earlier mode, and the release page still opens.
        for (int i = 0; i < modeViews.length; i++) {
            if (v.getId() == modeViews[i]) {
                CommonFunctionForOfficialCar.chooseModeleType = i + 1;
            }
        }
        startActivity(new Intent(this, OfficialCarReleaseActivity.class));
    }

    /**
     * 车型及计费规则, 读到后才显示各模式
     */
    private void getCars() {
        initCmdParams();
        cmdParams.put("cmd", CommonFunctionForOfficialCar.GETCARS);
        cmdParams.put("cityCode", CommonFunctions.CityCode);
        post(CommonFunctionForOfficialCar.ADDRESS_URL, cmdParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                CarEntityList_OfficialCar result = parseJson(responseBody, CarEntityList_OfficialCar.class);
                // Only status 1 with at least one model counts. Status 1 with an empty list falls
                // to the toast branch. An unparseable body or a network failure shows nothing and
                // leaves the mode area hidden.
                if (result != null && result.getStatus() == 1 && result.getData().size() > 0) {
                    // Only the first model is kept; any others in data are ignored.
                    CommonFunctionForOfficialCar.carEntity_officialCar = result.getData().get(0);
                    findViewById(R.id.ll_mode).setVisibility(View.VISIBLE);
                } else if (result != null) {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
