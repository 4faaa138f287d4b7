package com.nordalix.mybus.custombus;

public class StudentInfoListCustombus extends GeneralParam_Custombus {
}
