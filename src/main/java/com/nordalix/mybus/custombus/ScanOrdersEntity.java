package com.nordalix.mybus.custombus;

public class ScanOrdersEntity extends GeneralParam_Custombus {
}
