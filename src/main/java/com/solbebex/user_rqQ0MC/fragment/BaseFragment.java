/*
 * Base fragment with a static loader that fetches a named file from the content server on a new
 * thread and hands the text back on the main thread. With keep set, a successful download is
 * written to the app's files directory. A failed one falls back to that copy through readCopy,
 * which callers can also use directly.
 */
package com.solbebex.user_rqQ0MC.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.solbebex.user_rqQ0MC.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

public class BaseFragment extends Fragment {
	public interface OnLoadedListener {
		void onLoaded(String body);
	}

	// reads a file of the content server off the main thread; keep: the device keeps a copy for when it is down
	public static void load(Context context, String name, boolean keep, OnLoadedListener listener) {
		// The thread holds only the application context, not the calling activity.
		Context appContext = context.getApplicationContext();
		String url = appContext.getString(R.string.server_url) + name;
		new Thread(() -> {
			String body;
			try (InputStream in = new URL(url).openStream()) {
				// The \\A delimiter makes the scanner return the whole stream as one token; an
				// empty body throws NoSuchElementException and lands in the catch.
				body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				if (keep) {
					Files.write(new File(appContext.getFilesDir(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				// An HTTP error, a read error or a failed write all end here and give the kept
				// copy, or null when keep is false or no copy exists.
				body = keep ? readCopy(appContext, name) : null;
			}
			String result = body;
			// The listener always runs on the main thread and may touch views, but it can receive
			// null.
			new Handler(Looper.getMainLooper()).post(() -> listener.onLoaded(result));
		}).start();
	}

	public static String readCopy(Context context, String name) {
		try {
			return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A missing or unreadable copy gives null instead of an exception.
			return null;
		}
	}
}
