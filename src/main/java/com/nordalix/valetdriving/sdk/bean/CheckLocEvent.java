package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：CheckLocEvent <br/>
 * describe: 校验定位权限eventBus<br/>
 */
public class CheckLocEvent {
}
