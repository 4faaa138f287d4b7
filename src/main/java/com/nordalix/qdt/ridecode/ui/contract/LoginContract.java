/*
 * Declares the login roles. The model posts mobile and password and returns the raw response
 * Observable, the presenter extracts the access token, and the view receives that token string.
 */
package com.nordalix.qdt.ridecode.ui.contract;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.base.impl.IView;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;

import io.reactivex.Observable;

public interface LoginContract {

    /**
     * 数据层
     */
    interface Model extends IMode{

        Observable<HttpResult<Object>> login(String mobile, String password);
    }

    /**
     * 逻辑导航
     */
    interface Presenter extends IPresenter<LoginContract.View>{

        void login(String mobile, String password);
    }

    /**
     * 交互层
     */
    interface View extends IView{

        void login(String token);
    }
}
