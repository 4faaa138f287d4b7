package com.nordalix.mybus.custombus;

public class DamdedInfoEntitiy extends GeneralParam_Custombus {
}
