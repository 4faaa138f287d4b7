package com.nordalix.mybus.custombus;

public class OrderInfoEntityCustomBusNew extends GeneralParam_Custombus {
}
