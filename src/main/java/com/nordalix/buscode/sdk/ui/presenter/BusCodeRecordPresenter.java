/*
 * Presenter for the ride-record screens. Each contract method passes a model call as a lambda to
 * ApiHelper.sendRequest, together with the inherited model and view. A listener then turns the
 * response into a view callback that carries a success flag. getRecordInfo also pages through
 * records with the page counter kept by BasePresenter: it resets the counter on a visible refresh
 * and advances it only after a successful load. The private generateData methods build fixed
 * sample record lists in memory and send no request.
 */
package com.nordalix.buscode.sdk.ui.presenter;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.presenter.BasePresenter;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailListBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordItemBean;
import com.nordalix.buscode.sdk.bean.commom.WechatPayBean;
import com.nordalix.buscode.sdk.http.helper.ApiHelper;
import com.nordalix.buscode.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.sdk.ui.contract.BusCodeRecordContract;
import com.nordalix.buscode.sdk.ui.model.BusCodeRecordModel;

import java.util.ArrayList;
import java.util.List;

public class BusCodeRecordPresenter extends BasePresenter<BusCodeRecordContract.Model, BusCodeRecordContract.View> implements BusCodeRecordContract.Presenter {

    /**
     * Delegates to the protected createModel hook, so a subclass can supply another Model
     * implementation by overriding that method alone.
     */
    @Override
    protected IMode getModel() {
        return createModel();
    }
    protected BusCodeRecordContract.Model createModel() {
        return new BusCodeRecordModel();
    }
    @Override
    public void getWechatPayInfo(String orderNo) {
        // Success hands the response data to the view with true. Failure only shows the message,
        // so the view gets no getWechatPayInfo call when the request fails.
        ApiHelper.getInstance().sendRequest(
                () -> model.getWechatPayInfo(orderNo),
                model, view,
                new OnHttpListener<HttpResult<WechatPayBean>>() {
                    @Override
                    public void onSuccess(HttpResult<WechatPayBean> result) {
                        WechatPayBean data = result.getData();
                        view.getWechatPayInfo(true,data);
                    }
                    @Override
                    public void onFailure(int errCode, String message, HttpResult<WechatPayBean> result) {
                        view.showMsg(message);
                    }
                }
        );
    }
    @Override
    public void getRecordInfo(boolean isOnVisible,String prePtNo) {
        // The reset has to happen before the request because the lambda reads getIndexPage() when
        // it runs, so a visible refresh asks for the reset page rather than the next one.
        if(isOnVisible){
            resetPage();
        }
        ApiHelper.getInstance().sendRequest(
                () -> model.getRecordInfo(prePtNo,getIndexPage()+""),
                model, view,
                new OnHttpListener<HttpResult<RecordDetailListBean>>() {
                    @Override
                    public void onSuccess(HttpResult<RecordDetailListBean> result) {
                        RecordDetailListBean data = result.getData();
                        view.getRecordInfo(true,isOnVisible,data);
                        // The page advances only here, after the view has the data, so a failure
                        // or network error leaves the index alone. For example, two successful
                        // loads followed by a failure mean the next call asks again for the page
                        // that failed.
                        addPage();
                    }
                    @Override
                    public void onFailure(int errCode, String message, HttpResult<RecordDetailListBean> result) {
                        // Failure still calls the view with false and whatever data the failed
                        // response carried. onNetError below does the same with null because there
                        // is no response, so the view hears about every outcome.
                        view.getRecordInfo(false,isOnVisible,result.getData());
                    }
                    @Override
                    public void onNetError() {
                        // super.onNetError() runs first, which keeps the listener's default
                        // network-error handling before the view is told.
                        super.onNetError();
                        view.getRecordInfo(false,isOnVisible,null);
                    }
                }
        );
    }
    @Override
    public void getRecordDeTailInfo(String routeNo) {
        ApiHelper.getInstance().sendRequest(
                () -> model.getRecordDeTailInfo(routeNo),true,
                model, view,
                new OnHttpListener<HttpResult<RecordItemBean>>() {
                    @Override
                    public void onSuccess(HttpResult<RecordItemBean> result) {
                        RecordItemBean data = result.getData();
                        view.getRecordDeTailInfo(true,data);
                    }
                    @Override
                    public void onFailure(int errCode, String message, HttpResult<RecordItemBean> result) {
                        view.showMsg(message);
                        // Failure both shows the message and calls the view with false, unlike
                        // getWechatPayInfo, which only shows the message.
                        view.getRecordDeTailInfo(false,result.getData());
                    }
                }
        );
    }

    /**
     * Builds ten sample items: lineNo "123"+i gives "1230" to "1239" and amount gives "2350" to
     * "2359". Only item 0 gets an order number and id, items 3 to 5 share one created time and the
     * rest share another, and total is "10" to match the list size.
     */
    private RecordDetailListBean generateData() {
        RecordDetailListBean recordDetailListBean = new RecordDetailListBean();
        recordDetailListBean.setTotal("10");
        List<RecordItemBean> records = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            RecordItemBean recordItemBean = new RecordItemBean();
            recordItemBean.setLineNo("123"+i);
            recordItemBean.setAmount("235"+i);
            if(i == 0){
                recordItemBean.setOrderNo("123");
                recordItemBean.setOrderId("567");
                recordItemBean.setCreatedTime("2023-05-05 15:20:20");
            }else  if(i == 3 ||i == 4 ||i == 5 ||i == 5 ){
                recordItemBean.setCreatedTime("2023-04-28 15:00:00");
            }else{
                recordItemBean.setCreatedTime("2023-03-03 16:00:00");
            }
            records.add(recordItemBean);
        }
        recordDetailListBean.setRecords(records);
        return recordDetailListBean;
    }

    /**
     * Same ten items as generateData, but with no total, no order fields and one created time for
     * every item.
     */
    private RecordDetailListBean generateData1() {
        RecordDetailListBean recordDetailListBean = new RecordDetailListBean();
        List<RecordItemBean> records = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            RecordItemBean recordItemBean = new RecordItemBean();
            recordItemBean.setLineNo("123"+i);
            recordItemBean.setAmount("235"+i);
            recordItemBean.setCreatedTime("2023-05-05 15:20:20");
            records.add(recordItemBean);
        }
        recordDetailListBean.setRecords(records);
        return recordDetailListBean;
    }

    /**
     * Same time grouping as generateData (item 0 alone, items 3 to 5, then the rest) but with
     * other times and no total or order fields.
     */
    private RecordDetailListBean generateData2() {
        RecordDetailListBean recordDetailListBean = new RecordDetailListBean();
        List<RecordItemBean> records = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            RecordItemBean recordItemBean = new RecordItemBean();
            recordItemBean.setLineNo("123"+i);
            recordItemBean.setAmount("235"+i);
            if(i == 0){
                recordItemBean.setCreatedTime("2023-05-05 15:20:20");
            }else  if(i == 3 ||i == 4 ||i == 5 ||i == 5 ){
                recordItemBean.setCreatedTime("2023-02-28 15:00:00");
            }else{
                recordItemBean.setCreatedTime("2023-01-03 16:00:00");
            }
            records.add(recordItemBean);
        }
        recordDetailListBean.setRecords(records);
        return recordDetailListBean;
    }
}
