/*
 * Serializable bean for one city's chartered-car configuration. It holds three service switches
 * (chartered, rentalCar, driving), each paired with a name string, plus payment, invoice, phone,
 * service window, pickup and service-time lists, and distance limits. Only plain getters and
 * setters exist, and nothing checks ranges or consistency between fields. String fields start as
 * the empty string rather than null, so an object that was never filled still yields non-null
 * text. The list fields keep Java's null default, and the numeric fields keep their zero default.
 */
package com.nordalix.mybus.charteredcar;

import java.io.Serializable;
import java.util.List;

public class CharteredCarCityConfigEntity implements Serializable {
    private int id;
    /**
     * Defaults to "" so callers can compare or display the text without a null check when it was
     * never set; a setter call with null still stores null.
     */
    private String cityCode = "";
    private String cityName = "";

    /**
     * Each of chartered, rentalCar and driving is an int paired with a matching *Name string. The
     * class gives the int no fixed range.
     */
    private int chartered;
    private String charteredName = "";
    private int rentalCar;
    private String rentalCarName = "";
    private int driving;
    private String drivingName = "";
    private int drivingType;
    private int payType;
    private int invoice;
    private int invoiceType;
    private String customerPhone = "";
    /**
     * Service start and end times are kept as text, so any comparison or arithmetic needs parsing
     * first.
     */
    private String startServiceTime = "";
    private String endServiceTime = "";

    /**
     * Plain counts with no unit conversion or bounds applied here.
     */
    private int serviceMinutes;
    private int serviceDays;
    /**
     * Unlike the strings, the three lists default to null, so they need a null check before
     * iteration.
     */
    private List<CharterCarPickupEntity> rentalCarPickups;
    private List<CharteredCarServiceTimeEntity> rentalCarServiceTimes;
    private List<CharteredCarServiceTimeEntity> drivingServiceTimes;
    private String driver = "";
    /**
     * The only int with an explicit initializer, and it is 0, the same as Java's default.
     */
    private int forwardInvoice = 0;

    /**
     * The distance bounds are set separately and are not checked against each other; both read 0.0
     * until set.
     */
    private double maxDistance;
    private double minDistance;

    public int getForwardInvoice() {
        return forwardInvoice;
    }

    public void setForwardInvoice(int forwardInvoice) {
        this.forwardInvoice = forwardInvoice;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public int getDrivingType() {
        return drivingType;
    }

    public void setDrivingType(int drivingType) {
        this.drivingType = drivingType;
    }

    public List<CharterCarPickupEntity> getRentalCarPickups() {
        return rentalCarPickups;
    }

    /**
     * Stores the given list itself, so changes made through either reference are visible to both.
     */
    public void setRentalCarPickups(List<CharterCarPickupEntity> rentalCarPickups) {
        this.rentalCarPickups = rentalCarPickups;
    }

    public List<CharteredCarServiceTimeEntity> getRentalCarServiceTimes() {
        return rentalCarServiceTimes;
    }

    public void setRentalCarServiceTimes(List<CharteredCarServiceTimeEntity> rentalCarServiceTimes) {
        this.rentalCarServiceTimes = rentalCarServiceTimes;
    }

    public List<CharteredCarServiceTimeEntity> getDrivingServiceTimes() {
        return drivingServiceTimes;
    }

    public void setDrivingServiceTimes(List<CharteredCarServiceTimeEntity> drivingServiceTimes) {
        this.drivingServiceTimes = drivingServiceTimes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Accepts null, which replaces the "" default.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getChartered() {
        return chartered;
    }

    public void setChartered(int chartered) {
        this.chartered = chartered;
    }

    public String getCharteredName() {
        return charteredName;
    }

    public void setCharteredName(String charteredName) {
        this.charteredName = charteredName;
    }

    public int getRentalCar() {
        return rentalCar;
    }

    public void setRentalCar(int rentalCar) {
        this.rentalCar = rentalCar;
    }

    public String getRentalCarName() {
        return rentalCarName;
    }

    public void setRentalCarName(String rentalCarName) {
        this.rentalCarName = rentalCarName;
    }

    public int getDriving() {
        return driving;
    }

    public void setDriving(int driving) {
        this.driving = driving;
    }

    public String getDrivingName() {
        return drivingName;
    }

    public void setDrivingName(String drivingName) {
        this.drivingName = drivingName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public int getInvoice() {
        return invoice;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }

    public String getStartServiceTime() {
        return startServiceTime;
    }

    public void setStartServiceTime(String startServiceTime) {
        this.startServiceTime = startServiceTime;
    }

    public String getEndServiceTime() {
        return endServiceTime;
    }

    public void setEndServiceTime(String endServiceTime) {
        this.endServiceTime = endServiceTime;
    }

    public int getServiceMinutes() {
        return serviceMinutes;
    }

    public void setServiceMinutes(int serviceMinutes) {
        this.serviceMinutes = serviceMinutes;
    }

    public int getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(int serviceDays) {
        this.serviceDays = serviceDays;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        // Stored as given; this class attaches no meaning to particular values.
        this.payType = payType;
    }

    public double getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(double minDistance) {
        this.minDistance = minDistance;
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(double maxDistance) {
        this.maxDistance = maxDistance;
    }
}
