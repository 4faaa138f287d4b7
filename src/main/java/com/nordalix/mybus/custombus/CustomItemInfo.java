package com.nordalix.mybus.custombus;

public class CustomItemInfo extends GeneralParam_Custombus {
}
