/*
 * Presenter for the bus travel home screen. Each public method sends one request through
 * ApiHelper, using a lambda that calls the matching BusTravelContract.Model method, and returns
 * the result to the view as a success flag plus data. The list request is paged with the inherited
 * page counter, which is reset on refresh and advanced only after a successful load. City and
 * weather requests report success or failure along with whatever data came back, while the
 * exposure upload ignores its outcome.
 */
package com.nordalix.bustravel.sdk.ui.presenter;

import com.nordalix.bustravel.sdk.base.impl.IMode;
import com.nordalix.bustravel.sdk.base.presenter.BasePresenter;
import com.nordalix.bustravel.sdk.bean.base.HttpResult;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelHomeBean;
import com.nordalix.bustravel.sdk.bean.bustravel.CityInfoBean;
import com.nordalix.bustravel.sdk.bean.bustravel.WeatherInfoBean;
import com.nordalix.bustravel.sdk.http.helper.ApiHelper;
import com.nordalix.bustravel.sdk.http.impl.OnHttpListener;
import com.nordalix.bustravel.sdk.ui.contract.BusTravelContract;
import com.nordalix.bustravel.sdk.ui.model.BusTravelHomeModel;

import java.util.List;

public class BusTravelPresenter extends BasePresenter<BusTravelContract.View> implements BusTravelContract.Presenter {


    @Override
    protected IMode getModel() {
        return createModel();
    }

    /**
     * Separate hook so a subclass can supply another model; the request lambdas below cast mModel
     * to BusTravelContract.Model, so any replacement must implement it.
     */
    protected BusTravelContract.Model createModel() {
        return new BusTravelHomeModel();
    }

    @Override
    public void getBusTravelListData(boolean refresh, String titleName) {
        // A refresh restarts paging before the page index is read into the request, so the view
        // receives the first page again.
        if (refresh) {
            resetPage();
        }
        // Page index and size are sent as strings; for example, index 2 and size 10 reach the
        // model as "2" and "10".
        ApiHelper.getInstance()
                .sendRequest(() -> ((BusTravelContract.Model) mModel).getBusTravelListData(titleName, getIndexPage() + "", getPageSize() + ""), mModel, mView, new OnHttpListener<HttpResult<BusTravelHomeBean>>() {
                    @Override
                    public void onSuccess(HttpResult<BusTravelHomeBean> httpResult) {
                        BusTravelHomeBean data = httpResult.getData();
                        // The view gets the success flag and the caller's refresh flag, then the
                        // page advances; because addPage runs only here, a failed page is
                        // requested again on the next call.
                        mView.getBusTravelListData(true, refresh, data);
                        addPage();
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<BusTravelHomeBean> httpResult) {
                        mView.showMsg(msg);
                        mView.getBusTravelListData(false, refresh, httpResult.getData());
                    }

                    @Override
                    public void onNetError() {
                        // Keeps the base listener's network error handling, then reports a failed
                        // load with null data, since no response exists.
                        super.onNetError();
                        mView.getBusTravelListData(false, refresh, null);
                    }
                });
    }


    @Override
    public void getCityListData() {
        ApiHelper.getInstance()
                .sendRequest(() -> ((BusTravelContract.Model) mModel).getCityListData(), mModel, mView, new OnHttpListener<HttpResult<List<CityInfoBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<CityInfoBean>> httpResult) {
                        List<CityInfoBean> cityInfoBeans = httpResult.getData();
                        mView.getCityListData(true, cityInfoBeans);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<List<CityInfoBean>> httpResult) {
                        // On failure the view still receives whatever data the error response
                        // carried.
                        mView.getCityListData(false, httpResult.getData());
                    }
                });
    }

    @Override
    public void getWeatherData(String cityCode) {
        ApiHelper.getInstance()
                .sendRequest(() -> ((BusTravelContract.Model) mModel).getWeatherData(cityCode), mModel, mView, new OnHttpListener<HttpResult<WeatherInfoBean>>() {
                    @Override
                    public void onSuccess(HttpResult<WeatherInfoBean> httpResult) {
                        WeatherInfoBean data = httpResult.getInfo();
                        mView.getWeatherData(true, data);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<WeatherInfoBean> httpResult) {
                        mView.getWeatherData(false, httpResult.getData());
                    }
                });
    }

    @Override
    public void uploadDataExposure(String ids) {
        // Fire-and-forget upload: both callbacks are empty, so the view is never told the outcome.
        ApiHelper.getInstance()
                .sendRequest(() -> ((BusTravelContract.Model) mModel).uploadDataExposure(ids), mModel, mView, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> httpResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> httpResult) {
                    }
                });
    }
}
