/*
 * Gives screen metrics and dp/px conversions from values cached by init, plus live lookups of the
 * status bar, navigation bar and window size. init must run before dpToPx, pxToDp, the scale
 * methods, getScreenSize and getDimenPixelSize, since they read the static fields it fills. Those
 * fields are not refreshed afterwards, so they keep the size seen at init.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtil {
	public static int screenWidth, screenHeight;
	public static float density;
	private static Context appContext;
	public static void init(Context context) {
		appContext = context;
		DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		density = mDisplayMetrics.density;
	}

	public static int getDimenPixelSize(int id) {
		return appContext.getResources().getDimensionPixelSize(id);
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds to the nearest value: at density 3, 10.3 dp gives
		// 30.9 + 0.5 = 31.4, so 31 px.
		return (int) (density * dp + 0.5f);
	}

	public static int pxToDp(float px) {
		return (int) (px / density + 0.5f);
	}

	/**
	 * 获取状态栏高度
	 *
	 * @param context
	 * @return 获取不到时返回100，其它为对应实际值
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			// The status bar dimension's resource id is read by reflection from a
			// platform-internal class; any failure leaves sbar at 0, and the default applies.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sbar == 0 ? 100 : sbar;
	}

	/**
	 * 获取当前屏幕高度相对于1920(X)的系数下的高度值
	 *
	 * @param height 对应给定的1920分辨率下的高度值
	 * @return 当前屏幕分辨率的高度值
	 */
	public static int scaleHeightTo1920(int height) {
		// Multiplying before dividing keeps precision under integer math: on a screen 1280 pixels
		// high, 96 becomes 1280 * 96 / 1920 = 64.
		return screenHeight * height / 1920;
	}


	/**
	 * 获取当前屏幕宽度相对于1080(X)的系数下的宽度值
	 *
	 * @param width 对应给定的1080分辨率下的宽度值
	 * @return 当前屏幕分辨率的宽度值
	 */
	public static int scaleWidthTo1080(int width) {
		return screenWidth * width / 1080;
	}

	public static int[] getScreenSize() {
		int[] screenSize = new int[2];
		screenSize[0] = screenWidth;
		screenSize[1] = screenHeight;
		return screenSize;
	}

	/**
	 * Same calculation as scaleHeightTo1920.
	 */
	public static int scaleHeightFor1920(int height) {
		return screenHeight * height / 1920;
	}

	public static int[] getScreenSizeFromWindow(Context activity) {
		int[] screenSize = new int[2];
		int height, width;
		WindowManager windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		width = windowManager.getDefaultDisplay().getWidth();
		height = windowManager.getDefaultDisplay().getHeight();
		screenSize[0] = width;
		screenSize[1] = height;
		return screenSize;
	}

	public static int getTopInset(Activity activity) {
		Rect frame = new Rect();
		Window window = activity.getWindow();
		View view = window.getDecorView();
		// frame.top is the top of the area left visible by system decorations, so the result
		// depends on the decor view's current layout.
		view.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

	public static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool",
				"android");
		if (id > 0) {
			hasNavigationBar = resources.getBoolean(id);
		}
		// A value of "1" for this system property overrides the resource to mean no navigation
		// bar, and "0" to mean one is present; any reflection failure keeps the resource value.
		try {
			Class systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass,
					"qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;
	}

	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then throws
		// Resources.NotFoundException.
		int height = resources.getDimensionPixelSize(resources.getIdentifier(
				"navigation_bar_height", "dimen", "android"));
		Log.v("dbw", "Navi height:" + height);
		return height;
	}
}
