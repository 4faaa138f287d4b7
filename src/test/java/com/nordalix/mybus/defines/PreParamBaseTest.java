/*
 * Covers PreParam, which stores the static settings in CommonFunctions and
 * HttpProcessor.userPhone: Save and Init go through the app context, and serialize and deserialize
 * work on a byte record. Each test writes values, overwrites the statics with others, reads back,
 * and checks that the stored values replaced them. Because the fields are static and shared,
 * tearDown restores them after every test.
 */
package com.nordalix.mybus.defines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.nordalix.mybus.httppool.HttpProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * 设置（城市、服务器、提醒方式、用户协议、登录用户）存到手机后，下次启动 Init 原样读回
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreParamBaseTest {

	/** 其它测试类在同一进程里接着跑：设置回到首次启动时的样子 */
	@After
	public void tearDown() {
		CommonFunctions.CityName = "";
		CommonFunctions.CityCode = "";
		CommonFunctions.MyBusServerHostName = "127.0.0.1";
		CommonFunctions.ServerPort = "8081";
		CommonFunctions.alert_mode = 0;
		CommonFunctions.distantAlert = 500;
		CommonFunctions.bLawDegreed = false;
		HttpProcessor.userPhone = HttpProcessor.UserPhone_Null;
	}

	@Test
	public void savedSettingsComeBackOnTheNextStart() {
		Context context = RuntimeEnvironment.getApplication();
		CommonFunctions.CityName = "台州";
		CommonFunctions.CityCode = "tz";
		CommonFunctions.MyBusServerHostName = "10.1.2.3";
		CommonFunctions.ServerPort = "9090";
		CommonFunctions.alert_mode = 2;
		CommonFunctions.distantAlert = 800;
		CommonFunctions.bLawDegreed = true;
		HttpProcessor.userPhone = "13800000000";
		// Save stores the values now in the statics. Everything below is overwritten, so Init has
		// to supply each one.
		PreParam.Save(context);

		CommonFunctions.CityName = "别处";
		CommonFunctions.CityCode = "x";
		CommonFunctions.MyBusServerHostName = "";
		CommonFunctions.ServerPort = "";
		CommonFunctions.alert_mode = 0;
		CommonFunctions.distantAlert = 0;
		CommonFunctions.bLawDegreed = false;
		HttpProcessor.userPhone = "";
		PreParam.Init(context);

		assertEquals("台州", CommonFunctions.CityName);
		assertEquals("tz", CommonFunctions.CityCode);
		assertEquals("10.1.2.3", CommonFunctions.MyBusServerHostName);
		assertEquals("9090", CommonFunctions.ServerPort);
		assertEquals(2, CommonFunctions.alert_mode);
		// distantAlert is compared with a delta of 0, so 800 must come back exactly.
		assertEquals(800, CommonFunctions.distantAlert, 0);
		assertTrue(CommonFunctions.bLawDegreed);
		assertEquals("13800000000", HttpProcessor.userPhone);
	}

	@Test
	public void noCityIsStoredAsEmptyAndReadBackAsNoCity() {
		CommonFunctions.OnlyHasCity = "";
		// The city name and code are serialized as null. The record holds them as empty, and
		// deserialize turns them back into null, overwriting "别处" and "x".
		CommonFunctions.CityName = null;
		CommonFunctions.CityCode = null;
		byte[] record = PreParam.serialize();

		CommonFunctions.CityName = "别处";
		CommonFunctions.CityCode = "x";
		PreParam.deserialize(record);

		assertNull(CommonFunctions.CityName);
		assertNull(CommonFunctions.CityCode);
	}

	@Test
	public void aCutRecordKeepsTheFieldsItNoLongerHolds() {
		CommonFunctions.CityName = "台州";
		CommonFunctions.CityCode = "tz";
		CommonFunctions.alert_mode = 3;
		byte[] record = PreParam.serialize();

		CommonFunctions.alert_mode = 1;
		CommonFunctions.CityName = "别处";
		// 只留城市名一项：后面的字段读不到，保持原值
		PreParam.deserialize(Arrays.copyOf(record, 2 + "台州".getBytes(java.nio.charset.StandardCharsets.UTF_8).length));

		assertEquals("台州", CommonFunctions.CityName);
		assertEquals(1, CommonFunctions.alert_mode);
	}
}
