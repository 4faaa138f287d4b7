/*
 * Gson target for the city list. The list starts empty, so a response without cityinitparam yields
 * an empty list, while setCityinitparam(null) makes the getter return null.
 */
package com.nordalix.mybus.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市初始化参数列表：{"cityinitparam":[...]}
 */
public class CityInitParamList {
	private List<CityInitParam> cityinitparam = new ArrayList<CityInitParam>();

	public List<CityInitParam> getCityinitparam() {
		return cityinitparam;
	}

	public void setCityinitparam(List<CityInitParam> cityinitparam) {
		this.cityinitparam = cityinitparam;
	}
}
