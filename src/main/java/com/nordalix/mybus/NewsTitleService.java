/*
 * Holds the current city's news items in four shared lists. setNewsItems rebuilds all four from
 * one server list, and reset empties them. One item can land in several lists; for example, a
 * full-screen item with route names and isAd other than 2 goes into all four.
 */
package com.nordalix.mybus;

import com.nordalix.mybus.defines.IGuangGaoItem;
import com.nordalix.mybus.defines.NewsItem;

import java.util.List;
import java.util.Vector;

/**
 * 当前城市读到的资讯与广告（由 NewsTitleUtil 从服务器读取后分好类放在这里）：
 * 全部条目、资讯消息、弹窗（全屏）广告和按线路显示的条目
 */
public class NewsTitleService {
	// 服务器返回的全部条目，广告位按 type 区分
	public static Vector<NewsItem> allNewsItemVector = new Vector<NewsItem>();
	// 资讯消息（isAd 不为 2 的条目）
	public static Vector<IGuangGaoItem> newsItemVector = new Vector<IGuangGaoItem>();
	// 弹窗广告（全屏的条目）
	public static List<IGuangGaoItem> popUpNewsItemVector = new Vector<IGuangGaoItem>();
	// 指定了线路的条目，在这些线路的实时页显示
	public static List<NewsItem> routeItems = new Vector<NewsItem>();

	/**
	 * 换城市时清空，之后重新读取
	 */
	public static void reset() {
		allNewsItemVector.clear();
		newsItemVector.clear();
		popUpNewsItemVector.clear();
		routeItems.clear();
	}

	/**
	 * 按条目的字段分类放入各列表
	 */
	public static synchronized void setNewsItems(List<NewsItem> items) {
		// Clearing first means each call replaces the lists rather than appending to them. Null
		// entries are skipped, but the list itself must not be null.
		reset();
		for (NewsItem item : items) {
			if (item == null) {
				continue;
			}
			allNewsItemVector.add(item);
			if (item.getIsAd() != 2) {
				newsItemVector.add(item);
			}
			if (item.getFullScreen() == 1) {
				popUpNewsItemVector.add(item);
			}
			// Route names made only of spaces count as empty, so that item gets no route entry.
			if (item.getRouteNames() != null && item.getRouteNames().trim().length() > 0) {
				routeItems.add(item);
			}
		}
	}
}
