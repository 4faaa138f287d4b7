/*
 * Runs the two searches of the station and route picker, one for stations and one for routes, each
 * from a query text and type id through ApiHelper.sendRequest. Both report the list with true on
 * success and, on failure, show the server message and then report false with whatever data the
 * failed result carries. The two calls share no state and may run in either order.
 */
package com.nordalix.feedback.sdk.ui.presenter.feedback;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.presenter.BasePresenter;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.RouteBean;
import com.nordalix.feedback.sdk.bean.feedback.StationBean;
import com.nordalix.feedback.sdk.http.helper.ApiHelper;
import com.nordalix.feedback.sdk.http.impl.OnHttpListener;
import com.nordalix.feedback.sdk.ui.contract.feedback.SearchStationAndRouteContract;
import com.nordalix.feedback.sdk.ui.model.feedback.SearchStationAndRouteModel;

import java.util.List;

public class SearchStationAndRoutePresenter extends BasePresenter<IMode, SearchStationAndRouteContract.View> implements SearchStationAndRouteContract.Presenter {

    @Override
    protected IMode createModel() {
        return createSearchStationAndRouteModel();
    }

    /**
     * Factory used by createModel; both request lambdas cast model to
     * SearchStationAndRouteContract.Model, the type returned here.
     */
    protected SearchStationAndRouteContract.Model createSearchStationAndRouteModel() {
        return new SearchStationAndRouteModel();
    }

    @Override
    public void getStationSearchList(String question, String typeId) {
        ApiHelper.getInstance().sendRequest(() -> ((SearchStationAndRouteContract.Model) model).getStationSearchList(question, typeId), model, view, new OnHttpListener<HttpResult<List<StationBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<StationBean>> result) {
                // The list goes to the view unchecked, so an empty or null list from the server
                // still arrives as a successful search.
                List<StationBean> stationList = result.getData();
                view.getStationSearchList(true, stationList);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<List<StationBean>> result) {
                // The message is shown before the false callback, so it is already up when the
                // view handles the failure.
                view.showMsg(errorMsg);
                view.getStationSearchList(false, result.getData());
            }
        });
    }

    @Override
    public void getRouteSearchList(String question, String typeId) {
        // Same flow as the station search, reading routes instead; question and typeId pass to the
        // model unchanged.
        ApiHelper.getInstance().sendRequest(() -> ((SearchStationAndRouteContract.Model) model).getRouteSearchList(question, typeId), model, view, new OnHttpListener<HttpResult<List<RouteBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<RouteBean>> result) {
                List<RouteBean> routeList = result.getData();
                view.getRouteSearchList(true, routeList);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<List<RouteBean>> result) {
                view.showMsg(errorMsg);
                view.getRouteSearchList(false, result.getData());
            }
        });
    }
}
