/*
 * Parses strings into int, float, double, long and boolean values without throwing. Null or empty
 * input returns the default, which is 0 or false for the one-argument forms. A failed parse prints
 * the stack trace and also returns the default.
 */
package com.nordalix.mybus.utils;

import com.blankj.utilcode.util.StringUtils;

public class BaseParser {
	
	public static int parseInt(String inStr)
	{	
		return parseInt(0,inStr);
	}
	
	public static int parseInt(int nRet, String inStr)
	{		
		if(!StringUtils.isEmpty(inStr))
		{
			try {
				// Whitespace is not trimmed, so parseInt(7, " 12") fails and returns 7.
				nRet = Integer.parseInt(inStr);				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return nRet;
	}
	
	public static float parseFloat(String inStr)
	{
		float nRet = 0f;
			
		if(!StringUtils.isEmpty(inStr))
		{
			try {
				nRet = Float.parseFloat(inStr);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return nRet;		
	}
	
	public static double parseDouble(String inStr)
	{
		return parseDouble(0.0, inStr);
	}
	
	public static double parseDouble(double nRet, String inStr)
	{
		if(!StringUtils.isEmpty(inStr))
		{
			try {
				nRet = Double.parseDouble(inStr);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}	
		return nRet;		
	}
	
	public static long parseLong(long nRet, String inStr)
	{
		if(!StringUtils.isEmpty(inStr))
		{
			try {
				nRet = Long.parseLong(inStr);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}	
		return nRet;
	}
	
	public static long parseLong(String inStr)
	{
		return parseLong(0l,inStr);
	}
	
	public static boolean parseBoolean(boolean nRet, String inStr)
	{
		if(!StringUtils.isEmpty(inStr))
		{
			try {
				// Boolean.parseBoolean never throws. Any non-empty text other than "true", in any
				// letter case, yields false rather than the default; for example,
				// parseBoolean(true, "yes") gives false.
				nRet = Boolean.parseBoolean(inStr);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return nRet;
	}
}
