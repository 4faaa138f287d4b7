package com.nordalix.mybus.custombus;

public class UnRunDateEntityCustomBusNew extends GeneralParam_Custombus {
}
