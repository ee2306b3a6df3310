/*
 * Stand-in for the maker's ad SDK: its image work. The stand-in does none.
 */
package com.sunmoxie.d;

import android.content.Context;
import android.graphics.Bitmap;

public class b {

	public static Bitmap a(Context context, Bitmap bitmap) {
		return bitmap;
	}
}
