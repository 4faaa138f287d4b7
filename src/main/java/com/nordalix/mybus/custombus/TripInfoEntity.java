package com.nordalix.mybus.custombus;

public class TripInfoEntity extends GeneralParam_Custombus {
}
