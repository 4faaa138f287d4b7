package com.nordalix.mybus.custombus;

public class FriendEntityCustomBusNew extends GeneralParam_Custombus {
}
