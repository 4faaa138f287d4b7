package com.nordalix.mybus.custombus;

public class CarNumberListAllEntityCustomBusNew extends GeneralParam_Custombus {
}
