package com.nordalix.mybus.langfanxing;

/**
 * 建行卡绑定与解绑（SJSW08）的应答
 */
public class SJSW08Response {
}
