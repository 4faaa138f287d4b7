/*
 * Holds static state shared by health-code screens: the server base address and a mutable list of
 * configuration entries.
 */
package com.nordalix.mybus.healthcode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//健康码
public class CommonfunctionForHealthCode  implements Serializable {

    public static String address = "https://pt.busapp.example/TravelServer";

    public static List<HealthCodeConfigEntity> configEntityList = new ArrayList<HealthCodeConfigEntity>();

}
