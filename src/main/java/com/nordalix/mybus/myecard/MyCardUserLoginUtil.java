/*
 * Builds a login body from the current token, city code and phone, and sends it once on the io
 * scheduler; the reply is ignored and errors are only printed.
 */
package com.nordalix.mybus.myecard;

import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.httppool.HttpProcessor;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 用户登录后同步登录公交卡服务，结果只影响服务端，不改界面
 */
public class MyCardUserLoginUtil {

    public static void userLogin() {
        // Values are read when userLogin runs, so it has to be called after HttpProcessor holds
        // the signed-in token and phone.
        MyRequsetBodyEntity body = new MyRequsetBodyEntity(MyApplication.getInstance());
        body.setAccessToken(HttpProcessor.userToken);
        body.setCityCode(CommonFunctions.CityCode);
        body.setPhone(HttpProcessor.getUserPhone());
        body.setOpType("login");
        // There is no observeOn, so onNext and onError run on an io thread, which works because
        // neither touches views.
        MyCardRetorfitUtil.getInstance().create(MyCardInferface.class).userLogin(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<MyCardGeneralEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(MyCardGeneralEntity entity) {
                    }
                });
    }
}
