package com.nordalix.mybus.langfanxing;

/**
 * 钱包账户注销（SJSW34）的应答
 */
public class SJSW34Response {
}
