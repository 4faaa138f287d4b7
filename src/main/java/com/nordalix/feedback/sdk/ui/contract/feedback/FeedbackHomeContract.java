/*
 * Declares the feedback home screen roles: message count, ad list, activity list and question type
 * list. Every Presenter method pairs with a Model method that returns an Observable of HttpResult
 * and with a same-named View callback carrying a success flag and, for the three lists, the list
 * itself.
 */
package com.nordalix.feedback.sdk.ui.contract.feedback;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackActivityBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackAdBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeBean;

import io.reactivex.Observable;

import java.util.List;

public interface FeedbackHomeContract {

    interface View extends IView {
        /**
         * Only a flag reaches the View here; the Model's count payload is typed Object.
         */
        void getMsgCount(boolean success);

        void getAdList(boolean success, List<FeedbackAdBean> adList);

        void getActivityList(boolean success, List<FeedbackActivityBean> activityList);

        void getQuestionTypeList(boolean success, List<FeedbackHomeBean> typeList);
    }

    interface Presenter extends IPresenter<View> {
        void getMsgCount(String userId);

        void getAdList();

        void getActivityList();

        void getQuestionTypeList();
    }

    interface Model extends IMode {
        Observable<HttpResult<Object>> getMsgCount(String userId);

        Observable<HttpResult<List<FeedbackAdBean>>> getAdList();

        Observable<HttpResult<List<FeedbackActivityBean>>> getActivityList();

        Observable<HttpResult<List<FeedbackHomeBean>>> getQuestionTypeList();
    }
}
