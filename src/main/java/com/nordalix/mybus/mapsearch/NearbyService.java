/*
 * Downloads an XML list of nearby places with an HTTP GET and turns each poi element into a Nearby
 * object. getInfo opens the stream, hands it to the pull parser in getnearby_list, and closes it
 * in a finally block whether parsing succeeds or throws.
 */
package com.nordalix.mybus.mapsearch;

import android.util.Log;
import android.util.Xml;

import com.nordalix.mybus.httppool.HttpProcessor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 周边服务业务方法
 *
 */

public class NearbyService {
	public NearbyService() {
		super();
	}

	private List<Nearby> nearbys = new ArrayList<Nearby>();
	private Nearby nearby ;

	
	
	public static List<Nearby> getInfo(String url) throws Throwable{
		String pathUrl = getRequestUrl(url);
		InputStream inStream = getInStream(pathUrl);
		try {
			Log.d("xml", "获取输入流"+pathUrl);
			return getnearby_list(inStream);
		} finally {
			inStream.close();
		}
	}
	
	/**
	 * 解析xml
	 */
	public static List<Nearby> getnearby_list(InputStream inStream) throws Throwable
	{
		List<Nearby> nearby_list = null;
		Nearby nearby = null;
		XmlPullParser pullParser = Xml.newPullParser();
		String name = null;
		pullParser.setInput(inStream, "UTF-8");
		int eventType = pullParser.getEventType();
		// An address tag starts a new Nearby; name, x, y and tel tags are stored only while one is
		// open, and the closing poi tag appends it and clears it, so fields that come before the
		// next address are dropped.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = pullParser.getName();
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					Log.d("xml", "开始文档");
					nearby_list = new ArrayList<Nearby>();
					break;
				case XmlPullParser.START_TAG:
					Log.d("xml", "开始标签"+name);
					if ("address".equals(name)) {
						nearby = new Nearby();
						nearby.setAddress(pullParser.nextText());
						Log.d("jiexi", nearby.getAddress()+"解析");
					}
					if (nearby != null) {
						if ("name".equals(name)) {
							nearby.setName(pullParser.nextText());
							Log.d("jiexi", nearby.getName()+"解析");
						}
						;
						if ("x".equals(name)) {
							nearby.setX(pullParser.nextText());
							Log.d("jiexi", nearby.getX()+"解析");
						}
						;
						if ("y".equals(name)) {
							nearby.setY(pullParser.nextText());
							Log.d("jiexi", nearby.getY()+"解析");
						}
						;
						if( "tel".equals(name))
						{
							nearby.setTel(pullParser.nextText());
							Log.d("jiexi", nearby.getTel()+"解析");
						}
				}
					break;
				case XmlPullParser.END_TAG :
					if("poi".equals(pullParser.getName()))
					{
						nearby_list.add(nearby);
						nearby=null;
					}
					break ;
			}
			eventType = pullParser.next();
		}
		return nearby_list;
	}


	private static InputStream getInStream(String nearby) throws Exception {
        //打开连接。  
        HttpURLConnection conn = HttpProcessor.getHttpURLConnection(nearby);
        // The read timeout is 5000 ms; the connection itself comes from HttpProcessor.
        conn.setReadTimeout(5000);  /*设置读取超时时间*/  
        conn.setRequestMethod("GET");  
		return conn.getInputStream();       
    }  

	private static String getRequestUrl(String nearby) {
		// Returns the given URL unchanged.
		return nearby;
	}

	
	
}
