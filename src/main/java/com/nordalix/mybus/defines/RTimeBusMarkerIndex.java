/*
 * Groups a bus report with its map marker, nearest track point index and heading.
 */
package com.nordalix.mybus.defines;

import com.nordalix.mybus.mapsearch.SmoothMarker;

//辅助标记，与RTimeBus相关的
public class RTimeBusMarkerIndex
{
    public RTimeBus rTimeBus = null;
    public SmoothMarker smoothMarker = null;
    public int nearestNiheIndex = 0;
    public float angle = 0;
}
