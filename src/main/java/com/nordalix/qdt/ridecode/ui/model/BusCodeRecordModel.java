/*
 * Builds the paged records request and returns it as a Retrofit Observable; nothing is sent until
 * something subscribes.
 */
package com.nordalix.qdt.ridecode.ui.model;

import com.nordalix.qdt.ridecode.base.presenter.BaseModel;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RecordDetailListBean;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeRecordContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeRecordModel extends BaseModel implements BusCodeRecordContract.Model {

    @Override
    public Observable<HttpResult<RecordDetailListBean>> getRecordInfo(String pageIndex, String pageSize) {
        JSONObject params = new JSONObject();
        try {
            // Page values travel as JSON strings, e.g. "1" and "10" for the presenter's defaults.
            params.put("pageIndex", pageIndex);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the bare JSON text sent with an application/json type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
        return getApiHelper().getApiService().getRecordInfo(requestBody);
    }
}
