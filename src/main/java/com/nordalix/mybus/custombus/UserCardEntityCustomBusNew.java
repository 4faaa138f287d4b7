package com.nordalix.mybus.custombus;

public class UserCardEntityCustomBusNew extends GeneralParam_Custombus {
}
