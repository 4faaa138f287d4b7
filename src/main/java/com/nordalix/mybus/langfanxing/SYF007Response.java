package com.nordalix.mybus.langfanxing;

/**
 * 公交云卡平台交易（SYF007）的应答
 */
public class SYF007Response {
}
