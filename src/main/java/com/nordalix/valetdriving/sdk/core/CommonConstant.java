/*
 * Holds the SDK's shared values in static fields. Fixed int and String codes cover sign, page and
 * order states. Mutable fields hold the user, location, order flags and pending-order data. The
 * mutable fields are plain statics shared by every caller in the process, so each reader sees
 * whatever the last writer stored; ValetDrivingSdk.startDriverSignActivity is one writer of mobile
 * and cityCode.
 */
package com.nordalix.valetdriving.sdk.core;

import android.Manifest;

import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * fileName：CommonConstant <br/>
 * describe: 全局数据常量类<br/>
 */
public class CommonConstant {

    //签约成功 / 未签约 / 正在服务中
    public static final int SIGN_IN = 1;
    /**
     * SIGN_IN/SIGN_OUT and SIGNED/UNSGIN share the values 1 and 0, so an int 1 alone cannot tell
     * which pair it came from; SERVING 2 exists only in the first set.
     */
    public static final int SIGN_OUT = 0;
    public static final int SERVING = 2;
    public static final int SIGNED = 1;
    public static final int UNSGIN = 0;

    //底部两个页面
    public static final int PAGE_HOME = 0;
    public static final int PAGE_SETTING = 1;

    //最大的弹窗级别 最高级别弹窗
    public static int DIALOG_PRIORITY_MAX = 1000;

    //订单状态 0：空闲 1：待应答 2：已应答 3：等待代驾开始 4：代驾行程中 5：到达目的地 6：进行中 7：支付中 8：已结束 9：乘客取消
    public static final int ORDER_EMPTY = 0;
    /**
     * Codes 10 to 12 extend the 0 to 9 list in the comment above; ValetDrivingSdk.playSound reuses
     * 9 and 12 as the user-cancel and platform-cancel sound types.
     */
    public static final int ORDER_DISPATCH = 1;
    public static final int ORDER_RECEIVE = 2;
    public static final int ORDER_WAIT_START = 3;
    public static final int ORDER_START = 4;
    public static final int ORDER_START_ARRIVE = 5;
    public static final int ORDER_PROCESSING = 6;
    public static final int ORDER_PAYING = 7;
    public static final int ORDER_FINISH = 8;
    public static final int ORDER_USER_CANCEL = 9;
    public static final int ORDER_DRIVER_CANCEL = 10; //代驾端取消
    public static final int ORDER_OUT_DATE = 11; //已过期
    public static final int ORDER_PLATFORM_CANCEL = 12; //平台取消
    //订单类型 正在进行 / 待接单
    public static final String TYPE_PROCESSING = "inProgress";
    public static final String TYPE_WAITING = "waitAccept";
    //启动地图时间戳
    public static long mapTouchTime;

    //最后一次定位经纬度
    public static double mLastLocLat, mLastLocLng;

    //全局变量
    public static String mobile = "";
    /**
     * Stays empty until startDriverSignActivity copies the caller's values in.
     */
    public static String cityCode = "";
    public static String channel = "MYBUS";

    /**
     * Coordinates stored as text, starting at "0", kept apart from the double fields mLastLocLat
     * and mLastLocLng above.
     */
    public static String curLng = "0";
    public static String curLat = "0";
    public static String angle="";
    public static String speed="";
    //司机信息
    public static DriverInfoBean driverInfoBean;
    //进行中订单
    public static boolean inProgressFlag;
    //待接单
    public static boolean waitOrderFlag;
    //距离目的地距离
    public static long distanceToDest;

        /**
         * Constant key strings; their text has to stay stable for any data already stored or
         * looked up under them.
         */
        public static final String DRIVER_ID = "driverId";
        public static final String DRIVER_INFO = "driverInfo";
        public static final String ADVERTISE_MSG_CACHE_BEAN = "advertiseMsgBean";

    //定位权限字段
    public static final String[] locatPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    //打电话权限字段
    public static final String[] dialPermission = {
            Manifest.permission.CALL_PHONE
    };
    //存放待抢单数据
    public static List<Map<String,String>> orderNewMapList=new ArrayList<>();
}
