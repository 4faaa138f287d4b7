package com.nordalix.mybus.custombus;

public class PaymentTypeEntity extends GeneralParam_Custombus {
}
