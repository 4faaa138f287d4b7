package com.nordalix.mybus.custombus;

public class ClassInfoEntity extends GeneralParam_Custombus {
}
