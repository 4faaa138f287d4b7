package com.nordalix.mybus.custombus;

public class CarNumberListEntityCustomBusNew extends GeneralParam_Custombus {
}
