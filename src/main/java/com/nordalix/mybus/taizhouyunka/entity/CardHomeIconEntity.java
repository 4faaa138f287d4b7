/*
 * Pairs an icon with its label for one entry on the cloud card home page.
 */
package com.nordalix.mybus.taizhouyunka.entity;

/**
 * 云卡首页的一个功能入口：图标和文字
 */
public class CardHomeIconEntity {

    /**
     * The icon is an int reference, not a loaded image, and defaults to 0 when unset.
     */
    private int iconImg;
    private String iconStr;

    public int getIconImg() {
        return iconImg;
    }

    public void setIconImg(int iconImg) {
        this.iconImg = iconImg;
    }

    public String getIconStr() {
        return iconStr;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }
}
