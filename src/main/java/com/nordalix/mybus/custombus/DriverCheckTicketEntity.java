package com.nordalix.mybus.custombus;

public class DriverCheckTicketEntity extends GeneralParam_Custombus {
}
