/*
 * Creating the object starts a background thread that asks the city server, and then possibly the
 * national server, for all news items, sending the ids already read. dispatch deserializes each
 * reply into a NewsVector and appends its items to one list, so city items come before national
 * ones. Once both run calls return, the list goes to NewsTitleService and the completion event is
 * posted, even when a request failed.
 */
package com.nordalix.mybus.utils;

import android.util.Log;

import com.nordalix.mybus.NewsTitleService;
import com.nordalix.mybus.defines.CommonDefs;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.IDispatcher;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NewsVector;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取资讯与广告：先向城市服务器、再向全国服务器发读取全部资讯的命令（1010），
 * 两处的条目合在一起交给 NewsTitleService 分类，然后发出 NewsReaded_Broadcast
 */
public class NewsTitleUtil implements IDispatcher {
	private static final int CMD_READ_NEWS = CommonDefs.HttpCmdType_New_Get_All;
	// 开屏时是否已等待过广告 SDK 的初始化
	public static boolean bHasWaitAdSDK = false;
	private final List<NewsItem> items = new ArrayList<NewsItem>();

	public NewsTitleUtil(String readedIds) {
		final GeneralParam param = new GeneralParam();
		// A null read-id string is sent as an empty string.
		param.setStr1(readedIds == null ? "" : readedIds);
		new Thread(new Runnable() {
			@Override
			public void run() {
				new HttpProcessor(CommonFunctions.HttpHandler_MyBusServletAddress, CMD_READ_NEWS, param, NewsTitleUtil.this).run();
				// Skipped when the national server is unset or has the same address, so one server
				// is not asked twice.
				if (CommonFunctions.QuanGuo_Server != null && !CommonFunctions.QuanGuo_Server.equals(CommonFunctions.HttpHandler_MyBusServletAddress)) {
					new HttpProcessor(CommonFunctions.QuanGuo_Server, CMD_READ_NEWS, param, NewsTitleUtil.this).run();
				}
				NewsTitleService.setNewsItems(items);
				Log.d("KaiPing", "资讯及广告读取完成：" + items.size());
				EventBus.getDefault().post(new MessageEvent(CommonFunctions.NewsReaded_Broadcast));
			}
		}, "读取资讯线程").start();
	}

	@Override
	public void dispatch(int cmdType, byte[] paramArray, Object obj) {
		// Replies for other commands and empty bodies are ignored.
		if (cmdType != CMD_READ_NEWS || paramArray == null || paramArray.length == 0) {
			return;
		}
		try {
			NewsVector newsVector = NewsVector.deserialize(paramArray);
			for (int i = 0; i < newsVector.getNewsVector().size(); i++) {
				items.add(newsVector.getNewsVector().elementAt(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exception(int cmdType) {
		// Failures are only logged. The thread still hands over whatever was collected and posts
		// the event.
		Log.d("KaiPing", "资讯读取失败：" + cmdType);
	}
}
