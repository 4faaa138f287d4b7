/*
 * Process-wide static state shared by the chartered-car screens: backend base URL, key, a
 * config-read flag, the two chosen cars and the city config. It also has a helper that turns
 * strings into list-item maps. Any screen can change these statics.
 */
package com.nordalix.mybus.charteredcar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonfunForCharteresCar {

    public static String addressUrl = "https://carservice.example/CustomBusBC/api/";

    public static String desKey = "CHANGEME";

    public static boolean readConfig = false;

    public static ChatreredCarBusEntity chooseBCCar;

    public static ChatreredCarBusEntity chooseZCCar;

    public static CharteredCarCityConfigEntity config;

    /**
     * Makes one map per string, with "itemname" and "itemselected" set to "1" or "0". For example,
     * {"A","B"} with selIndexs [1] and needsuffix true gives ["1：A","0"] and ["2：B","1"].
     * contains(i) boxes i, so it matches by value.
     */
    public static List<Map<String, Object>> getHashMapDataArrayFrmStrings(String[] list, List<Integer> selIndexs, boolean needsuffix) {
        List<Map<String, Object>> modelsList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < list.length; i++) {
            String whellname = list[i];
            if (needsuffix) whellname = (i + 1) + "：" + list[i];
            Map<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("itemname", whellname);
            if (selIndexs.contains(i)) {
                itemMap.put("itemselected", "1");
            } else {
                itemMap.put("itemselected", "0");
            }
            modelsList.add(itemMap);
        }
        return modelsList;
    }

}
