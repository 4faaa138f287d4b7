/*
 * City entry from the server. Only check has a setter, and it marks the city picked in a local
 * list.
 */
package com.nordalix.bustravel.sdk.bean.bustravel;

/**
 * 开通公交游的城市；check 为本地的选中状态
 */
public class CityInfoBean {
    private String cityCode;
    private String cityName;
    private String title;
    private boolean check;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
