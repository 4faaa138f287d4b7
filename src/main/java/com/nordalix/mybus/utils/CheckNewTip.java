/*
 * HasNewVerTip returns true whenever CommonFunctions.bIsMostNewVerCode is false, signalling that a
 * new-version tip applies.
 */
package com.nordalix.mybus.utils;

import android.content.Context;

import com.nordalix.mybus.defines.CommonFunctions;

public class CheckNewTip {
	
	private Context context = null;
	
	public CheckNewTip(Context context)
	{
		this.context = context;
	}
	
	public static boolean HasNewVerTip()
	{
		return !CommonFunctions.bIsMostNewVerCode;		
	}
	
}
