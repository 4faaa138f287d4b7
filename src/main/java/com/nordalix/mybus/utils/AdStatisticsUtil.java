/*
 * Ad statistics helpers with empty method bodies, so every call returns at once and never throws,
 * despite the declared Exception.
 */
package com.nordalix.mybus.utils;

//广告统计	
public class AdStatisticsUtil {
	
    
	public static void requestGGTJ(String ggid, String classname, String pname,String cityname) throws Exception{
		
		
	}
	
	public static void sendGGTJ(final String ggid, final String classname, final String pname,final String cityname,final String userinfo,final String type,final String localurl,final String spotid) throws Exception{
	
	}
	
	public static void addClickCount(int id)
	{

	}
}
