package com.nordalix.mybus.custombus;

public class StationInfoListEntityCustomBusNew extends GeneralParam_Custombus {
}
