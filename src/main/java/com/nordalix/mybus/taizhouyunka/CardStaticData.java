/*
 * Holds shared values for the card screens: the server state codes 1 to 8, which
 * CardRefundActivity matches as literal numbers, the "1000" success code compared with response
 * codes, and static configuration slots.
 */
package com.nordalix.mybus.taizhouyunka;

import com.nordalix.mybus.taizhouyunka.entity.TzConfigEntity;

public class CardStaticData {

    //正常状态
    public static int STATE_NORMAL = 1;
    //退卡中状态
    public static int STATE_CARD_REFUNDING = 2;
    //冻结状态
    public static int STATE_FREEZE = 3;
    //欠款状态
    public static int STATE_ARREARS = 4;
    //审核中状态
    public static int STATE_CHECKING = 5;
    //已审核
    public static int STATE_CHECKED= 6;
    //退款中
    public static int STATE_REFENDING = 7;
    //已退卡
    public static int STATE_CARD_REFUNDED = 8;
    public static  String CARD_NOT_EXISTS = "card-not-exists";

    /**
     * One slot for each base URL, old and new; as static fields they stay null until something
     * assigns them.
     */
    public static TzConfigEntity tzConfigEntity;
    public static TzConfigEntity tzNewConfigEntity;
    public static final String TRAVEL = "travel";
    public static final String RECHARGE = "recharge";
    public static final String APPLY_CARD = "applyCard";
    public static final String SUCCESS_CODE = "1000";

    public static final int TYPE_NEW = 1;
    public static final int TYPE_OLD = 0;

    public static final String TYPE_NEW_CARD = "newCard";
}
