/*
 * Declares the roles for the paged ride record list. The model fetches one page, given its index
 * and size as strings, and the presenter tracks the paging. The view gets each page together with
 * flags.
 */
package com.nordalix.qdt.ridecode.ui.contract;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.base.impl.IView;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RecordDetailListBean;

import io.reactivex.Observable;

public interface BusCodeRecordContract {

    /**
     * 数据层
     */
    interface Model extends IMode{

        Observable<HttpResult<RecordDetailListBean>> getRecordInfo(String pageIndex, String pageSize);
    }

    /**
     * 逻辑导航
     */
    interface Presenter extends IPresenter<BusCodeRecordContract.View>{

        void getRecordInfo(boolean isRefresh);
    }

    /**
     * 交互层
     */
    interface View extends IView{

        /**
         * isRefresh echoes the argument given to the presenter; recordDetailListBean is null after
         * a network error.
         */
        void getRecordInfo(boolean success, boolean isRefresh, RecordDetailListBean recordDetailListBean);
    }
}
