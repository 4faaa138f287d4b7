/*
 * Serializable input record for one APDU, holding APDUDATA, APDUSW and RETDATA as plain strings
 * with unchecked getters and setters. InPutEntity keeps a list of these.
 */
package com.nordalix.mybus.baoshanecard;

import java.io.Serializable;

//入参
public class INAPDUEntity implements Serializable{
	private String APDUDATA;
	private String APDUSW;
	private String RETDATA;
	public String getAPDUDATA() {
		return this.APDUDATA;
	}

	public void setAPDUDATA(String APDUDATA) {
		this.APDUDATA = APDUDATA;
	}

	public String getAPDUSW() {
		return this.APDUSW;
	}

	public void setAPDUSW(String APDUSW) {
		this.APDUSW = APDUSW;
	}

	public String getRETDATA() {
		return this.RETDATA;
	}

	public void setRETDATA(String RETDATA) {
		this.RETDATA = RETDATA;
	}

}
