/*
 * Thin wrapper over the private SharedPreferences file named preferences, holding the last
 * timestamp and the first post id. getInstance builds a new wrapper on each call, but every
 * wrapper reads and writes the same file, so values are shared across callers.
 */
package com.solbebex.user_rqQ0MC;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private final SharedPreferences prefs;

	private Preferences(Context context) {
		prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		return new Preferences(context);
	}

	public long getLastTimeStamp() {
		// Gives 0 until a timestamp has been stored.
		return prefs.getLong("last_time_stamp", 0);
	}

	public void setLastTimeStamp(long time) {
		// apply writes to disk in the background, while the new value is visible to readers at
		// once.
		prefs.edit().putLong("last_time_stamp", time).apply();
	}

	public String getFirstPostId() {
		// Null until TimelineFragment has loaded a non-empty timeline.
		return prefs.getString("first_post_id", null);
	}

	public void setFirstPostId(String id) {
		prefs.edit().putString("first_post_id", id).apply();
	}
}
