/*
 * Getters only: Gson fills the fields by reflection, and data stays null when the reply has none,
 * which MyEcardMainActivity replaces with an empty list.
 */
package com.nordalix.mybus.myecard;

import java.util.List;

/**
 * 我绑定的公交卡列表：result 1 成功，1002 未登录；data 为卡片
 */
public class MyCardInfoListEntity {

    private String result;
    private String message;
    private List<MyCardInfoEntitiy> data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<MyCardInfoEntitiy> getData() {
        return data;
    }
}
