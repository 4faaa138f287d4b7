package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：DataReloadEvent   首页加载完成后,加载数据eventBus <br/>
 * describe: 透吧加载数据 不能随意使用,里面会根据参数请求数据<br/>
 */
public class DataReloadEvent {
}
