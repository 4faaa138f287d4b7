package com.nordalix.mybus.custombus;

import java.io.Serializable;
import java.util.List;

/**
 * 一个站点的上下车乘客
 */
public class DatePassangerInfo implements Serializable {

	private String stationName;
	private int upNum;
	private int downNum;
	private List<UpDownData> upData;
	private List<UpDownData> downData;
	private boolean showUpDetail;
	private boolean showDownDetail;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public int getDownNum() {
		return downNum;
	}

	public void setDownNum(int downNum) {
		this.downNum = downNum;
	}

	public List<UpDownData> getUpData() {
		return upData;
	}

	public void setUpData(List<UpDownData> upData) {
		this.upData = upData;
	}

	public List<UpDownData> getDownData() {
		return downData;
	}

	public void setDownData(List<UpDownData> downData) {
		this.downData = downData;
	}

	public boolean isShowUpDetail() {
		return showUpDetail;
	}

	public void setShowUpDetail(boolean showUpDetail) {
		this.showUpDetail = showUpDetail;
	}

	public boolean isShowDownDetail() {
		return showDownDetail;
	}

	public void setShowDownDetail(boolean showDownDetail) {
		this.showDownDetail = showDownDetail;
	}

}
