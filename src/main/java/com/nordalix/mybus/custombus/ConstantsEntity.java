package com.nordalix.mybus.custombus;

public class ConstantsEntity extends GeneralParam_Custombus {
}
