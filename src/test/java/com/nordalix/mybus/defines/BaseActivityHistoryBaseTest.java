/*
 * Checks the query history through three calls: HistoryHandler.setHistoryItem stores items by
 * type, HistorySelectorActivity.getHistoryItemsList reads back the requested types as maps keyed
 * "HistoryItem", and BaseActivity.delAllHistoryItems clears the given types.
 */
package com.nordalix.mybus.defines;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.nordalix.mybus.history.HistoryHandler;
import com.nordalix.mybus.history.HistoryItem;
import com.nordalix.mybus.history.HistorySelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * 查询历史：写入后页面按类型读回（最新的在前，同一条只留一份），清空某一类不动其他类
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityHistoryBaseTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Set before each test, so every history call runs with a non-empty city code.
		CommonFunctions.CityCode = "tz";
	}

	/**
	 * Builds a history item of the given type. param1 is the field the reads below compare.
	 */
	private static HistoryItem item(int type, String param1, String param2) {
		HistoryItem item = new HistoryItem();
		item.setType(type);
		item.setParam1(param1);
		item.setParam2(param2);
		return item;
	}

	@Test
	public void writtenHistoryIsReadBackNewestFirstWithoutRepeats() {
		HistoryHandler.setHistoryItem(context, item(HistoryHandler.Route, "25路", "火车站"));
		HistoryHandler.setHistoryItem(context, item(HistoryHandler.Route, "K1", "东门"));
		// Writing 25路 again adds no third entry: the list keeps two items, and the rewritten 25路
		// moves ahead of K1 as the newest.
		HistoryHandler.setHistoryItem(context, item(HistoryHandler.Route, "25路", "火车站"));

		List<Map<String, Object>> list = HistorySelectorActivity.getHistoryItemsList(context, new int[]{HistoryHandler.Route});

		assertEquals(2, list.size());
		assertEquals("25路", ((HistoryItem) list.get(0).get("HistoryItem")).getParam1());
		assertEquals("K1", ((HistoryItem) list.get(1).get("HistoryItem")).getParam1());
	}

	@Test
	public void clearingOneKindKeepsTheOthers() {
		HistoryHandler.setHistoryItem(context, item(HistoryHandler.Route, "25路", "火车站"));
		HistoryHandler.setHistoryItem(context, item(HistoryHandler.Station, "火车站", ""));

		// Only Route is cleared, so the Station item written just before must still be read back.
		BaseActivity.delAllHistoryItems(context, new int[]{HistoryHandler.Route});

		assertEquals(0, HistorySelectorActivity.getHistoryItemsList(context, new int[]{HistoryHandler.Route}).size());
		assertEquals(1, HistorySelectorActivity.getHistoryItemsList(context, new int[]{HistoryHandler.Station}).size());
	}
}
