/*
 * Push types paired with their string values: show, timeline and goto_page.
 */
package com.solbebex.user_rqQ0MC.push;

public enum PushType {
	Show("show"), Timeline("timeline"), GotoPage("goto_page");

	private final String value;

	PushType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
