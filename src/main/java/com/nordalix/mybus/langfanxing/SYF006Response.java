package com.nordalix.mybus.langfanxing;

/**
 * 公交云卡账户交易（SYF006）的应答
 */
public class SYF006Response {
}
