package com.nordalix.mybus.custombus.passengerinfo;

public class PassengerInfoUpdateActivity extends com.nordalix.mybus.custombus.BaseActivityCustomBusNew {
}
