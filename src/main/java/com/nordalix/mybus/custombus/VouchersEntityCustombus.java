package com.nordalix.mybus.custombus;

public class VouchersEntityCustombus extends GeneralParam_Custombus {
}
