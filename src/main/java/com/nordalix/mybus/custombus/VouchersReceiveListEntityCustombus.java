package com.nordalix.mybus.custombus;

public class VouchersReceiveListEntityCustombus extends GeneralParam_Custombus {
}
