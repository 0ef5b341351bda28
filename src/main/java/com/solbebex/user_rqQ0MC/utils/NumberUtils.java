/*
 * Parses a decimal int, giving 0 for null, malformed or overflowing text such as "12a".
 */
package com.solbebex.user_rqQ0MC.utils;

public class NumberUtils {
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
