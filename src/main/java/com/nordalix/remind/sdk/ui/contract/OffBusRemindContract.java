/*
 * Defines the model, view and presenter interfaces for one reminder identified by id: fetching it,
 * cancelling it, and submitting a RemindInfoBean, each as an observable server result. The
 * presenter's getBusInfoData has no model counterpart. It works on a location and a list of buses
 * supplied by the caller, and hands a list back to the view.
 */
package com.nordalix.remind.sdk.ui.contract;

import com.amap.api.maps.model.LatLng;
import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.base.impl.IView;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;

import io.reactivex.Observable;

import java.util.List;

public interface OffBusRemindContract {

    interface Model extends IMode {

        Observable<HttpResult<RemindInfoBean>> getOffRemindInfo(String remindId);

        Observable<HttpResult<Object>> cancelOffRemind(String remindId);

        Observable<HttpResult<Object>> submitOffRemind(RemindInfoBean remindInfoBean);
    }

    interface View extends IView {

        void getOffRemindInfo(boolean success, RemindInfoBean remindInfoBean);

        /**
         * Gets the cancelled id back with the flag, so the view can tell which reminder the result
         * belongs to.
         */
        void cancelOffRemind(boolean success, String remindId);

        void getBusInfoData(List<BusInfoBean> data);

        /**
         * Receives the submitted bean together with the success flag.
         */
        void submitOffRemind(boolean success,  RemindInfoBean remindInfoBean);

    }

    interface Presenter extends IPresenter<View> {

        void getOffRemindInfo(String remindId);

        void cancelOffRemind(String remindId);

        void getBusInfoData(LatLng latLng, List<BusInfoBean> busInfoBeans);

        void submitOffRemind(RemindInfoBean remindInfoBean);
    }
}
