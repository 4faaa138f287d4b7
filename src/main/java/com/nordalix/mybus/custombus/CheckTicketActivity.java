package com.nordalix.mybus.custombus;

public class CheckTicketActivity extends BaseActivityCustomBusNew {
}
