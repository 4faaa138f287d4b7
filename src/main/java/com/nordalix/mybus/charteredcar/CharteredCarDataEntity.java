/*
 * Plain bean holding one chartered-car order: the route with its coordinates, vehicle and rider
 * count, timing ids, prices, invoice and payment choices, paging values, and nested car, pickup,
 * service-time and driver objects. It holds no logic. Every field is private and reached through a
 * plain getter and setter, so values are stored exactly as given, with no validation or
 * conversion. Strings and nested objects stay null until set, and ints stay 0.
 */
package com.nordalix.mybus.charteredcar;

/**
 * 包车订单: 下单、估价、查询订单列表和详情时提交的数据, 也是服务端返回的订单
 */
public class CharteredCarDataEntity {
    /**
     * The order id is text and is never generated here; it stays null until a caller or a server
     * reply sets it.
     */
    private String orderId;
    private String cityCode;
    private String cityName;
    private String userId;
    private String phone;
    /**
     * Like every int field in this class, this one is 0 when never set, so an unset value cannot
     * be told apart from an explicit zero.
     */
    private int carType;
    private int carId;
    private String contactPerson;
    private String contactPhone;
    /**
     * Place names and their coordinates are all strings, so any arithmetic on a latitude or
     * longitude needs the caller to parse it first.
     */
    private String startPoint;
    private String startLat;
    private String startLng;
    private String endPoint;
    private String endLat;
    private String endLng;
    /**
     * Distance is text here, while EstimatedPriceEntity carries distance as a float, so moving a
     * value between the two needs a conversion by the caller.
     */
    private String distance;
    private int rideNum;
    /**
     * Every price and amount field in this class is an int, so this type cannot hold a fractional
     * amount.
     */
    private int estiPrice;
    private int billingId;
    private String endCarTime;
    /**
     * The pickup and service-time choices appear twice, as string ids here and as objects in
     * pickupInfo and serviceTimeInfo; nothing in this class keeps the two forms in step.
     */
    private String pickupId;
    private String serviceTimeId;
    private int drivingType;
    private String departTime;
    /**
     * The invoice flag is an int rather than a boolean, and it is independent of the invoice
     * reference below, which can stay null whatever value this holds.
     */
    private int needInvoice;
    private InvoiceInfoEntity invoice;
    private int invoiceStatus;
    private int orderState;
    /**
     * Paging values share this bean with the order data, so a list request built from it carries
     * them alongside whatever order fields happen to be set.
     */
    private int pageNum;
    private int pageSize;
    private int payType;
    private String remarks;
    private int payStyle;
    private int earnestPrice;
    private int endPrice;
    private int endPriceStyle;
    private int ticketPrice;
    private String billingMsg;
    private String priceMsg;
    private String carNo;
    private String startServiceTime;
    /**
     * The nested objects are held by reference and stay null until set.
     */
    private ChatreredCarBusEntity carInfo;
    private CharterCarPickupEntity pickupInfo;
    private CharteredCarServiceTimeEntity serviceTimeInfo;
    private Driver driver;
    /**
     * A boolean that defaults to false; apart from its accessor pair, nothing in this class sets
     * or reads it.
     */
    private boolean ifXuanZhong;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLng() {
        return startLng;
    }

    public void setStartLng(String startLng) {
        this.startLng = startLng;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndLat() {
        return endLat;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public String getEndLng() {
        return endLng;
    }

    public void setEndLng(String endLng) {
        this.endLng = endLng;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getRideNum() {
        return rideNum;
    }

    public void setRideNum(int rideNum) {
        this.rideNum = rideNum;
    }

    public int getEstiPrice() {
        return estiPrice;
    }

    public void setEstiPrice(int estiPrice) {
        this.estiPrice = estiPrice;
    }

    public int getBillingId() {
        return billingId;
    }

    public void setBillingId(int billingId) {
        this.billingId = billingId;
    }

    public String getEndCarTime() {
        return endCarTime;
    }

    public void setEndCarTime(String endCarTime) {
        this.endCarTime = endCarTime;
    }

    public String getPickupId() {
        return pickupId;
    }

    public void setPickupId(String pickupId) {
        this.pickupId = pickupId;
    }

    public String getServiceTimeId() {
        return serviceTimeId;
    }

    public void setServiceTimeId(String serviceTimeId) {
        this.serviceTimeId = serviceTimeId;
    }

    public int getDrivingType() {
        return drivingType;
    }

    public void setDrivingType(int drivingType) {
        this.drivingType = drivingType;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public int getNeedInvoice() {
        return needInvoice;
    }

    public void setNeedInvoice(int needInvoice) {
        this.needInvoice = needInvoice;
    }

    /**
     * Returns the stored invoice reference itself, or null when none was set, so changes made
     * through it change this order.
     */
    public InvoiceInfoEntity getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceInfoEntity invoice) {
        this.invoice = invoice;
    }

    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(int payStyle) {
        this.payStyle = payStyle;
    }

    public int getEarnestPrice() {
        return earnestPrice;
    }

    public void setEarnestPrice(int earnestPrice) {
        this.earnestPrice = earnestPrice;
    }

    public int getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(int endPrice) {
        this.endPrice = endPrice;
    }

    public int getEndPriceStyle() {
        return endPriceStyle;
    }

    public void setEndPriceStyle(int endPriceStyle) {
        this.endPriceStyle = endPriceStyle;
    }

    public int getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getBillingMsg() {
        return billingMsg;
    }

    public void setBillingMsg(String billingMsg) {
        this.billingMsg = billingMsg;
    }

    public String getPriceMsg() {
        return priceMsg;
    }

    public void setPriceMsg(String priceMsg) {
        this.priceMsg = priceMsg;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getStartServiceTime() {
        return startServiceTime;
    }

    public void setStartServiceTime(String startServiceTime) {
        this.startServiceTime = startServiceTime;
    }

    /**
     * Returns the held car object itself, not a copy; it is null until set.
     */
    public ChatreredCarBusEntity getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(ChatreredCarBusEntity carInfo) {
        this.carInfo = carInfo;
    }

    public CharterCarPickupEntity getPickupInfo() {
        return pickupInfo;
    }

    public void setPickupInfo(CharterCarPickupEntity pickupInfo) {
        this.pickupInfo = pickupInfo;
    }

    public CharteredCarServiceTimeEntity getServiceTimeInfo() {
        return serviceTimeInfo;
    }

    public void setServiceTimeInfo(CharteredCarServiceTimeEntity serviceTimeInfo) {
        this.serviceTimeInfo = serviceTimeInfo;
    }

    /**
     * Null until a driver is set, so callers must check before reading the name or phone.
     */
    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    /**
     * The getter for the boolean flag uses the "is" prefix, so the property name stays ifXuanZhong
     * in bean terms.
     */
    public boolean isIfXuanZhong() {
        return ifXuanZhong;
    }

    public void setIfXuanZhong(boolean ifXuanZhong) {
        this.ifXuanZhong = ifXuanZhong;
    }

    /**
     * 接单司机
     */
    public static class Driver {
        private String driverName;
        private String driverPhone;

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }
    }
}
