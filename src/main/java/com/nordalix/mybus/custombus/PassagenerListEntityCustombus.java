package com.nordalix.mybus.custombus;

public class PassagenerListEntityCustombus extends GeneralParam_Custombus {
}
