/*
 * Declares empty model, view and presenter interfaces, so each carries only the members of the
 * base interface it extends.
 */
package com.nordalix.remind.sdk.ui.contract;

import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.base.impl.IView;

public interface MainContract {

    interface Model extends IMode {

    }

    interface View extends IView {
    }

    interface Presenter extends IPresenter<View> {

    }
}
