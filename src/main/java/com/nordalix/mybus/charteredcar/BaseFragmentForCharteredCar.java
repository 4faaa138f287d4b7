/*
 * Abstract fragment base for chartered-car screens. Each instance gets a DesUtil built from
 * CommonfunForCharteresCar.desKey, a Gson, a request map, and a toast helper.
 */
package com.nordalix.mybus.charteredcar;

import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.utils.ToastUtil;

import java.util.Map;

public abstract class BaseFragmentForCharteredCar extends Fragment {
    public DesUtil desUtil = new DesUtil(CommonfunForCharteresCar.desKey);
    public Gson gson = new Gson();
    protected Map<String, Object> requestParams;

    private CustomDialog.Builder alertDialog;
    private boolean bHasCancel;

    /**
     * Delegates to ToastUtil without passing the fragment's own context.
     */
    protected void showToast2(String msg) {
        ToastUtil.show(msg);
    }

}
