package com.nordalix.mybus.custombus;

public class CompanyOrderListEntity extends GeneralParam_Custombus {
}
