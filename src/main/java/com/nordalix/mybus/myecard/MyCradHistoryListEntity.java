/*
 * Mutable reply bean: result is text matched against codes such as "1", and data stays null when
 * the reply omits it, so code reading getData has to handle null as well as an empty list.
 */
package com.nordalix.mybus.myecard;

import java.util.List;

/**
 * 卡记录查询的应答：result 1 成功，data 为记录
 */
public class MyCradHistoryListEntity {

    private String result;
    private String message;
    private List<MyCardHistoryEntity> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<MyCardHistoryEntity> getData() {
        return data;
    }

    public void setData(List<MyCardHistoryEntity> data) {
        this.data = data;
    }
}
