/*
 * Static helpers for the system bars. The two height getters look up framework dimension resources
 * by name, and isNavigationBarExist compares the display's real size with its usable size.
 * setStatusBarColor paints the status bar and, on API 23 and above, picks the icon shade from the
 * color's brightness.
 */
package com.nordalix.mybus.newhomepage;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏与导航栏：高度，以及设置状态栏颜色（浅色背景时状态栏文字改为深色）
 */
public class CoreStatusBar {

	private static int getDimen(String name) {
		Resources resources = Resources.getSystem();
		// Resources.getSystem holds only framework resources, so a name the platform lacks gives
		// id 0 and the result is 0 rather than an exception.
		int resourceId = resources.getIdentifier(name, "dimen", "android");
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStateHeight() {
		return getDimen("status_bar_height");
	}

	/**
	 * 导航栏高度（像素）
	 */
	public static int getNavigationBarHeight() {
		return getDimen("navigation_bar_height");
	}

	/**
	 * 屏幕实际高度大于可用高度时，说明底部有虚拟导航栏
	 */
	public static boolean isNavigationBarExist(Activity activity) {
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics realMetrics = new DisplayMetrics();
		display.getRealMetrics(realMetrics);
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Width is compared too because in landscape the bar can sit at the side; e.g. a real
		// height of 2340 against a usable 2214 leaves 126 and returns true.
		return realMetrics.heightPixels - metrics.heightPixels > 0 || realMetrics.widthPixels - metrics.widthPixels > 0;
	}

	public static void setStatusBarColor(Activity activity, int color) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The color set below only takes effect with the translucent flag cleared and the
		// draws-system-bar-backgrounds flag set.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			// Starts from the current flags, so other system UI bits stay as they were.
			int flags = decor.getSystemUiVisibility();
			// 亮度高的颜色配深色文字
			int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
			// The weights add up to 1000, so the threshold is brightness 186 on the 0–255 scale.
			// White scores 255000 and gets dark icons, while (255, 99, 71) scores 142452 and keeps
			// light ones. Alpha is ignored because each channel is masked to 8 bits.
			if (r * 299 + g * 587 + b * 114 > 186000) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}
}
