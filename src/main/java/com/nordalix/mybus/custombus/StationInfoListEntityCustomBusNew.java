/*
 * Response bean for a schedule's stops together with its ticket-buying setup. It holds two stop
 * lists, the form items a buyer must fill in, path points, payment types, distance-based price
 * steps, driver details, and several scalar flags and strings. The four nested static classes each
 * implement Serializable and hold only values. Nothing here checks that the lists agree with each
 * other.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;
import java.util.List;

/**
 * 班次站点及购票配置
 */
public class StationInfoListEntityCustomBusNew extends GeneralParam_Custombus {

	/**
	 * data and stationList share an element type. Nothing here links them, so each can be null on
	 * its own.
	 */
	private List<StationInfoEntityCustomBusNew> data;
	private List<StationInfoEntityCustomBusNew> stationList;
	/**
	 * The form items a buyer must fill in, per ClassesConfig below.
	 */
	private List<ClassesConfig> classesConfigs;
	private List<PathInfo> path;
	private List<PaymentTypeEntity> payments;
	/**
	 * One StationCost per distance step; the order of entries is whatever was set.
	 */
	private List<StationCost> stationCost;
	private List<DriverInfo> drivers;
	/**
	 * payType and ifparticipation are int codes whose meanings this class does not define; both
	 * read 0 when unset.
	 */
	private int payType;
	private int ifparticipation;
	private String classesPrompt;
	private String routePath;
	/**
	 * A single string, not a list; any splitting is left to the reader.
	 */
	private String timeList;

	public List<StationInfoEntityCustomBusNew> getData() {
		return data;
	}

	public void setData(List<StationInfoEntityCustomBusNew> data) {
		this.data = data;
	}

	public List<StationInfoEntityCustomBusNew> getStationList() {
		return stationList;
	}

	public void setStationList(List<StationInfoEntityCustomBusNew> stationList) {
		this.stationList = stationList;
	}

	public List<ClassesConfig> getClassesConfigs() {
		return classesConfigs;
	}

	public void setClassesConfigs(List<ClassesConfig> classesConfigs) {
		this.classesConfigs = classesConfigs;
	}

	public List<PathInfo> getPath() {
		return path;
	}

	public void setPath(List<PathInfo> path) {
		this.path = path;
	}

	public List<PaymentTypeEntity> getPayments() {
		return payments;
	}

	public void setPayments(List<PaymentTypeEntity> payments) {
		this.payments = payments;
	}

	public List<StationCost> getStationCost() {
		return stationCost;
	}

	public void setStationCost(List<StationCost> stationCost) {
		this.stationCost = stationCost;
	}

	public List<DriverInfo> getDrivers() {
		return drivers;
	}

	public void setDrivers(List<DriverInfo> drivers) {
		this.drivers = drivers;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getIfparticipation() {
		return ifparticipation;
	}

	public void setIfparticipation(int ifparticipation) {
		this.ifparticipation = ifparticipation;
	}

	public String getClassesPrompt() {
		return classesPrompt;
	}

	public void setClassesPrompt(String classesPrompt) {
		this.classesPrompt = classesPrompt;
	}

	public String getRoutePath() {
		return routePath;
	}

	public void setRoutePath(String routePath) {
		this.routePath = routePath;
	}

	public String getTimeList() {
		return timeList;
	}

	public void setTimeList(String timeList) {
		this.timeList = timeList;
	}

	/**
	 * 购票需填写的项
	 */
	public static class ClassesConfig implements Serializable {

		/**
		 * itemType and itemNeed are int codes with no mapping here. itemText is the label text,
		 * and imageScale is kept as a string.
		 */
		private int itemType;
		private int itemNeed;
		private String itemText;
		private String imageScale;

		public int getItemType() {
			return itemType;
		}

		public void setItemType(int itemType) {
			this.itemType = itemType;
		}

		public int getItemNeed() {
			return itemNeed;
		}

		public void setItemNeed(int itemNeed) {
			this.itemNeed = itemNeed;
		}

		public String getItemText() {
			return itemText;
		}

		public void setItemText(String itemText) {
			this.itemText = itemText;
		}

		public String getImageScale() {
			return imageScale;
		}

		public void setImageScale(String imageScale) {
			this.imageScale = imageScale;
		}

	}

	/**
	 * 路径上的一个点
	 */
	public static class PathInfo implements Serializable {

		/**
		 * One point of the route path; a list of these in order traces the line.
		 */
		private double latitude;
		private double longitude;

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

	}

	/**
	 * 按里程计价
	 */
	public static class StationCost implements Serializable {

		/**
		 * Pairs a distance with its cost. A price lookup has to pick the matching entry, since
		 * this class holds no lookup logic.
		 */
		private double distance;
		private double cost;

		public double getDistance() {
			return distance;
		}

		public void setDistance(double distance) {
			this.distance = distance;
		}

		public double getCost() {
			return cost;
		}

		public void setCost(double cost) {
			this.cost = cost;
		}

	}

	/**
	 * Serializable bean holding a driver's name, phone and car number as strings.
	 */
	public static class DriverInfo implements Serializable {

		private String dname;
		private String dphone;
		private String carNum;

		public String getDname() {
			return dname;
		}

		public void setDname(String dname) {
			this.dname = dname;
		}

		public String getDphone() {
			return dphone;
		}

		public void setDphone(String dphone) {
			this.dphone = dphone;
		}

		public String getCarNum() {
			return carNum;
		}

		public void setCarNum(String carNum) {
			this.carNum = carNum;
		}

	}

}
