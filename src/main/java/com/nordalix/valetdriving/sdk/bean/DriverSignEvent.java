/*
 * Carries a sign-state result and a refresh flag. Each setter returns the same instance, so an
 * event can be built and filled in one chained expression.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：DriverSignEvent <br/>
 * describe: 签约成功 更改签约状态 eventBus<br/>
 */
public class DriverSignEvent {
    //是否需主动刷新消息
    private boolean refresh;
    /**
     * {@link com.nordalix.valetdriving.sdk.core.CommonConstant#SIGNED} 已签约
     * {@link com.nordalix.valetdriving.sdk.core.CommonConstant#UNSGIN} 未签约
     */
    private int signResult;

    public boolean isRefresh() {
        return refresh;
    }

    public DriverSignEvent setRefresh(boolean refresh) {
        this.refresh = refresh;
        return this;
    }

    /**
     * Returns 0 until setSignResult runs, which equals CommonConstant.UNSGIN, so an event built
     * without it reads as unsigned.
     */
    public int getSignResult() {
        return signResult;
    }

    public DriverSignEvent setSignResult(int signResult) {
        this.signResult = signResult;
        return this;
    }
}
