package com.nordalix.mybus.custombus;

public class XDFaceUtil {
}
