/*
 * Static reader state shared by every caller: the lock object for device calls, app context, card
 * ATR, serial number and wake lock.
 */
package Utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * 读卡设备的运行状态：设备调用的锁、上下文、卡片ATR与设备序列号，设备上电期间持有的唤醒锁
 */
public class GlobalInfo {

	public static final Object sd_lock = new Object();
	public static Context appContext;
	public static String ATR = "";
	public static String POS_NO = "";
	/** 下证测试时以设备序列号为终端号 */
	public static boolean isTestDownCert = false;
	public static PowerManager.WakeLock mWakeLock;
}
