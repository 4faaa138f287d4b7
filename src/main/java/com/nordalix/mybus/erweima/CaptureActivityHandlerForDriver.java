/*
 * Binds the shared decode loop to the driver ticket-check page: each decoded result goes to the
 * page's handleDecode with a null bitmap, and each restart redraws its viewfinder.
 */
package com.nordalix.mybus.erweima;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nordalix.mybus.custombus.DriverCheckTicketActivityCustomBus;

import java.util.Vector;

/**
 * 司机验票页的解码：解出后交给页面的 handleDecode，重新开始时刷新取景框
 */
public final class CaptureActivityHandlerForDriver extends DecodeHandler {
	private final DriverCheckTicketActivityCustomBus activity;

	public CaptureActivityHandlerForDriver(DriverCheckTicketActivityCustomBus activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(decodeFormats, characterSet);
		this.activity = activity;
	}

	@Override
	protected void onDecoded(Result result, Bitmap barcode) {
		activity.handleDecode(result, barcode);
	}

	@Override
	protected void onRestart() {
		// Needed because the superclass constructor calls onRestart before activity is assigned.
		if (activity != null) {
			activity.drawViewfinder();
		}
	}
}
