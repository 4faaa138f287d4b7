/*
 * Defines the screen contract for the bus travel home page. The Model returns RxJava Observables
 * wrapping HttpResult for the list, city, weather and exposure requests. The Presenter takes
 * user-level arguments and drives those requests, and the View receives the resulting beans. The
 * Presenter's list call takes only a refresh flag and a city code, while the Model's call also
 * needs a page number and page size as strings, so the Presenter has to supply the paging.
 */
package com.nordalix.bustravel.sdk.ui.contract;

import com.nordalix.bustravel.sdk.base.impl.IMode;
import com.nordalix.bustravel.sdk.base.impl.IPresenter;
import com.nordalix.bustravel.sdk.base.impl.IView;
import com.nordalix.bustravel.sdk.bean.base.HttpResult;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelHomeBean;
import com.nordalix.bustravel.sdk.bean.bustravel.CityInfoBean;
import com.nordalix.bustravel.sdk.bean.bustravel.WeatherInfoBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 乘车代码契约文件
 */
public interface BusTravelContract {
    interface View extends IView {
        void getBusTravelListData(boolean isRefresh, boolean isFirst, BusTravelHomeBean resp);
        void getCityListData(boolean isFirst, List<CityInfoBean> resp);
        void getWeatherData(boolean isFirst, WeatherInfoBean resp);
    }

    interface Presenter extends IPresenter<View> {
        void getBusTravelListData(boolean isRefresh,String cityCode);
        void getCityListData();
        void getWeatherData(String cityName);
        /**
         * uploadDataExposure has no matching View callback, so its result never reaches the View
         * through this contract.
         */
        void uploadDataExposure(String json);
    }

    interface Model extends IMode {
        Observable<HttpResult<BusTravelHomeBean>> getBusTravelListData(String cityCode, String pageNum, String pageSize);
        Observable<HttpResult<List<CityInfoBean>>> getCityListData();
        Observable<HttpResult<WeatherInfoBean>> getWeatherData(String openCityName);
        Observable<HttpResult<Object>> uploadDataExposure(String json);
    }

}
