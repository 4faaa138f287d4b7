package com.nordalix.mybus.custombus;

public class DBExecuteTickets {
}
