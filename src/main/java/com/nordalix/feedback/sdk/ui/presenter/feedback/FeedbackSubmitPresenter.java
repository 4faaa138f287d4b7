/*
 * Drives the feedback form: it uploads voice and image files through TXOOSUtil with RxJava and
 * hands the resulting URLs to the view, loads the submit options for a type, looks up stations on
 * a route, and sends the finished feedback with its file array. Apart from the upload chain, each
 * method goes through ApiHelper.sendRequest and, on failure, shows the error message before
 * reporting false. The URL list is local to each upload call, so separate uploads do not share
 * results.
 */
package com.nordalix.feedback.sdk.ui.presenter.feedback;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.presenter.BasePresenter;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;
import com.nordalix.feedback.sdk.http.helper.ApiHelper;
import com.nordalix.feedback.sdk.http.impl.OnHttpListener;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackSubmitContract;
import com.nordalix.feedback.sdk.ui.model.feedback.FeedbackSubmitModel;
import com.nordalix.feedback.sdk.util.oos.TXOOSCallBack;
import com.nordalix.feedback.sdk.util.oos.TXOOSUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackSubmitPresenter extends BasePresenter<IMode, FeedbackSubmitContract.View> implements FeedbackSubmitContract.Presenter {

    @Override
    protected IMode createModel() {
        return createFeedbackSubmitModel();
    }

    /**
     * Factory used by createModel; each request lambda casts model to
     * FeedbackSubmitContract.Model, the type returned here.
     */
    protected FeedbackSubmitContract.Model createFeedbackSubmitModel() {
        return new FeedbackSubmitModel();
    }

    @Override
    public void uploadVoiceAndImage(List<String> dataList) {
        // Filled by onNext and read by both terminal callbacks, so it holds every URL received
        // before completion or the first error.
        List<String> url = new ArrayList<>();
        // Upload the files one after another; failures end the chain early
        Observable.from(dataList)
                .concatMap(data ->
                        Observable.<String>create(subscriber -> TXOOSUtil.getInstance().uploadVoiceAndImage(new TXOOSCallBack() {
                                    @Override
                                    public void uploadSuccess(String data) {
                                        subscriber.onNext(data);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void uploadFaild(String data) {
                                        subscriber.onError(new Throwable(data));
                                    }
                                }, data, "")
                        )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // The view gets the requested count and the collected URLs to compare; an
                        // empty dataList completes at once with 0 and an empty list.
                        view.uploadVoiceAndImage(dataList.size(), url);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the chain but is reported the same way: for three files
                        // where the second fails, the view gets 3 and a list with one URL.
                        view.uploadVoiceAndImage(dataList.size(), url);
                    }

                    @Override
                    public void onNext(String data) {
                        if (!StringUtils.isEmpty(data)) {
                            // Uploaded paths without a scheme get https prepended
                            if (!data.startsWith("http")) {
                                url.add(String.format("https://%s", data));
                            } else {
                                url.add(data);
                            }
                        }
                    }
                });
    }

    @Override
    public void getFeedbackSubmitList(String typeName) {
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackSubmitContract.Model) model).getFeedbackSubmitList(typeName), model, view, new OnHttpListener<HttpResult<List<FeedbackSubmitBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<FeedbackSubmitBean>> result) {
                List<FeedbackSubmitBean> feedbackSubmitList = result.getData();
                view.getFeedbackSubmitList(true, feedbackSubmitList);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<List<FeedbackSubmitBean>> result) {
                view.showMsg(errorMsg);
                view.getFeedbackSubmitList(false, result.getData());
            }
        });
    }

    @Override
    public void submitFeedback(String data, JSONArray fileArray) {
        // data and fileArray pass unchanged to the model; the view gets only a boolean.
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackSubmitContract.Model) model).submitFeedback(data, fileArray), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                view.submitFeedback(true);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<Object> result) {
                view.showMsg(errorMsg);
                view.submitFeedback(false);
            }
        });
    }

    @Override
    public void getStationByRoute(String typeId, String startStationName, String endStationName) {
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackSubmitContract.Model) model).getStationByRoute(typeId, startStationName, endStationName), model, view, new OnHttpListener<HttpResult<List<RouteStationBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<RouteStationBean>> result) {
                List<RouteStationBean> routeStationBeanList = result.getData();
                view.getStationByRoute(true, routeStationBeanList);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<List<RouteStationBean>> result) {
                view.showMsg(errorMsg);
                view.getStationByRoute(false, result.getData());
            }
        });
    }
}
