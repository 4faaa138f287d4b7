package com.nordalix.mybus.custombus;

public class TripEntity extends GeneralParam_Custombus {
}
