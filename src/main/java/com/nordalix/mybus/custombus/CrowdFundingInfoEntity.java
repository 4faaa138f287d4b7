package com.nordalix.mybus.custombus;

public class CrowdFundingInfoEntity extends GeneralParam_Custombus {
}
