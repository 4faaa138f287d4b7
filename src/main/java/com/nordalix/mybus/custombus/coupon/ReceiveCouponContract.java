/*
 * Pairs the coupon screen with its presenter: each presenter request answers through the view
 * method of the same name, with a success flag.
 */
package com.nordalix.mybus.custombus.coupon;

import com.nordalix.mybus.custombus.RecevieCouponEntity;

import java.util.List;

public interface ReceiveCouponContract {
    interface View{
        void getReceiveCouponList(boolean isSuccess, List<RecevieCouponEntity> entities);
        void receiveCoupon(boolean isSuccess);
    }

    interface Presenter{
        void getReceiveCouponList();
        void receiveCoupon(String id, String activityId);
    }
}
