/*
 * Declares the station and route search roles. Both searches take a keyword and a city, have Model
 * methods returning Observables of HttpResult lists, and report back through a View callback with
 * a success flag.
 */
package com.nordalix.feedback.sdk.ui.contract.feedback;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.RouteBean;
import com.nordalix.feedback.sdk.bean.feedback.StationBean;

import io.reactivex.Observable;

import java.util.List;

public interface SearchStationAndRouteContract {

    interface View extends IView {
      /**
       * These lists are what SearchStationAdapter and SearchRouteAdapter display as rows.
       */
      void getStationSearchList(boolean success,List<StationBean> stationList);

      void getRouteSearchList(boolean success,List<RouteBean> routeList);
    }

    interface Presenter extends IPresenter<View> {
        void getStationSearchList(String keyword,String city);

        void getRouteSearchList(String keyword,String city);
    }

    interface Model extends IMode {
        Observable<HttpResult<List<StationBean>>> getStationSearchList(String keyword,String city);

        Observable<HttpResult<List<RouteBean>>> getRouteSearchList(String keyword,String city);
    }
}
