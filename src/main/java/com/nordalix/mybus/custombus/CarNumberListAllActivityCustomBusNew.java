package com.nordalix.mybus.custombus;

public class CarNumberListAllActivityCustomBusNew extends BaseActivityCustomBusNew {
}
