/*
 * Installs itself as the process-wide handler for uncaught exceptions once init is called, keeping
 * the handler that was the default before. On each crash it starts a background thread that sends
 * the stack trace text to a server through HttpProcessor. It then waits one second and passes the
 * exception on to the earlier handler, so the usual crash handling still runs.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.content.Context;

import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.httppool.HttpProcessor;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private Activity activity = null;
	public static final String TAG = "MyCrashHandler";
	private static MyCrashHandler INSTANCE = new MyCrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// handleException returns false for every input, so the earlier handler is always
			// invoked when one was saved; if none was saved, nothing further happens here.
			if (!handleException(ex) && mDefaultHandler != null) {
				//如果自定义的没有处理则让系统默认的异常处理器来处理
				// sleep一会后结束程序
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				mDefaultHandler.uncaughtException(thread, ex);
			}
		} catch (Exception e) {
		}
	}

	private boolean handleException(final Throwable throwable) {
		if (throwable == null)
			return false;
		// 在后台线程中上报异常堆栈
		new Thread() {
			@Override
			public void run() {
				try {
					GeneralParam generalParam = new GeneralParam();
					StringWriter sw = new StringWriter();
					throwable.printStackTrace(new PrintWriter(sw));
					generalParam.setStr1(sw.getBuffer().toString());
					HttpProcessor httpProcessor = new HttpProcessor(CommonFunctions.QuanGuo_Server,
							9999, generalParam, null);
					httpProcessor.execute();
				} catch (Exception e) {
				}

			}
		}.start();
		return false;
	}
}
