/*
 * Static holder of the application Context, set in MyApplication.onCreate and read anywhere.
 */
package com.solbebex.user_rqQ0MC;

import android.content.Context;

public class AppContext {
	static Context context;

	public static Context getContext() {
		return context;
	}
}
