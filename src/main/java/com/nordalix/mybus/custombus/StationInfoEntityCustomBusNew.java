package com.nordalix.mybus.custombus;

public class StationInfoEntityCustomBusNew extends GeneralParam_Custombus {
}
