/*
 * Drives the reminder list screen by pairing each view action with a MyRemindModel call and
 * reporting the outcome back to the view. Single requests go through ApiHelper.sendRequest with a
 * listener. On failure, cancels first show the server message and then call view.cancelRemind with
 * false and a type code: 0 on, 1 off, 2 custom, 3 guide blindness. getRemindData instead chains
 * four requests one after another with RxJava. Each result is collected into one MyRemindInfoBean,
 * which reaches the view only after the last request succeeds.
 */
package com.nordalix.remind.sdk.ui.presenter;

import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.presenter.BasePresenter;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.GuideBlindnessRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.MyRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBeanList;
import com.nordalix.remind.sdk.http.helper.ApiHelper;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.http.rx.SchedulerUtil;
import com.nordalix.remind.sdk.ui.contract.MyRemindContract;
import com.nordalix.remind.sdk.ui.model.MyRemindModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyRemindPresenter extends BasePresenter<IMode, MyRemindContract.View> implements MyRemindContract.Presenter {
    @Override
    protected IMode getModel() {
        return createModel();
    }

    /**
     * Each call creates a new MyRemindModel; the request methods below cast the inherited model
     * field to MyRemindContract.Model.
     */
    protected MyRemindContract.Model createModel() {
        return new MyRemindModel();
    }

    @Override
    public void getCustomRemindListData(String mobile) {
        // Success passes the list as given, which may be null, with true; failure always passes
        // null with false.
        ApiHelper.getInstance().sendRequest(() -> ((MyRemindContract.Model) model).getCustomRemindListData(mobile), model, view, new OnHttpListener<HttpResult<List<RemindInfoBeanList>>>() {
            @Override
            public void onSuccess(HttpResult<List<RemindInfoBeanList>> data) {
                List<RemindInfoBeanList> remindInfoBeanLists = data.getData();
                view.getCustomRemindListData(true, remindInfoBeanLists);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<List<RemindInfoBeanList>> data) {
                view.getCustomRemindListData(false, null);
            }
        });
    }

    @Override
    public void getRemindData(String mobile, String citycode, String vehicleNumber) {
        // One bean is shared by all the chained steps below; each step fills one part of it before
        // the next request is returned.
        MyRemindInfoBean myRemindInfoBean = new MyRemindInfoBean();
        Observable<HttpResult<RemindInfoBean>> observable1 = ((MyRemindContract.Model) model).getOnRemindInfo(mobile);
        Observable<HttpResult<RemindInfoBean>> observable2 = ((MyRemindContract.Model) model).getOffRemindInfo(mobile);
        Observable<HttpResult<GuideBlindnessRemindInfoBean>> observable3 = ((MyRemindContract.Model) model).getGuideBlidnessRemindInfo(mobile) ;
        // All four Observables are built up front, but concatMap subscribes to each only after the
        // previous one emits, so the requests run in order.
        Observable<HttpResult<List<CustomRemindInfoBean>>> observable4 = ((MyRemindContract.Model) model).getCustomRemindInfoByCity(citycode, vehicleNumber);

        // Order in the bean: on reminder first, then off, then guide blindness, then the custom
        // list in onNext. An error at any step skips the remaining steps and goes straight to
        // onError.
        observable1.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .concatMap((Function<HttpResult<RemindInfoBean>, ObservableSource<HttpResult<RemindInfoBean>>>) remindInfoBeanHttpResult -> {
                    myRemindInfoBean.setOnRemindInfoBean(remindInfoBeanHttpResult.getData());
                    return observable2;
            }
            )
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .concatMap((Function<HttpResult<RemindInfoBean>, ObservableSource<HttpResult<GuideBlindnessRemindInfoBean>>>) remindInfoBeanHttpResult -> {
                    myRemindInfoBean.setOffRemindInfoBean(remindInfoBeanHttpResult.getData());
                    return observable3;
                }
            )
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .concatMap((Function<HttpResult<GuideBlindnessRemindInfoBean>, ObservableSource<HttpResult<List<CustomRemindInfoBean>>>>) guideBlindnessRemindInfoBeanHttpResult -> {
                    myRemindInfoBean.setGuideBlindnessRemindInfoBean(guideBlindnessRemindInfoBeanHttpResult.getData());
                    return observable4;
                }
            )
            .compose(SchedulerUtil.ioToMain())
            .subscribe(new Observer<HttpResult<List<CustomRemindInfoBean>>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(HttpResult<List<CustomRemindInfoBean>> listHttpResult) {
                    // The custom list is set last, which completes the bean before it is handed to
                    // the view.
                    List<CustomRemindInfoBean> customRemindInfoBeans = listHttpResult.getData();
                    myRemindInfoBean.setCustomRemindInfoBeanList(customRemindInfoBeans);
                    // The view is checked for null here, unlike in the listener callbacks below.
                    if (view != null) {
                        view.getRemindData(true, myRemindInfoBean);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.getRemindData(false, null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    @Override
    public void cancelGuideBlindnessRemind(String clientId) {
        // Type code 3 marks a guide blindness cancel in view.cancelRemind; the clientId is echoed
        // back so the view can tell which entry the result belongs to.
        ApiHelper.getInstance().sendRequest(() -> ((MyRemindContract.Model)model).cancelGuideBlindnessRemind(clientId), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> data) {

                    // Success ignores the response data and reports only the outcome.
                    view.cancelRemind(true, 3, clientId);

            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> data) {
                view.showMsg(msg);
                view.cancelRemind(false, 3, clientId);
            }
        });
    }

    @Override
    public void cancelOffRemind(String clientId) {
        // Type code 1 marks an off reminder cancel.
        ApiHelper.getInstance().sendRequest(() -> ((MyRemindContract.Model)model).cancelOffRemind(clientId), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> data) {
                view.cancelRemind(true, 1, clientId);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> data) {
                view.showMsg(msg);
                view.cancelRemind(false, 1, clientId);
            }
        });
    }

    @Override
    public void cancelOnRemind(String clientId) {
        // Type code 0 marks an on reminder cancel.
        ApiHelper.getInstance().sendRequest(() -> ((MyRemindContract.Model)model).cancelOnRemind(clientId), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> data) {
                view.cancelRemind(true, 0, clientId);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> data) {
                view.showMsg(msg);
                view.cancelRemind(false, 0, clientId);
            }
        });
    }

    @Override
    public void cancelCustomRemind(String id) {
        // Type code 2 marks a custom reminder cancel, and the id is echoed back in place of a
        // clientId.
        ApiHelper.getInstance().sendRequest(() -> ((MyRemindContract.Model)model).cancelCustomRemind(id), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> data) {
                view.cancelRemind(true, 2, id);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> data) {
                view.showMsg(msg);
                view.cancelRemind(false, 2, id);
            }
        });
    }

    @Override
    public void cancelByLine(String mobile, String citycode, String lineName, String direction) {
        // Reports only success or failure to view.cancelByLine, with no type code or id. The
        // server message is shown first on failure.
        ApiHelper.getInstance().sendRequest(() -> ((MyRemindContract.Model)model).cancelByLine(mobile, citycode, lineName, direction), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> data) {
                view.cancelByLine(true);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> data) {
                view.showMsg(msg);
                view.cancelByLine(false);
            }
        });
    }
}
