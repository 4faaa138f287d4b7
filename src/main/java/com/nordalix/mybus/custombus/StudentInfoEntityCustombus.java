package com.nordalix.mybus.custombus;

public class StudentInfoEntityCustombus extends GeneralParam_Custombus {
}
