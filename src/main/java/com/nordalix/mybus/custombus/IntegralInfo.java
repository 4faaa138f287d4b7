package com.nordalix.mybus.custombus;

public class IntegralInfo extends GeneralParam_Custombus {
}
