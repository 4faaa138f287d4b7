package com.nordalix.mybus.custombus;

public class CarNumberListActivityCustomBusNew extends BaseActivityCustomBusNew {
}
