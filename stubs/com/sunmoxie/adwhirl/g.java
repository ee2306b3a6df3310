/*
 * Stand-in for the maker's ad SDK: the ad rotation. Its one ad promotes the app's own package.
 */
package com.sunmoxie.adwhirl;

import android.content.Context;

import com.sunmoxie.c.a;

import java.lang.ref.SoftReference;

public class g {

	/** True in the Google Play build. */
	public static boolean i = true;

	private final SoftReference<Context> context;
	private a rotation;

	public g(SoftReference<Context> context) {
		this.context = context;
	}

	/** Makes the rotation. */
	public void e() {
		rotation = new a();
		rotation.k = context.get().getPackageName();
	}

	public a b() {
		return rotation;
	}

	public a c() {
		return rotation;
	}
}
