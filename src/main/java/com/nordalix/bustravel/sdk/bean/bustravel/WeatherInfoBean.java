/*
 * Read-only weather holder filled by JSON parsing; temperature stays text, so numeric use needs
 * parsing.
 */
package com.nordalix.bustravel.sdk.bean.bustravel;

/**
 * 城市天气：天气描述、温度（℃）和图标地址
 */
public class WeatherInfoBean {
    private String weather;
    private String temperature;
    private String icon;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getIcon() {
        return icon;
    }
}
