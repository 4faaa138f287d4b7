package com.nordalix.mybus.custombus;

public class InfoMessageEntityCustomBus extends GeneralParam_Custombus {
}
