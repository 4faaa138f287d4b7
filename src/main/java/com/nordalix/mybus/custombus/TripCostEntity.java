package com.nordalix.mybus.custombus;

public class TripCostEntity extends GeneralParam_Custombus {
}
