package com.nordalix.mybus.custombus;

public class IntegralListEntity extends GeneralParam_Custombus {
}
