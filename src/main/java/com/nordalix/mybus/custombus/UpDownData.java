package com.nordalix.mybus.custombus;

public class UpDownData extends GeneralParam_Custombus {
}
