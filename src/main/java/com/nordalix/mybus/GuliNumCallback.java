/*
 * Reads a server reply as JSON and, when its code is "10000", takes the "goldGl" field from its
 * data, cuts it to a whole number, stores it in CommonFunctions.guliNum and shows it on the
 * fragment. Everything after parsing runs on the hosting activity's UI thread. Empty replies,
 * other codes and failed requests change nothing.
 */
package com.nordalix.mybus;

import com.google.gson.Gson;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.GuliResultBaseEntity;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GuliNumCallback implements OkHttpUtils.OnCallback {
    final PersonalCenterFragment fragment;

    GuliNumCallback(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(String data) {
        if (StringUtils.isNotEmpty(data)) {
            final GuliResultBaseEntity guliResultBaseEntity = new Gson().fromJson(data, GuliResultBaseEntity.class);
            if (guliResultBaseEntity != null) {
                // The view update is posted to the UI thread because Android views may only be
                // touched there.
                this.fragment.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if ("10000".equals(guliResultBaseEntity.getCode())) {
                            Object obj = guliResultBaseEntity.getData();
                            if (obj != null) {
                                try {
                                    // The data object is written back to JSON and read with
                                    // org.json so the field can be read whatever type Gson built
                                    // for it; optString gives an empty string when "goldGl" is
                                    // missing, and that case is skipped.
                                    String goldGl = new JSONObject(new Gson().toJson(obj)).optString("goldGl");
                                    if (!StringUtils.isEmpty(goldGl)) {
                                        // The cast drops the fraction, so "12.9" becomes 12.
                                        CommonFunctions.guliNum = (int) Double.parseDouble(goldGl);
                                        GuliNumCallback.this.fragment.setGuliNum(CommonFunctions.guliNum + "");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFailure(String failureMsg) {
    }
}
