/*
 * Stand-in for the maker's ad SDK: the store channel that the app was published to.
 */
package com.sunmoxie.adwhirl;

import android.content.Context;

public class b {

	public static String channel = "";

	public static String b(Context context) {
		return channel;
	}
}
