package com.nordalix.mybus.custombus;

public class CheckTicketRespEntity extends GeneralParam_Custombus {
}
