package com.nordalix.mybus.custombus;

public class RunDateEntityCustomBusNew extends GeneralParam_Custombus {
}
