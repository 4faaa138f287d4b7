package com.nordalix.mybus.custombus;

public class RouteCollectionActivity extends BaseActivityCustomBusNew {
}
