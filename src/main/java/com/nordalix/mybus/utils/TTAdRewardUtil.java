/*
 * Gates the reward task page behind the init flag. initRewardSdk only logs the app id and sets
 * init to false. While init is false, getRewardFragment returns null and startRewardActivity does
 * nothing.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.nordalix.mybus.TTADRewardActivity;

/**
 * 积分任务（激励视频任务页）：由穿山甲的任务 SDK 提供页面。
 * 该 SDK 不在本工程中（只有接口的替身），初始化不会成功，没有任务页
 */
public class TTAdRewardUtil {
	// 任务 SDK 是否已初始化
	public static boolean init = false;
	private static ITaskTabFragment rewardFragment;
	private static String rewardUid = "";

	public static void initRewardSdk(Context context, String appId) {
		Log.d("TTAdRewardUtil", "积分任务 SDK 不可用：" + appId);
		init = false;
	}

	/**
	 * 任务页；SDK 不可用时为 null
	 */
	public static ITaskTabFragment getRewardFragment() {
		return init ? rewardFragment : null;
	}

	public static void startRewardActivity(Activity activity) {
		if (init) {
			TTADRewardActivity.start(activity);
		}
	}

	/**
	 * 登录或退出后更新任务 SDK 的账号
	 */
	public static void updateRewardAccount(boolean bLogin, boolean bRefresh, String uid) {
		// Keeps the uid only for a login with a non-null uid; any other call resets it to empty.
		rewardUid = bLogin && uid != null ? uid : "";
	}
}
