/*
 * Shows a short toast with the given string resource.
 */
package com.solbebex.user_rqQ0MC.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
