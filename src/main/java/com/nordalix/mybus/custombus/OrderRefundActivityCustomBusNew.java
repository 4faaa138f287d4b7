package com.nordalix.mybus.custombus;

public class OrderRefundActivityCustomBusNew extends BaseActivityCustomBusNew {
}
