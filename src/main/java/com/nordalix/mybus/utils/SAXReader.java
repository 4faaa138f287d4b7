/*
 * Collects weather data from XML as a list of lists: each forecast_information, current_conditions
 * or forecast_conditions element opens a new list, the data attributes of the elements inside it
 * are appended, and its end tag adds that list to the result. A SAX parser must drive it from
 * startDocument before getWeathList is read.
 */
package com.nordalix.mybus.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 此类为SAX解析xml文件
 */
public class SAXReader extends DefaultHandler {
    /**
     * Static, so this section flag is shared by every instance of the handler.
     */
    private static String tagname = "";
    /**
     * 储存xml节点名字
     */
    private final String FORECASE_INFORMATION = "forecast_information";
    // 当前天气情况
    private final String CURRENT_CONDITIONS = "current_conditions";
    // 最近的几天
    private final String FORECAST_CONDITIONS = "forecast_conditions";
    // 保存最近最新的天气情况
    private List<List<String>> weatherList = null;
    // 保存某天的天气
    private List<String> weather = null;

    public SAXReader() {
        super();
    }


    @Override
    public void startDocument() throws SAXException {
        weatherList = new ArrayList<List<String>>();
    }

    // 遇到开始节点时调用，localName为当前节点的名字
    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        if (localName.equals(FORECASE_INFORMATION) ||
                localName.equals(CURRENT_CONDITIONS) ||
                localName.equals(FORECAST_CONDITIONS)) {
            // Any of the three section tags sets the same flag value, so all three sections are
            // collected alike.
            tagname = CURRENT_CONDITIONS;
            weather = new ArrayList<String>();
        } else if (tagname.equals(CURRENT_CONDITIONS)) {
            if (attributes.getValue("data") != null) {
                // For example, <condition data="Sunny"/> inside a section adds "Sunny" to the
                // current list; an element without a data attribute adds nothing.
                weather.add(attributes.getValue("data"));
                Log.i("MyBus", "###" + attributes.getValue("data"));
            }
        }
    }

    // 遇到结束节点时调用，localName为当前节点的名字
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (localName.equals(FORECASE_INFORMATION) ||
                localName.equals(CURRENT_CONDITIONS) ||
                localName.equals(FORECAST_CONDITIONS)) {
            weatherList.add(weather);
            weather = null;
            tagname = "";
        }
    }

    // 获得对象的信息
    public List<List<String>> getWeathList() {
        // An empty result comes back as null, not as an empty list, so callers must check for
        // null.
        if (weatherList != null && weatherList.size() >= 1) {
            for (int i = 0; i < weatherList.size(); i++) {
                Log.i("MyBus", "" + weatherList.get(i));
            }
            return weatherList;
        } else
            return null;
    }

    // 当遇到文档的结尾的时候，此方法被调用
    @Override
    public void endDocument() throws SAXException {

    }
}
