/*
 * Lazily creates one GalnelinHceApi for the whole process, bound to the application context so
 * that no activity is held.
 */
package com.brabetix.baseview.galnelin;

import android.content.Context;

public class GalnelinHceApiFactory {

	private static GalnelinHceApi instance;

	public static synchronized GalnelinHceApi getInstance(Context context) {
		if (instance == null) {
			instance = new GalnelinHceApi(context.getApplicationContext());
		}
		return instance;
	}
}
