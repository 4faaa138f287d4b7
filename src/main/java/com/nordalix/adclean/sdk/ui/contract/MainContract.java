/*
 * Declares empty view, presenter and model roles for the main screen, none adding members beyond
 * its base interface.
 */
package com.nordalix.adclean.sdk.ui.contract;

import com.nordalix.adclean.sdk.base.impl.IMode;
import com.nordalix.adclean.sdk.base.impl.IPresenter;
import com.nordalix.adclean.sdk.base.impl.IView;

public interface MainContract {
    interface View extends IView {

    }

    interface Presenter extends IPresenter<View> {

    }

    interface Model extends IMode {

    }
}
