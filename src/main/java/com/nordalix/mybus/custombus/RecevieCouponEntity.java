package com.nordalix.mybus.custombus;

public class RecevieCouponEntity extends GeneralParam_Custombus {
}
