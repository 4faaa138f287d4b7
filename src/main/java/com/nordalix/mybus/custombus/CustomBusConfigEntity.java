package com.nordalix.mybus.custombus;

public class CustomBusConfigEntity extends GeneralParam_Custombus {
}
