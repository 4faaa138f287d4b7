package com.nordalix.mybus.custombus;

public class InvoiceInfoEntity extends GeneralParam_Custombus {
}
