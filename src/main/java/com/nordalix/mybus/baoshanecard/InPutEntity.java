/*
 * Serializable input wrapper that pairs an APDUSUM count string with a list of INAPDUEntity
 * records.
 */
package com.nordalix.mybus.baoshanecard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//入参
public class InPutEntity implements Serializable{
	private String APDUSUM;//APDU命令个数
	private List<INAPDUEntity> APDU;

	public InPutEntity() {
		super();
        // Starts with an empty list, so getAPDU is non-null unless setAPDU is given null. APDUSUM
        // is not kept in step with the list size.
        APDU = new ArrayList<>();
    }

    public String getAPDUSUM() {
		return this.APDUSUM;
	}

	public void setAPDUSUM(String APDUSUM) {
		this.APDUSUM = APDUSUM;
	}

	public List<INAPDUEntity> getAPDU() {
		return APDU;
	}

	public void setAPDU(List<INAPDUEntity> APDU) {
		this.APDU = APDU;
	}
}
