/*
 * MVP base activity. It creates the presenter in initViews, attaches itself as the view, and on
 * destroy detaches the presenter and drops the reference. The three message methods show a short
 * toast, and the loading methods do nothing.
 */
package com.nordalix.ad.sdk.base;

import com.nordalix.ad.sdk.base.impl.IPresenter;
import com.nordalix.ad.sdk.base.impl.IView;
import com.nordalix.common.sdk.util.ToastUtil;

public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView {
  protected P presenter;

  /**
   * 创建presenter
   */
  protected abstract P createPresenter();

  @Override
  protected int getLayoutResId() {
    // BaseActivity passes this value to setContentView, so a subclass that shows a layout
    // overrides it.
    return 0;
  }

  @Override
  protected void initViews() {
    super.initViews();
    // Created in initViews, so the presenter exists before initListeners and initData run. A null
    // presenter is allowed and is never attached.
    presenter = createPresenter();
    if (presenter != null) { // 绑定View
      // The cast is unchecked, so a subclass must itself implement V.
      presenter.attachView((V) this);
    }
  }

  @Override
  public void showError(String msg) {
    ToastUtil.getmInstance(this).showShort(msg);
  }

  @Override
  public void showDefaultMsg(String msg) {
    ToastUtil.getmInstance(this).showShort(msg);
  }

  @Override
  public void showMsg(String msg) {
    ToastUtil.getmInstance(this).showShort(msg);
  }

  @Override
  public void showLoading() {

  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void showTextLoading(String msg) {

  }

  @Override
  public void hideTextLoading() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (null != presenter) {
      presenter.detachView();
      presenter = null;
    }
  }
}
