/*
 * Immutable event carrying the WxInfoEntity from an authorization, fixed when constructed.
 */
package com.nordalix.mybus.event;

import com.nordalix.mybus.entity.WxInfoEntity;

/**
 * H5 微信登录授权得到的用户信息
 */
public class WxAuthEvent {
    private final WxInfoEntity wxInfoEntity;

    public WxAuthEvent(WxInfoEntity wxInfoEntity) {
        this.wxInfoEntity = wxInfoEntity;
    }
}
