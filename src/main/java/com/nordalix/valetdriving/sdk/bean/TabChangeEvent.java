package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：TabChangeEvent <br/>
 * describe: 底部切换tab eventBus<br/>
 */
public class TabChangeEvent {
}
