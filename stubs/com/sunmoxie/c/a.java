/*
 * Stand-in for the maker's ad SDK: one ad of the rotation.
 */
package com.sunmoxie.c;

public class a {

	/** The package that the ad promotes. */
	public String k;
}
