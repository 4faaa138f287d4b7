/*
 * Base presenter that holds a model and a view between attachView and detachView. Attaching stores
 * the view and builds the model. When the view is a LifecycleOwner, it registers the presenter,
 * and a model that is a LifecycleObserver, with the view's lifecycle. It also registers with the
 * default EventBus when useEventBus is true. Detaching undoes these steps, clears collected Rx
 * subscriptions and nulls model and view. A simple page cursor is kept for paged loading.
 */
package com.nordalix.adclean.sdk.base.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.nordalix.adclean.sdk.base.impl.IMode;
import com.nordalix.adclean.sdk.base.impl.IPresenter;
import com.nordalix.adclean.sdk.base.impl.IView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<M extends IMode, V extends IView> implements LifecycleObserver,IPresenter<V> {

    protected M model;

    protected V view;

    private CompositeDisposable mCompositeDisposable;

    /**
     * The page cursor starts at page 1 with 10 items per page; after resetPage and two addPage
     * calls, indexPage is 3.
     */
    private int pageSize = 10;

    private int indexPage = 1;



    /**
     * 创建Model
     * @return Model
     */
    protected M createModel() {
        // By default returns the current model field, which is null on the first attach unless a
        // subclass overrides this to build one.
        return model;
    }
    protected boolean useEventBus(){
        return false;
    }
    /**
     * 设置关联view
     *
     * @param view 当前页面view
     */
    @Override
    public void attachView(V view) {
        this.view = view;
        this.model = createModel();
        if(this.view instanceof LifecycleOwner){
            ((LifecycleOwner) this.view).getLifecycle().addObserver(this);
            if (model!=null && model instanceof LifecycleObserver){
                ((LifecycleOwner)this.view).getLifecycle().addObserver((LifecycleObserver) model);
            }
        }
        // useEventBus must answer the same at attach and detach, since detachView uses it to
        // decide whether to unregister.
        if(useEventBus()){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 设置解除关联
     */
    @Override
    public void detachView() {
        if(useEventBus()){
            EventBus.getDefault().unregister(this);
        }
        // Subscriptions are disposed first, so pending Rx callbacks stop before model and view are
        // nulled.
        unDispose();
        if (model != null) {
            model.onDetach();
        }
        // This needs view still set, so it runs before view is cleared below.
        if (this.view instanceof LifecycleOwner) {
            ((LifecycleOwner) this.view).getLifecycle().removeObserver(this);
            if (model instanceof LifecycleObserver) {
                ((LifecycleOwner) this.view).getLifecycle().removeObserver((LifecycleObserver) model);
            }
        }
        this.model=null;
        this.view = null;
        mCompositeDisposable = null;
    }

    /**
     * 是否绑定了View
     * @return 是否已绑定
     */
    private boolean isViewAttached() {
        return view != null;
    }

    /**
     * 检查是否已经绑定
     */
    protected void checkViewAttached() {
        // Throws when view is null, i.e. before attachView or after detachView.
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    private static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call IPresenter.attachView(IBaseView) before" +
                    " requesting data to the IPresenter");
        }
    }


    /**
     * 添加线程管理到方法中
     * @param disposable 需要管理的 Disposable
     */
    protected void addDisposable(Disposable disposable) {
        // Created lazily, so after detachView has nulled it, the next add builds a new container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Null disposables are skipped rather than added.
        if(disposable!=null){
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 解绑线程
     */
    private void unDispose() {
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription, then the container is dropped.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getIndexPage() {
        return indexPage;
    }

    public void setIndexPage(int indexPage) {
        this.indexPage = indexPage;
    }

    public void resetPage(){
        indexPage=1;
    }

    public void addPage(){
        indexPage++;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner){
        owner.getLifecycle().removeObserver(this);
    }
}
