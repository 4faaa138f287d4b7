/*
 * Fetches the data for a message center and reports each outcome to the view as a success flag
 * plus a payload, which is null on most failures. getMessageCenterData chains two requests so that
 * the order-message request starts only after the advertisement id-list response has been
 * reported. The other three methods each send one request through ApiHelper. Each uses a listener
 * that maps success, server failure, network error and invalid token to a call on the view. Both
 * list loaders share the base presenter's page counter: a refresh resets it, and only a successful
 * response advances it, so loading one list also moves the page used by the other.
 */
package com.nordalix.valetdriving.sdk.ui.presenter;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.presenter.BasePresenter;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageIdListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderNewMessageBean;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.http.helper.ApiHelper;
import com.nordalix.valetdriving.sdk.http.impl.OnHttpListener;
import com.nordalix.valetdriving.sdk.http.rx.SchedulerUtil;
import com.nordalix.valetdriving.sdk.ui.contract.MessageCenterContract;
import com.nordalix.valetdriving.sdk.ui.model.MessageCenterModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessageCenterPresenter extends BasePresenter<IMode, MessageCenterContract.View> implements MessageCenterContract.Presenter {

    @Override
    protected IMode getModel() {
        // Every call builds a fresh model. The casts to MessageCenterContract.Model below only
        // hold because createModel, which subclasses may override, returns that type.
        return createModel();
    }

    protected MessageCenterContract.Model createModel() {
        return new MessageCenterModel();
    }

    @Override
    public void getMessageCenterData(String vehicleId, String driverId) {
        // A one-element array serves as a mutable flag. The lambda and the anonymous observer can
        // capture only effectively final locals, yet both must see whether the id-list result was
        // already reported.
        final boolean[] idListReported = {false};
        ((MessageCenterContract.Model) model).getAdvertiseMessageIdList(vehicleId)
                .compose(SchedulerUtil.ioToMain())
                .doOnNext(result -> {
                    // The flag is set before the view is called. If that view call throws, onError
                    // then sees true and does not report the id list a second time.
                    idListReported[0] = true;
                    if (result.getCode() == Constant.SUCCESS) {
                        final AdvertiseMessageIdListBean data = result.getData();
                        view.getAdvertiseMessageIdList(true, data);
                    } else {
                        view.getAdvertiseMessageIdList(false, null);
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(result -> ((MessageCenterContract.Model) model).getOrderNewMessageData(driverId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult<OrderNewMessageBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull HttpResult<OrderNewMessageBean> result) {
                        // Only the order-message response reaches this method, because concatMap
                        // replaced the id-list result. The order request is sent whatever code the
                        // first response carried, so a failed id list still leads to an
                        // order-message attempt.
                        if (result.getCode() == Constant.SUCCESS) {
                            final OrderNewMessageBean data = result.getData();
                            view.getOrderNewMessageData(true, data);
                        } else {
                            view.getOrderNewMessageData(false, null);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // An error before the first response, such as a network failure on the
                        // id-list request, leaves the flag false, so the view gets both failures.
                        // An error in the order request after the id list was reported gives only
                        // the order failure below.
                        if (!idListReported[0]) {
                            view.getAdvertiseMessageIdList(false, null);
                        }
                        view.getOrderNewMessageData(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getAdvertiseMessageList(final boolean isRefresh, String driverId) {
        if (isRefresh) {
            // A refresh restarts paging so that the request below asks for the first page again
            // instead of the next one.
            resetPage();
        }
        // The page index and size are converted to strings for the model. For example, index 2 and
        // size 10 are sent as "2" and "10".
        ApiHelper.getInstance().sendRequest(() -> ((MessageCenterContract.Model)model).getAdvertiseMessageList(driverId,
                getIndexPage() + "", getPageSize() + ""), model, view, new OnHttpListener<HttpResult<AdvertiseMessageListBean>>() {
            @Override
            public void onSuccess(HttpResult<AdvertiseMessageListBean> result) {
                final AdvertiseMessageListBean data = result.getData();
                view.getAdvertiseMessageList(isRefresh, true, data);
                // The page advances only after a success, so a failed load-more leaves the index
                // unchanged and a retry asks for the same page.
                addPage();
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<AdvertiseMessageListBean> result) {
                // The failure path forwards whatever data the server attached, which may differ
                // from the null sent on network or token errors.
                view.getAdvertiseMessageList(isRefresh, false, result.getData());
            }

            @Override
            public void onNetError() {
                super.onNetError();
                view.getAdvertiseMessageList(isRefresh, false, null);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                view.getAdvertiseMessageList(isRefresh, false, null);
            }
        });
    }

    @Override
    public void getAdvertiseMessageDetail(String id) {
        ApiHelper.getInstance().sendRequest(() -> ((MessageCenterContract.Model)model).getAdvertiseMessageDetail(id), model, view, new OnHttpListener<HttpResult<AdvertiseMessageBean>>() {
            @Override
            public void onSuccess(HttpResult<AdvertiseMessageBean> result) {
                final AdvertiseMessageBean data = result.getData();
                view.getAdvertiseMessageDetail(true, data);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<AdvertiseMessageBean> result) {
                view.getAdvertiseMessageDetail(false, result.getData());
                // Unlike the list loaders, the detail request also shows the server's failure
                // message to the user.
                view.showMsg(msg);
            }
            @Override
            public void onNetError() {
                super.onNetError();
                view.getAdvertiseMessageDetail(false, null);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                view.getAdvertiseMessageDetail(false, null);
            }
        });
    }

    @Override
    public void getOrderMessageList(final boolean isRefresh, String driverId) {
        if (isRefresh) {
            resetPage();
        }
        // Uses the same page counter as getAdvertiseMessageList, so a refresh here also resets the
        // page for that list.
        ApiHelper.getInstance().sendRequest(() -> ((MessageCenterContract.Model)model).getOrderMessageList(driverId,
                getIndexPage() + "", getPageSize() + ""), model, view, new OnHttpListener<HttpResult<OrderMessageListBean>>() {
            @Override
            public void onSuccess(HttpResult<OrderMessageListBean> result) {
                final OrderMessageListBean data = result.getData();
                view.getOrderMessageList(isRefresh, true, data);
                addPage();
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<OrderMessageListBean> result) {
                view.getOrderMessageList(isRefresh, false, result.getData());
            }

            @Override
            public void onNetError() {
                view.getOrderMessageList(isRefresh, false, null);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                view.getOrderMessageList(isRefresh, false, null);
            }
        });
    }

}
