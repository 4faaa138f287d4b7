package com.nordalix.mybus.custombus;

public class CheckTicketItemEntity extends GeneralParam_Custombus {
}
