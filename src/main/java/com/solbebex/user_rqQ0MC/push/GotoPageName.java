/*
 * Named target pages with numeric codes; Timeline is 1.
 */
package com.solbebex.user_rqQ0MC.push;

public enum GotoPageName {
	Timeline(1);

	private final int value;

	GotoPageName(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
