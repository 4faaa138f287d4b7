package com.nordalix.mybus.custombus;

public class DatePassangerInfo extends GeneralParam_Custombus {
}
