/*
 * Immutable event carrying the WxInfoEntity from an authorization, fixed when constructed.
 */
package com.nordalix.mybus.event;

import com.nordalix.mybus.entity.WxInfoEntity;

/**
 * 提现古力时微信授权得到的用户信息
 */
public class GuLiWxAuthEvent {
    private final WxInfoEntity wxInfoEntity;

    public GuLiWxAuthEvent(WxInfoEntity wxInfoEntity) {
        this.wxInfoEntity = wxInfoEntity;
    }
}
