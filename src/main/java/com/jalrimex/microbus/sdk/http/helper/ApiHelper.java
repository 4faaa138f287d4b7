/*
 * Sends the SDK's Rx network requests and keeps their subscriptions so they can all be cancelled
 * together. sendRequest first runs the base class's sendRequest. It then takes the Observable from
 * the caller's OnObservableListener, applies the ioToMain transformer and a RetryWithDelay retry
 * policy, and subscribes an observer. That observer shows and hides loading on the IView and
 * routes each response to OnHttpListener by its code. Each Disposable joins a list shared by all
 * requests on the single instance, leaves it when its stream ends or errors, and cancelRequest
 * disposes and empties the whole list.
 */
package com.jalrimex.microbus.sdk.http.helper;

import com.blankj.utilcode.util.CollectionUtils;
import com.jalrimex.microbus.sdk.base.impl.IMode;
import com.jalrimex.microbus.sdk.base.impl.IView;
import com.jalrimex.microbus.sdk.bean.base.BaseBean;
import com.jalrimex.microbus.sdk.core.Constant;
import com.jalrimex.microbus.sdk.core.MicroBusSdk;
import com.jalrimex.microbus.sdk.http.exception.ExceptionHandler;
import com.jalrimex.microbus.sdk.http.impl.OnHttpListener;
import com.jalrimex.microbus.sdk.http.impl.OnObservableListener;
import com.jalrimex.microbus.sdk.http.rx.RetryWithDelay;
import com.jalrimex.microbus.sdk.http.rx.SchedulerUtil;
import com.jalrimex.microbus.sdk.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求帮助类
 */
public class ApiHelper extends BaseApiHelper {

    private static ApiHelper mApiHelper;
    /**
     * Holds the subscription of every started request that has not yet ended, across all
     * sendRequest calls.
     */
    private final List<Disposable> disposableList = new ArrayList<>();

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * racing callers from each building one.
     */
    public static ApiHelper getInstance() {
        if (mApiHelper == null) {
            synchronized (BaseApiHelper.class) {
                if (mApiHelper == null) {
                    mApiHelper = new ApiHelper();
                }
            }
        }
        return mApiHelper;
    }


    /**
     * 请求发送
     *
     * @param onObservableListener 生成被观察者接口
     * @param isLoading            是否需要显示加载进度
     * @param iMode                model类
     * @param iView                网络进度显示
     * @param listener             网络请求监听回调
     * @param <T>                  公共返回类
     */
    @Override
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> onObservableListener, boolean isLoading, IMode iMode, IView iView, OnHttpListener<T> listener) {
        super.sendRequest(onObservableListener, isLoading, iMode, iView, listener);

        // The no-argument RetryWithDelay has a retry limit of zero, so any error reaches onError
        // at once with no retry.
        onObservableListener.onObservable().compose(SchedulerUtil.ioToMain()).retryWhen(new RetryWithDelay()).subscribe(new Observer<T>() {
            private Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                // Each subscription stays in this list until it ends or cancelRequest is called. It
                // is also handed to iMode when one is given.
                mDisposable = d;
                disposableList.add(d);
                if (iMode != null) {
                    iMode.addDisPosable(d);
                }
                if (isLoading && iView != null) {
                    iView.showLoading();
                }
            }

            @Override
            public void onNext(T value) {
                // Only a code equal to Constant.SUCCESS counts as success; any other code goes to
                // onFailure with the code, the message and the whole bean.
                if (value.getCode() == Constant.SUCCESS) {
                    if (listener != null) {
                        listener.onSuccess(value);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(value.getCode(), value.getMsg(), value);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The loading view is hidden here and in onComplete even when isLoading was false.
                disposableList.remove(mDisposable);
                if (iView != null) {
                    iView.hideLoading();
                    iView.showError(ExceptionHandler.handleException(e));
                    ToastUtil.getmInstance(MicroBusSdk.mContext).showShort(ExceptionHandler.handleException(e));
                }
                if (listener != null) {
                    // OnHttpListener.onNetError is empty by default, so a listener that doesn't
                    // override it sees nothing for network errors.
                    listener.onNetError(ExceptionHandler.handleException(e));

                }
            }

            @Override
            public void onComplete() {
                disposableList.remove(mDisposable);
                if (iView != null) {
                    iView.hideLoading();
                }
            }
        });
    }

    //取消所有请求
    public void cancelRequest() {
        // Disposing stops a stream without calling onError or onComplete, so their list removals
        // never run for these; clearing the list takes their place.
        if (!CollectionUtils.isEmpty(disposableList)) {
            for (Disposable disposable : disposableList) {
                disposable.dispose();
            }
            disposableList.clear();
        }
    }
}
