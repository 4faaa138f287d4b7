/*
 * Defines the model, view and presenter interfaces for listing and cancelling several kinds of
 * reminder. Each model method returns an observable of a server result that wraps its payload. The
 * view callbacks take a success flag plus data, so a presenter subscribes to the model and reports
 * each outcome through the matching view method. The view has one cancelRemind callback that
 * carries a remind type and id, so it can report the results of the presenter's separate custom,
 * on and off cancel methods.
 */
package com.nordalix.remind.sdk.ui.contract;

import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.base.impl.IView;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.GuideBlindnessRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.MyRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBeanList;

import io.reactivex.Observable;

import java.util.List;

public interface MyRemindContract {

    interface Model extends IMode {

        /**
         * Yields a list of RemindInfoBeanList groups for one user, which the view receives through
         * getCustomRemindListData.
         */
        Observable<HttpResult<List<RemindInfoBeanList>>> getCustomRemindListData(String userId);

        Observable<HttpResult<Object>> cancelCustomRemind(String remindId);

        Observable<HttpResult<RemindInfoBean>> getOffRemindInfo(String remindId);

        Observable<HttpResult<RemindInfoBean>> getOnRemindInfo(String remindId);

        Observable<HttpResult<Object>> cancelOffRemind(String remindId);

        Observable<HttpResult<Object>> cancelOnRemind(String remindId);

        /**
         * Filters custom reminders by both city code and user id, unlike the other queries, which
         * take a single id.
         */
        Observable<HttpResult<List<CustomRemindInfoBean>>> getCustomRemindInfoByCity(String cityCode, String userId);

        Observable<HttpResult<GuideBlindnessRemindInfoBean>> getGuideBlidnessRemindInfo(String remindId);

        Observable<HttpResult<Object>> cancelGuideBlindnessRemind(String remindId);

        /**
         * Cancels by a type and value pair plus user id and comment rather than by a reminder id;
         * the view learns the outcome through cancelByLine.
         */
        Observable<HttpResult<Object>> cancelByLine(String type, String value, String userId, String remindComment);
    }

    interface View extends IView {

        /**
         * 获取我的提醒
         *
         * @param remindInfoBean
         */
        void getRemindData(boolean success, MyRemindInfoBean remindInfoBean);

        /**
         * 获取的自定义提醒
         *
         * @param remindInfos
         */
        void getCustomRemindListData(boolean success, List<RemindInfoBeanList> remindInfos);

        /**
         * 取消提醒
         *
         * @param remindType
         * @param remindId
         */
        void cancelRemind(boolean success, int remindType, String remindId);

        /**
         * 取消距离提醒
         */
        void cancelGuideBlindnessRemind(boolean success);

        /**
         * 按起点终点取消提醒
         */
        void cancelByLine(boolean success);
    }

    interface Presenter extends IPresenter<View> {

        void getCustomRemindListData(String userId);

        void cancelCustomRemind(String remindId);

        /**
         * Takes a mobile model string besides user and city, and has no model method of the same
         * name; its result reaches the view as a MyRemindInfoBean.
         */
        void getRemindData(String userId, String cityCode, String mobileModel);

        void cancelOnRemind(String remindId);

        void cancelOffRemind(String remindId);

        void cancelGuideBlindnessRemind(String remindId);

        void cancelByLine(String type, String value, String userId, String remindComment);
    }

}
