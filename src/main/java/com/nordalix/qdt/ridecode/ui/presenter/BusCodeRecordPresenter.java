/*
 * Loads the ride record list page by page. The presenter keeps the page position from
 * BasePresenter, requests the current page through ApiHelper, and advances the position only after
 * a successful response.
 */
package com.nordalix.qdt.ridecode.ui.presenter;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.presenter.BasePresenter;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RecordDetailListBean;
import com.nordalix.qdt.ridecode.http.helper.ApiHelper;
import com.nordalix.qdt.ridecode.http.impl.OnHttpListener;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeRecordContract;
import com.nordalix.qdt.ridecode.ui.model.BusCodeRecordModel;

public class BusCodeRecordPresenter extends BasePresenter<BusCodeRecordContract.View> implements BusCodeRecordContract.Presenter {

    @Override
    protected IMode getModel() {
        return createModel();
    }

    protected BusCodeRecordContract.Model createModel() {
        return new BusCodeRecordModel();
    }

    @Override
    public void getRecordInfo(boolean isRefresh) {
        // A refresh calls resetPage before the request, so the page index used below is the reset
        // one rather than the next page.
        if(isRefresh){
            resetPage();
        }

        ApiHelper.getInstance().sendRequest(() -> ((BusCodeRecordContract.Model) mModel).getRecordInfo("" + getIndexPage(), "" + getPageSize()), mModel, mView, new OnHttpListener<HttpResult<RecordDetailListBean>>() {
            @Override
            public void onSuccess(HttpResult<RecordDetailListBean> result) {
                RecordDetailListBean recordDetailListBean = result.getResult();
                mView.getRecordInfo(true, isRefresh, recordDetailListBean);
                // Because the page advances only here, a failed request leaves the index unchanged
                // and a retry asks for the same page again.
                addPage();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResult<RecordDetailListBean> httpResult) {
                mView.getRecordInfo(false, isRefresh, httpResult.getData());
            }

            @Override
            public void onNetError() {
                super.onNetError();
                // A network error gives the view null as the list, while a server failure passes
                // the failed response's data.
                mView.getRecordInfo(false, isRefresh, null);
            }
        });
    }
}
