/*
 * Launches HomeActivity from the package's launch intent and waits until AppTest.listed stops
 * returning -1. It then prints the text of every TextView in the decor view tree and renders that
 * tree into a PNG, so both outputs show the screen after that state is reached.
 */
package com.solbebex.user_rqQ0MC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.user_rqQ0MC.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The start, the host's part: Robolectric launches the app from the manifest's launcher intent against the content
// server stand-in (stubs/server), prints the texts on screen and writes target/home.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		var intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solbebex.user_rqQ0MC");
		// setup() drives the activity through create, start and resume, so the decor view is laid
		// out and has a size before it is drawn.
		var activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		AppTest.await(() -> AppTest.listed(activity) != -1);
		var window = activity.getWindow().getDecorView();
		print(window);
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		var bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/home.png"));
	}

	static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		// The instanceof test sits in the loop condition, so a plain View runs no iterations.
		// Texts print parent first, then children in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
