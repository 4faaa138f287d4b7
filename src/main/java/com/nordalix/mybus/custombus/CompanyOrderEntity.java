package com.nordalix.mybus.custombus;

public class CompanyOrderEntity extends GeneralParam_Custombus {
}
