package com.nordalix.bustravel.sdk.ui.model;

import com.nordalix.bustravel.sdk.base.presenter.BaseModel;
import com.nordalix.bustravel.sdk.bean.base.HttpResult;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelHomeBean;
import com.nordalix.bustravel.sdk.bean.bustravel.CityInfoBean;
import com.nordalix.bustravel.sdk.bean.bustravel.WeatherInfoBean;
import com.nordalix.bustravel.sdk.ui.contract.BusTravelContract;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 乘车代码主页Model
 */
public class BusTravelHomeModel extends BaseModel implements BusTravelContract.Model {
    
    /**
     * 获取乘车代码数据
     *
     * @param cityCode
     * @param pageNum
     * @param pageSize
     * @return
     */
    @Override
    public Observable<HttpResult<BusTravelHomeBean>> getBusTravelListData(String cityCode, String pageNum, String pageSize) {
        // Keys must match the server's parameter names; values go in as given, including null.
        Map<String, Object> params = new HashMap<>();
        params.put("cityCode", cityCode);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return getApiHelper().getApiService().getBusTravelListData(params);
    }


    /**
     * 获取城市列表
     *
     * @return
     */
    @Override
    public Observable<HttpResult<List<CityInfoBean>>> getCityListData() {
        return getApiHelper().getApiService().getCityListData();
    }


    /**
     * 获取天气
     *
     * @param openCityName
     * @return
     */
    @Override
    public Observable<HttpResult<WeatherInfoBean>> getWeatherData(String openCityName) {
        Map<String, Object> params = new HashMap<>();
        // The city is sent under CITYNAME, and the icon style is always black.
        params.put("CITYNAME", openCityName);
        params.put("ICON_STYLE", "black");
        // This request is given its full address directly instead of relying on the service's base
        // address; the system property bustravel.weather.url replaces it (tests point it at the stub server).
        return getApiHelper().getApiService().getWeatherData(System.getProperty("bustravel.weather.url", "https://wx.example/WxBusServer/api/weather"), params);
    }


    /**
     * 上传卡片曝光数据
     *
     * @param json
     * @return
     */
    @Override
    public Observable<HttpResult<Object>> uploadDataExposure(String json) {
        // The JSON string is handed on as is, with no parsing or checks here.
        return getApiHelper().getApiService().uploadDataExposure(json);
    }
}
