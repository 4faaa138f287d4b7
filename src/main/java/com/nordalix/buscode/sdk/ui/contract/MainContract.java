/*
 * Declares model, view and presenter roles that add no members to IMode, IView and
 * IPresenter<View>.
 */
package com.nordalix.buscode.sdk.ui.contract;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.base.impl.IView;

// 首页
public interface MainContract {

    interface Model extends IMode {
    }

    interface View extends IView {
    }

    interface Presenter extends IPresenter<View> {
    }

}
