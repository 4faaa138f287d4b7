package com.nordalix.mybus.custombus;

public class StationPassangerInfoList extends GeneralParam_Custombus {
}
