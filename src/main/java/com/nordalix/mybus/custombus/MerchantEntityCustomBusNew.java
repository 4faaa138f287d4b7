package com.nordalix.mybus.custombus;

public class MerchantEntityCustomBusNew extends GeneralParam_Custombus {
}
