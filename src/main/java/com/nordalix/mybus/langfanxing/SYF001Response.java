package com.nordalix.mybus.langfanxing;

/**
 * 公交云卡开通（SYF001）的应答
 */
public class SYF001Response {
}
