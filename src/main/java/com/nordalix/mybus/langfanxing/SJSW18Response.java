package com.nordalix.mybus.langfanxing;

/**
 * 他行卡绑定与解绑（SJSW18）的应答
 */
public class SJSW18Response {
}
