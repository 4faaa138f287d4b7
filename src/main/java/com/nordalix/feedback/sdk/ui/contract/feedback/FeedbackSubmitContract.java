/*
 * Declares the submit screen roles: loading answer options for a type, sending feedback, listing
 * stations on a route, and uploading voice and image files. The first three Presenter methods have
 * matching Model methods that return Observables of HttpResult. The feedback content travels as a
 * JSONArray.
 */
package com.nordalix.feedback.sdk.ui.contract.feedback;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONArray;

public interface FeedbackSubmitContract {

    interface View extends IView {
        void getFeedbackSubmitList(boolean success, List<FeedbackSubmitBean> answerList);

        void submitFeedback(boolean success);

        void getStationByRoute(boolean success, List<RouteStationBean> stationList);

        /**
         * Unlike the other callbacks, this one receives an int rather than a boolean. Its
         * Presenter counterpart has no method in the Model interface.
         */
        void uploadVoiceAndImage(int success, List<String> result);
    }

    interface Presenter extends IPresenter<View> {
        void getFeedbackSubmitList(String typeId);

        void submitFeedback(String feedbackType,JSONArray feedbackContent);

        void getStationByRoute(String lineId,String direction,String city);

        void uploadVoiceAndImage(List<String> pathList);
    }

    interface Model extends IMode {
        Observable<HttpResult<List<FeedbackSubmitBean>>> getFeedbackSubmitList(String typeId);

        Observable<HttpResult<Object>> submitFeedback(String feedbackType,JSONArray feedbackContent);

        Observable<HttpResult<List<RouteStationBean>>> getStationByRoute(String lineId,String direction,String city);
    }
}
