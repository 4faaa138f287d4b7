package com.symetor.bean;

/**
 * A card reader: power up, exchange APDUs (hex strings in and out, status word included), power down.
 */
public interface IDevice {

	boolean initDevice();

	void disconnect();

	boolean isConnected();

	/** The card's answer, or null when the device fails */
	String sendApdu(String apdu);

	String sendApdu(byte[] apdu);

	String GetATR();

	String GetSEID();
}
