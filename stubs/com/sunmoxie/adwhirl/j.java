/*
 * Stand-in for the maker's ad SDK: its entry point. The lifecycle calls do nothing, there is no
 * exit ad, and the request for the next ad image is only logged; nothing is fetched.
 */
package com.sunmoxie.adwhirl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class j {

	public static g d;

	public static void a(Activity activity) {
	}

	public static void d(Activity activity) {
	}

	public static void e(Activity activity) {
	}

	public static void f(Activity activity) {
	}

	public static void g(Activity activity) {
	}

	/** Whether an exit ad took the back key; the stand-in has none. */
	public static boolean h(Activity activity) {
		return false;
	}

	/** Turns dp into pixels by the display's density. */
	public static int a(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The request to fetch the named ad image into the cache. */
	public static void a(String imageName) {
		Log.i("adwhirl", "next ad image: " + imageName);
	}
}
