package com.nordalix.mybus.custombus;

public class FaceCameraActivity extends BaseActivityCustomBusNew {
}
