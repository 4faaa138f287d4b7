package com.nordalix.mybus.custombus;

public class PayStyleEntityCustombusNew extends GeneralParam_Custombus {
}
