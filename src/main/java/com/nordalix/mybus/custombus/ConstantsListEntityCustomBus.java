package com.nordalix.mybus.custombus;

public class ConstantsListEntityCustomBus extends GeneralParam_Custombus {
}
