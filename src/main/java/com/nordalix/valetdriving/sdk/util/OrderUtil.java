/*
 * Turns an integer order status code into display text: a list label, the driver's swipe prompt,
 * and a detailed status line that differs by viewer. The three static methods share no state and
 * can be called in any order, and each returns an empty string for a code it does not handle.
 */
package com.nordalix.valetdriving.sdk.util;

/**
 * Description: 订单工具类
 */
public class OrderUtil {

    /**
     * 获取订单状态
     */
    public static String getOrderListState(int status) {
        // Starts empty so an unhandled code, such as 0 or 13, falls through the default and
        // returns "".
        String str = "";
        switch (status) {
            case 12:
                str = "平台取消";
                break;
            case 1:
                str = "待派单";
                break;
            case 2:
                str = "待接单";
                break;
            case 8:
                str = "已完成";
                break;
            case 11:
                str = "已过期";
                break;
            case 9:
                str = "乘客取消";
                break;
            case 10:
                str = "司机取消";
                break;
            // Codes 3 to 7 all share one list label, so the list cannot tell these steps apart.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                str = "进行中";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * 获取司机端右滑操作提示
     */
    public static String getOrderProcessing(int status) {
        // Only codes 2 to 7 give a prompt. For 3 to 7 it is the getOrderType driver label with the
        // swipe prefix: status 5 gives "右滑前往终点", and getOrderType(5, true, false) gives "前往终点".
        // Code 2 differs from the driver label "待出发".
        String str = "";
        switch (status) {
            case 2:
                str = "右滑确认接单";
                break;
            case 3:
                str = "右滑前往起点";
                break;
            case 4:
                str = "右滑到达起点";
                break;
            case 5:
                str = "右滑前往终点";
                break;
            case 6:
                str = "右滑到达终点";
                break;
            case 7:
                str = "右滑已线下收款";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * 获取订单状态描述
     */
    public static String getOrderType(int status, boolean isDriver,
                                      boolean isDriverStatus) {
        // For codes 1 to 6, the driver sees the label of the next step: at status 3 the driver
        // gets "前往起点", which a passenger sees at status 4. isDriverStatus is read only for codes 4
        // to 7 when isDriver is false, e.g. status 4 gives "正在前往起点" instead of "前往起点". With no
        // default, codes outside 1 to 12 return "".
        String str = "";
        switch (status) {
            case 1: // 待派单
                str = isDriver ? "待接单" : "待派单";
                break;
            case 2: // 待接单
                str = isDriver ? "待出发" : "待接单";
                break;
            case 3: // 待出发
                str = isDriver ? "前往起点" : "待出发";
                break;
            case 4: // 前往起点
                if (isDriver) {
                    str = "到达起点";
                } else if (isDriverStatus) {
                    str = "正在前往起点";
                } else {
                    str = "前往起点";
                }
                break;
            case 5: // 到达起点
                if (isDriver) {
                    str = "前往终点";
                } else if (isDriverStatus) {
                    str = "已到达起点";
                } else {
                    str = "到达起点";
                }
                break;
            case 6: // 前往目的地
                if (isDriver) {
                    str = "到达终点";
                } else if (isDriverStatus) {
                    str = "正在前往终点";
                } else {
                    str = "前往终点";
                }
                break;
            case 7: // 到达终点
                if (isDriver) {
                    str = "已线下收款";
                } else if (isDriverStatus) {
                    str = "已到达终点";
                } else {
                    str = "到达终点";
                }
                break;
            case 8: // 已完成
                // Codes 8 to 12 give the same text whatever the flags.
                str = isDriver ? "订单已完成" : "订单已完成";
                break;
            case 9: // 用户取消
                str = isDriver ? "用户已取消订单" : "用户已取消订单";
                break;
            case 10: // 司机取消
                str = isDriver ? "订单已取消" : "订单已取消";
                break;
            case 12: // 平台取消
                str = isDriver ? "平台已取消订单" : "平台已取消订单";
                break;
            case 11: // 订单已过期
                str = isDriver ? "已过期" : "已过期";
                break;
        }
        return str;
    }
}
