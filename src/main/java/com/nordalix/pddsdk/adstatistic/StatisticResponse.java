/*
 * Holds a statistics reply's code and message, with no accessors.
 */
package com.nordalix.pddsdk.adstatistic;

/**
 * 广告统计应答，只用于日志
 */
public class StatisticResponse {
    private int code;
    private String msg;
}
