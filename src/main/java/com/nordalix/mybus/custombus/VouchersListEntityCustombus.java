package com.nordalix.mybus.custombus;

public class VouchersListEntityCustombus extends GeneralParam_Custombus {
}
