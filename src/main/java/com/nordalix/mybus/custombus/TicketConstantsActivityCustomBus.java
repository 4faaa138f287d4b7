package com.nordalix.mybus.custombus;

public class TicketConstantsActivityCustomBus extends BaseActivityCustomBusNew {
}
