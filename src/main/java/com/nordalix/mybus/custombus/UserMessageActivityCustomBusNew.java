package com.nordalix.mybus.custombus;

public class UserMessageActivityCustomBusNew extends BaseActivityCustomBusNew {
}
