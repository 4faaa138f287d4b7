/*
 * Loads the data for the feedback home screen: question types, ads, activities and an
 * unread-message flag, each through ApiHelper.sendRequest and a listener that forwards the outcome
 * to the same-named view method. The three list loads report false with null on a network error as
 * well as on failure, after the base listener's own network-error handling. The unread-count
 * request turns its untyped data back into JSON and reduces it to a boolean. The calls share no
 * state and can be made in any order.
 */
package com.nordalix.feedback.sdk.ui.presenter.feedback;

import com.google.gson.Gson;
import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.presenter.BasePresenter;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackActivityBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackAdBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeBean;
import com.nordalix.feedback.sdk.http.helper.ApiHelper;
import com.nordalix.feedback.sdk.http.impl.OnHttpListener;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackHomeContract;
import com.nordalix.feedback.sdk.ui.model.feedback.FeedbackHomeModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHomePresenter extends BasePresenter<IMode, FeedbackHomeContract.View> implements FeedbackHomeContract.Presenter {

    @Override
    protected IMode createModel() {
        return createFeedbackHomeModel();
    }

    /**
     * Factory used by createModel; each request lambda casts model to FeedbackHomeContract.Model,
     * the type returned here.
     */
    protected FeedbackHomeContract.Model createFeedbackHomeModel() {
        return new FeedbackHomeModel();
    }

    @Override
    public void getQuestionTypeList() {
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackHomeContract.Model) model).getQuestionTypeList(), model, view, new OnHttpListener<HttpResult<List<FeedbackHomeBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<FeedbackHomeBean>> result) {
                List<FeedbackHomeBean> questionTypeList = result.getData();
                view.getQuestionTypeList(true, questionTypeList);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<List<FeedbackHomeBean>> result) {
                // Failure passes the failed result's data with false and shows no message; the
                // list is whatever that result carries.
                view.getQuestionTypeList(false, result.getData());
            }

            @Override
            public void onNetError() {
                // The base handling runs first, then the view is told false with null, since a
                // network error brings no result to read data from.
                super.onNetError();
                view.getQuestionTypeList(false, null);
            }
        });
    }

    @Override
    public void getAdList() {
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackHomeContract.Model) model).getAdList(), model, view, new OnHttpListener<HttpResult<List<FeedbackAdBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<FeedbackAdBean>> result) {
                List<FeedbackAdBean> adList = result.getData();
                view.getAdList(true, adList);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<List<FeedbackAdBean>> result) {
                view.getAdList(false, result.getData());
            }

            @Override
            public void onNetError() {
                super.onNetError();
                view.getAdList(false, null);
            }
        });
    }

    @Override
    public void getActivityList() {
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackHomeContract.Model) model).getActivityList(), model, view, new OnHttpListener<HttpResult<List<FeedbackActivityBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<FeedbackActivityBean>> result) {
                List<FeedbackActivityBean> activityList = result.getData();
                view.getActivityList(true, activityList);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<List<FeedbackActivityBean>> result) {
                view.getActivityList(false, result.getData());
            }

            @Override
            public void onNetError() {
                super.onNetError();
                view.getActivityList(false, null);
            }
        });
    }

    @Override
    public void getMsgCount(String userId) {
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackHomeContract.Model) model).getMsgCount(userId), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                // Null data skips the view call, as does the empty failure callback, so the view
                // is not told in either case.
                if (result.getData() != null) {
                    // data is an untyped Object, so Gson serializes it back to JSON text for
                    // org.json to read; data holding unreadCount 3 yields true, while 0 or a
                    // missing key (optInt defaults to 0) yields false.
                    String json = new Gson().toJson(result.getData());
                    try {
                        int count = new JSONObject(json).optInt("unreadCount");
                        view.getMsgCount(count > 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<Object> result) {

            }
        });
    }
}
