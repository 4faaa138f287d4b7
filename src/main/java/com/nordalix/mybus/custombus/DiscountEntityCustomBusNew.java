package com.nordalix.mybus.custombus;

public class DiscountEntityCustomBusNew extends GeneralParam_Custombus {
}
