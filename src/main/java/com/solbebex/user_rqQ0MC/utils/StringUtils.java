/*
 * Null-tolerant string equality: two nulls are equal, while null and any text are not.
 */
package com.solbebex.user_rqQ0MC.utils;

import android.text.TextUtils;

public class StringUtils {
	public static boolean isEqual(String a, String b) {
		return TextUtils.equals(a, b);
	}
}
