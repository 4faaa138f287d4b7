package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：BackEventBen <br/>
 * describe: 首页返回刷新eventBus 严禁它人<br/>
 */
public class BackEventBen {
}
