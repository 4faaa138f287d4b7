/*
 * Carries one closeRefresh flag; because a boolean field starts false, a plain new RefreshEvent()
 * gives the default refresh-animation case.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：RefreshEvent <br/>
 * describe: 判断签约状态eventBus<br/>
 */
public class RefreshEvent {
    //是否是关闭刷新动画 默认刷新动画
    private boolean closeRefresh;

    public boolean isCloseRefresh() {
        return closeRefresh;
    }

    public RefreshEvent setCloseRefresh(boolean closeRefresh) {
        this.closeRefresh = closeRefresh;
        return this;
    }
}
