package com.nordalix.mybus.custombus;

public class MerchantEntity extends GeneralParam_Custombus {
}
