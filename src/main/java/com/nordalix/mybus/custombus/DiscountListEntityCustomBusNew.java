package com.nordalix.mybus.custombus;

public class DiscountListEntityCustomBusNew extends GeneralParam_Custombus {
}
