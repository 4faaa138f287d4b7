package com.nordalix.mybus.custombus;

public class HistoryInfoEntity extends GeneralParam_Custombus {
}
