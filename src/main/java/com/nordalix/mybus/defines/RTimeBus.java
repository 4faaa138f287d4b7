/*
 * Holds one real-time bus report: its position, the station it relates to, its distance and
 * heading along the route track, and text fields such as crowding and run type. clone() copies
 * every field through the setters, while serialize() and deserialize() convert a subset of the
 * fields to and from a byte layout built with DataOutputStream. The write order in serialize() is
 * the read order in deserialize(), so the two must change together. deserialize() accepts buffers
 * that end early and leaves the later fields at their defaults.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RTimeBus
{
    private String stationName = "";
    private String statusType = "";
    /**
     * 999 remains the value when no index is set or read.
     */
    private int index = 999;
    private String busNumber = "";  //车辆号
    private String crowdedStatus = "";    //车层拥挤度
    private double station_lat;
    private double station_lng;
    private double bus_lat;
    private double bus_lng;
    /**
     * -1 marks that no track distance is known; deserialize() keeps it when the buffer ends before
     * this field.
     */
    private double busToStationNiheDistance = -1;   //车辆到它站点的带有轨迹的距离
    /**
     * -1 likewise means no matched track point.
     */
    private int nihePointIndex = -1;    //对应的轨迹点的索引
    private double angle = 0;   //车辆图标方向与正北方向的夹角
    private String routeNumber = "";     //线路ID
    private String upperOrDown = "";
    private int busIcon = -1;   //车辆图标内型

    private RouteRTimeInfo routeRTimeInfo;  //辅助标记对应的线路
    private long _recTime = 0;  //收到时间

    private String runType="";//运行类型

    private String busType="";//车的类型

    private String sectionStation="";//断面站点

    private String personNumOnBus="";//车上人数


    private String busRaoXingTips="";//车辆绕行提示

    /**
     * Copies field by field; strings are immutable, so the only shared state between the two
     * copies is the routeRTimeInfo reference.
     */
    @Override
    public RTimeBus clone()
    {
        RTimeBus rTimeBus = new RTimeBus();
        rTimeBus.setStationName( getStationName());
        rTimeBus.setStatusType( getStatusType());
        rTimeBus.setIndex( getIndex());
        rTimeBus.setStation_lat( getStation_lat());
        rTimeBus.setStation_lng( getStation_lng());
        rTimeBus.setBus_lat( getBus_lat());
        rTimeBus.setBus_lng( getBus_lng());
        rTimeBus.setBusNumber( getBusNumber());
        rTimeBus.setCrowdedStatus( getCrowdedStatus());
        rTimeBus.setBusToStationNiheDistance( getBusToStationNiheDistance());
        rTimeBus.setNihePointIndex( getNihePointIndex());
        rTimeBus.setAngle( getAngle());
        rTimeBus.setRouteNumber( getRouteNumber());
        rTimeBus.setUpperOrDown( getUpperOrDown());
        rTimeBus.setBusIcon( getBusIcon());
        rTimeBus.setRouteRTimeInfo( getRouteRTimeInfo());
        rTimeBus.set_recTime( get_recTime());
        rTimeBus.setBusType(getBusType());
        rTimeBus.setRunType(getRunType());
        rTimeBus.setSectionStation(getSectionStation());
        rTimeBus.setPersonNumOnBus(getPersonNumOnBus());

        rTimeBus.setBusRaoXingTips( getBusRaoXingTips());
        return rTimeBus;
    }

    /**
     * Layout: stationName, statusType, index, station and bus coordinates as doubles, busNumber,
     * crowdedStatus, distance, point index, angle, receive time, then the five later text fields.
     * Strings use writeUTF, which writes a two-byte length plus modified UTF-8. routeNumber,
     * upperOrDown, busIcon and routeRTimeInfo are not written, so they come back with their
     * defaults after a round trip.
     */
    public byte[] serialize()
    {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try
        {
            dataOutputStream.writeUTF(stationName);
            dataOutputStream.writeUTF(statusType);
            dataOutputStream.writeInt(index);
            dataOutputStream.writeDouble(station_lat);
            dataOutputStream.writeDouble(station_lng);
            dataOutputStream.writeDouble(bus_lat);
            dataOutputStream.writeDouble(bus_lng);
            dataOutputStream.writeUTF(busNumber);
            dataOutputStream.writeUTF(crowdedStatus);
            dataOutputStream.writeDouble(busToStationNiheDistance);
            dataOutputStream.writeInt(nihePointIndex);
            dataOutputStream.writeDouble(angle);
            dataOutputStream.writeLong(_recTime);
            dataOutputStream.writeUTF(busType);
            dataOutputStream.writeUTF(runType);
            dataOutputStream.writeUTF(sectionStation);
            dataOutputStream.writeUTF(personNumOnBus);
            dataOutputStream.writeUTF(busRaoXingTips);

            // Closing a ByteArrayOutputStream leaves its contents intact, so toByteArray() below
            // still returns everything written.
            byteArrayOutputStream.close();
            dataOutputStream.close();
        }
        catch (Exception e)
        {
            // A write error, such as writeUTF on a null string or on one over 65535 encoded bytes,
            // is printed, and the bytes written before it are returned.
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Each field is assigned as soon as it is read, so an early end of the buffer leaves a partly
     * filled object rather than null. A null buf makes the ByteArrayInputStream constructor throw,
     * and the outer catch then returns an all-default instance.
     */
    public static RTimeBus deserialize(byte[] buf)
    {

        RTimeBus rtimeBus = new RTimeBus();

        try
        {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);
            DataInputStream dataInputStream = new DataInputStream(
                    byteArrayInputStream);

            rtimeBus.stationName = dataInputStream.readUTF();
            rtimeBus.statusType = dataInputStream.readUTF();
            rtimeBus.index = dataInputStream.readInt();
            rtimeBus.station_lat = dataInputStream.readDouble();
            rtimeBus.station_lng = dataInputStream.readDouble();
            rtimeBus.bus_lat = dataInputStream.readDouble();
            rtimeBus.bus_lng = dataInputStream.readDouble();
            rtimeBus.busNumber = dataInputStream.readUTF();
            rtimeBus.crowdedStatus = dataInputStream.readUTF();
            // Guarded on its own, so a buffer that stops right after crowdedStatus still yields
            // the fields before it, with the distance staying -1.
            try
            {
                rtimeBus.busToStationNiheDistance = dataInputStream.readDouble();
            }
            catch (Exception e)
            {
            }
            // Read as one group: if the data ends at any point inside it, the fields already read
            // keep their values and the remaining ones in the group stay at their defaults.
            try
            {
                rtimeBus.nihePointIndex = dataInputStream.readInt();
                rtimeBus.angle = dataInputStream.readDouble();
                rtimeBus._recTime = dataInputStream.readLong();
                rtimeBus.busType=dataInputStream.readUTF();

                rtimeBus.runType=dataInputStream.readUTF();

                rtimeBus.sectionStation=dataInputStream.readUTF();

                rtimeBus.personNumOnBus=dataInputStream.readUTF();
            }
            catch (Exception e)
            {

            }
            // Read last and separately; a buffer without this field leaves the tips empty and only
            // prints the EOFException.
            try {
                rtimeBus.busRaoXingTips=dataInputStream.readUTF();
            } catch (IOException e) {
                e.printStackTrace();
            }

            byteArrayInputStream.close();
            dataInputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rtimeBus;
    }

    public String getBusRaoXingTips() {
        return busRaoXingTips;
    }

    public void setBusRaoXingTips(String busRaoXingTips) {
        this.busRaoXingTips = busRaoXingTips;
    }

    public String getPersonNumOnBus() {
        return personNumOnBus;
    }

    public void setPersonNumOnBus(String personNumOnBus) {
        this.personNumOnBus = personNumOnBus;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getSectionStation() {
        return sectionStation;
    }

    public void setSectionStation(String sectionStation) {
        this.sectionStation = sectionStation;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public long get_recTime() {
        return _recTime;
    }

    public void set_recTime(long _recTime) {
        this._recTime = _recTime;
    }

    /**
     * Not serialized, so after deserialize() this is null until set.
     */
    public RouteRTimeInfo getRouteRTimeInfo() {
        return routeRTimeInfo;
    }

    public void setRouteRTimeInfo(RouteRTimeInfo routeRTimeInfo) {
        this.routeRTimeInfo = routeRTimeInfo;
    }

    /**
     * -1 until set; also absent from the serialized form.
     */
    public int getBusIcon() {
        return busIcon;
    }

    public void setBusIcon(int busIcon) {
        this.busIcon = busIcon;
    }

    /**
     * Not serialized, so this stays empty after deserialize() unless set.
     */
    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getUpperOrDown() {
        return upperOrDown;
    }

    public void setUpperOrDown(String upperOrDown) {
        this.upperOrDown = upperOrDown;
    }

    public int getNihePointIndex()
    {
        return nihePointIndex;
    }

    public void setNihePointIndex(int nihePointIndex)
    {
        this.nihePointIndex = nihePointIndex;
    }

    public double getAngle()
    {
        return angle;
    }

    public void setAngle(double angle)
    {
        this.angle = angle;
    }

    public double getBusToStationNiheDistance()
    {
        return busToStationNiheDistance;
    }

    public void setBusToStationNiheDistance(double busToStationNiheDistance)
    {
        this.busToStationNiheDistance = busToStationNiheDistance;
    }

    public String getCrowdedStatus()
    {
        return crowdedStatus;
    }

    public void setCrowdedStatus(String crowdedStatus)
    {
        this.crowdedStatus = crowdedStatus;
    }

    public String getBusNumber()
    {
        return busNumber;
    }

    public void setBusNumber(String busNumber)
    {
        this.busNumber = busNumber;
    }

    public double getStation_lat()
    {
        return station_lat;
    }

    public void setStation_lat(double station_lat)
    {
        this.station_lat = station_lat;
    }

    public double getStation_lng()
    {
        return station_lng;
    }

    public void setStation_lng(double station_lng)
    {
        this.station_lng = station_lng;
    }

    public double getBus_lat()
    {
        return bus_lat;
    }

    public void setBus_lat(double bus_lat)
    {
        this.bus_lat = bus_lat;
    }

    public double getBus_lng()
    {
        return bus_lng;
    }

    public void setBus_lng(double bus_lng)
    {
        this.bus_lng = bus_lng;
    }

    public String getStationName()
    {
        return stationName;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }

    public String getStatusType()
    {
        return statusType;
    }

    public void setStatusType(String statusType)
    {
        this.statusType = statusType;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

}
