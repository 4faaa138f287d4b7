/*
 * Coordinates arrive as strings next to the address text.
 */
package com.nordalix.mybus.defines;

/**
 * 逆地理编码完成后的回调
 */
public interface IGeocoderCallback {
	public void geocoderFinished(String lat, String lng, String address);
}
