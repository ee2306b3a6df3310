/*
 * Stand-in for the maker's ad SDK: the splash ad settings.
 */
package com.sunmoxie.d;

public class a {

	/** Splash ads on. */
	public static boolean c = true;

	/** Percent of launches that show a splash ad. */
	public static int d = 30;
}
