/*
 * Groups empty View, Presenter and Model roles that add nothing beyond their base interfaces.
 */
package com.nordalix.feedback.sdk.ui.contract;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;

public interface MainContract {

    interface View extends IView {
    }

    interface Presenter extends IPresenter<View> {
    }

    interface Model extends IMode {
    }
}
