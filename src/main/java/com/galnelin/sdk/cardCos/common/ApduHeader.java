/*
 * Holds a command's class, instruction, P1, P2, P3 and Lc as strings that start empty, so a field
 * that is never filled stays "" rather than null.
 */
package com.galnelin.sdk.cardCos.common;

/**
 * 指令头：各字段是两位十六进制串，分发时按位置填入
 */
public class ApduHeader {
    public String cla = "";
    public String ins = "";
    public String p1 = "";
    public String p2 = "";
    public String p3 = "";
    public String lc = "";
}
