package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 企业需求的一条线路
 */
public class DamdedInfoEntitiy implements Serializable {

	private String startP;
	private String endP;
	private String departTM;
	private String backTM;
	private String back;
	private boolean fancheng;

	public String getStartP() {
		return startP;
	}

	public void setStartP(String startP) {
		this.startP = startP;
	}

	public String getEndP() {
		return endP;
	}

	public void setEndP(String endP) {
		this.endP = endP;
	}

	public String getDepartTM() {
		return departTM;
	}

	public void setDepartTM(String departTM) {
		this.departTM = departTM;
	}

	public String getBackTM() {
		return backTM;
	}

	public void setBackTM(String backTM) {
		this.backTM = backTM;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public boolean isFancheng() {
		return fancheng;
	}

	public void setFancheng(boolean fancheng) {
		this.fancheng = fancheng;
	}

}
