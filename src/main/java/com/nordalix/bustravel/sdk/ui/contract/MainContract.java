/*
 * Empty View, Presenter and Model contracts that only attach the main screen to the shared IView,
 * IPresenter and IMode base types.
 */
package com.nordalix.bustravel.sdk.ui.contract;

import com.nordalix.bustravel.sdk.base.impl.IMode;
import com.nordalix.bustravel.sdk.base.impl.IPresenter;
import com.nordalix.bustravel.sdk.base.impl.IView;

/**
 * 主契约文件
 */
public interface MainContract {
    interface View extends IView {

    }

    interface Presenter extends IPresenter<View> {

    }

    interface Model extends IMode {

    }

}
