/*
 * Holds one cancellation reason option: id and message come with the option, while select is a
 * local flag that starts false and changes only through setSelect.
 */
package com.nordalix.valetdriving.sdk.bean.order;

/**
 * fileName：OrderCancelResonBean <br/>
 * describe: 订单取消理由<br/>
 */
public class OrderCancelResonBean {
    private String id;
    // 取消理由
    private String message;
    // 是否选中(本地)
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
