package com.nordalix.mybus.custombus;

public class OrderNumEntity extends GeneralParam_Custombus {
}
