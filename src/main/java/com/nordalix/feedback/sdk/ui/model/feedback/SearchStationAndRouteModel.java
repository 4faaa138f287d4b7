/*
 * Model for keyword search of stations and routes in a city. Both calls build the same cityName
 * and keyword map and differ only in which API service method receives it. Each returns that
 * method's Observable unchanged.
 */
package com.nordalix.feedback.sdk.ui.model.feedback;

import com.nordalix.feedback.sdk.base.presenter.BaseModel;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.RouteBean;
import com.nordalix.feedback.sdk.bean.feedback.StationBean;
import com.nordalix.feedback.sdk.ui.contract.feedback.SearchStationAndRouteContract;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchStationAndRouteModel extends BaseModel implements SearchStationAndRouteContract.Model {
    @Override
    public Observable<HttpResult<List<StationBean>>> getStationSearchList(String cityName, String keyword) {
        // Same parameter keys as the route search below; only the endpoint differs.
        Map<String, Object> params = new HashMap<>();
        params.put("cityName", cityName);
        params.put("keyword", keyword);
        return getApiHelper().getApiService().getStationSearchList(params);
    }

    @Override
    public Observable<HttpResult<List<RouteBean>>> getRouteSearchList(String cityName, String keyword) {
        // cityName and keyword are passed through as given, without trimming or empty checks.
        Map<String, Object> params = new HashMap<>();
        params.put("cityName", cityName);
        params.put("keyword", keyword);
        return getApiHelper().getApiService().getRouteSearchList(params);
    }
}
