/*
 * Plain holder for one weekday choice: an id, a display text in time, and a check flag.
 */
package com.nordalix.remind.sdk.bean.remind;

/**
 * 定时提醒的星期选择项，id 0~6 为周日~周六
 */
public class TimeSelectBean {

    /**
     * Per the doc comment, the id runs 0 to 6 starting from Sunday. It is kept as a String, so
     * callers parse it, and nothing here validates the range.
     */
    private String id;
    private String time;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
