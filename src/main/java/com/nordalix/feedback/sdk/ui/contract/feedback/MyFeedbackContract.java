/*
 * Declares the "my feedback" list roles. The Presenter takes a load-more flag, a user id and a
 * parent id, and the View callback receives that load-more flag again with the FeedbackListbean.
 * The Model instead takes the user id, paging values and a read status, all as Strings.
 */
package com.nordalix.feedback.sdk.ui.contract.feedback;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackListbean;

import io.reactivex.Observable;

public interface MyFeedbackContract {

    interface View extends IView {
        void getFeedbackList(boolean success,boolean isLoadMore, FeedbackListbean result);
    }

    interface Presenter extends IPresenter<View> {
        void getFeedbackList(boolean isLoadMore,String userID,String parentId);
    }

    interface Model extends IMode {
        Observable<HttpResult<FeedbackListbean>> getFeedbackList(String userID,String pageNum,String pageSize,String readStatus);
    }
}
