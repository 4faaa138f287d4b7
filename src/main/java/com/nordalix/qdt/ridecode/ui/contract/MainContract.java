/*
 * Declares empty model, presenter and view roles for the main screen, so MainPresenter and
 * MainModel only inherit base MVP behaviour.
 */
package com.nordalix.qdt.ridecode.ui.contract;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.base.impl.IView;

public interface MainContract {

    /**
     * 数据层
     */
    interface Model extends IMode{
    }

    /**
     * 逻辑导航
     */
    interface Presenter extends IPresenter<MainContract.View>{
    }

    /**
     * 交互层
     */
    interface View extends IView{
    }
}
