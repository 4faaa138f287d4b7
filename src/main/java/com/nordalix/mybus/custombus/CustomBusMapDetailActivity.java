package com.nordalix.mybus.custombus;

public class CustomBusMapDetailActivity extends BaseActivityCustomBusNew {
}
