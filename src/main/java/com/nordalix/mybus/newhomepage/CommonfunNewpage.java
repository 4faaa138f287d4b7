/*
 * Holds three static lists of channel entities for the whole process, which ChannelActivity edits
 * in place and its grid adapters display.
 */
package com.nordalix.mybus.newhomepage;

import com.nordalix.mybus.utils.BaiDuPDEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonfunNewpage {
    public static List<BaiDuPDEntity> pingdaoList = new ArrayList<>();//频道表
    public static List<BaiDuPDEntity> pingdaoList_channel = new ArrayList<>();//已选频道
    public static List<BaiDuPDEntity> pingdaoList_other = new ArrayList<>();//其他频道
}
