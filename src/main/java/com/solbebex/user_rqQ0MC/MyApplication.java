/*
 * Application subclass that puts its application context into AppContext when the process starts,
 * and keeps screen sizes passed to its static setters.
 */
package com.solbebex.user_rqQ0MC;

import android.app.Application;

public class MyApplication extends Application {
	private static int screenWidth;
	private static int screenHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.context = getApplicationContext();
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}
}
