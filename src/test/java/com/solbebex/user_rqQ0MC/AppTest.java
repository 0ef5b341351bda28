/*
 * Robolectric tests that drive the app's activities end to end against a local HTTP server on port
 * 8765, which serves the in-memory files map. setUp builds a three-post timeline, registers each
 * post's audio with ShadowMediaPlayer and clears the player singleton. Helpers start activities,
 * wait for background loads by polling while running the main looper, and read back lists,
 * fragments and started intents. Tests change files or stop the server to stand for changed or
 * missing content.
 */
package com.solbebex.user_rqQ0MC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.*;

import com.solbebex.user_rqQ0MC.activity.*;
import com.solbebex.user_rqQ0MC.audio.PlayListController;
import com.solbebex.user_rqQ0MC.fragment.*;
import com.solbebex.user_rqQ0MC.model.*;
import com.solbebex.user_rqQ0MC.service.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Matches the FRAGMENT_CLASS_NAME and BUNDLE extra keys set in FragmentUtils.openFragment.
	 */
	static final String EXTRAS = "com.solbebex.user_rqQ0MC.activity.PostFragmentActivity.EXTRAS_";
	static final int TIMELINE = R.id.toolbar_item_id_timeline, OFFLINE = R.id.toolbar_item_id_offline,
			FEED = R.id.toolbar_item_id_feed, SETTING = R.id.toolbar_item_id_setting;
	/**
	 * Maps a path without its leading slash to the served body; a missing entry is answered with
	 * 404.
	 */
	final Map<String, String> files = new HashMap<>();
	HttpServer server;
	ActivityController<HomeActivity> home;
	ActivityController<PostFragmentActivity> post;

	@Before
	public void setUp() throws Exception {
		String timeline = "";
		for (String id : new String[] {"p1", "p2", "p3"}) {
			String url = "http://localhost:8765/" + id + ".mp3";
			// A 60 s track with no preparation delay, so prepareAsync finishes when the looper
			// idles.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
			// Single-quoted JSON, which org.json accepts; audio ids ap1 to ap3 match the ids
			// play() builds.
			timeline += ",{'id':'" + id + "','title':'Title','text':'Text','audio':{'id':'a" + id + "','url':'" + url + "'}}";
		}
		// substring(1) drops the leading comma, giving [{..p1},{..p2},{..p3}].
		files.put("timeline.json", "[" + timeline.substring(1) + "]");
		// Clearing the cached controller gives each test a fresh player and no leftover listener.
		var player = MediaPlayerController.class.getDeclaredField("instance");
		player.setAccessible(true);
		player.set(null, null);
		server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		server.createContext("/", exchange -> {
			String body = files.getOrDefault(exchange.getRequestURI().getPath().substring(1), "");
			// Length -1 sends the 404 with no body; openStream then throws and BaseFragment.load
			// falls back.
			exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, body.isEmpty() ? -1 : body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper so posted load
		// results run. A timeout does not fail here; the next assertion does.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(20);
			idleMainLooper();
		}
	}

	public static int listed(Activity activity) {
		ListView list = activity.findViewById(android.R.id.list);
		// -1 means no list or no adapter yet, which differs from an empty list (0).
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static Fragment current(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
	}

	static void shows(Class<?> fragment, FragmentActivity activity) {
		assertEquals(fragment, current(activity).getClass());
	}

	static PostInfo shownPost(FragmentActivity activity) throws Exception {
		await(() -> ((FeedDetailFragment) current(activity)).getPost() != null);
		return ((FeedDetailFragment) current(activity)).getPost();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static Intent next() {
		// The next activity start recorded by the shadow application, or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent withMenu(int menuId) {
		Bundle data = new Bundle();
		data.putInt("com.solbebex.user_rqQ0MC.activity.ARGUMENTS_KEY_EXTRA_MENU_ID", menuId);
		// The intent HomeActivity.startHomeWithData records is captured and used to build the
		// activity under test.
		HomeActivity.startHomeWithData(RuntimeEnvironment.getApplication(), data);
		return next();
	}

	static Intent push(String action, String type, String alert, String apptitle) {
		// appmsg is always p2.
		return new Intent(action).putExtra("push_info", new PushInfo(type, alert, apptitle, "p2"));
	}

	static Intent named(Class<?> fragment) {
		return new Intent().putExtra(EXTRAS + "FRAGMENT_CLASS_NAME", fragment.getName());
	}

	HomeActivity home(Intent intent) throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		// Waits for the timeline's first load unless another fragment is showing.
		await(() -> listed(home.get()) != -1 || !(current(home.get()) instanceof TimelineFragment));
		return home.get();
	}

	PostFragmentActivity post(Intent intent) {
		post = Robolectric.buildActivity(PostFragmentActivity.class, intent).setup();
		return post.get();
	}

	Intent tapRow(int position) throws Exception {
		((ListView) home(null).findViewById(android.R.id.list)).performItemClick(null, position, 0);
		return next();
	}

	static void play(String id) {
		PlayListController.getInstance().add(new PlayAudioInfo("a" + id, "http://localhost:8765/" + id + ".mp3", id));
		MediaPlayerController.getInstance(RuntimeEnvironment.getApplication()).play();
		// Idling runs the shadow prepare, so the audio reaches state 2.
		idleMainLooper();
	}

	@Test
	public void startShowsTimeline() throws Exception {
		var activity = home(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// A launcher start lists all three posts, selects the timeline tab and stores p1 as the
		// first post id.
		assertEquals(3, listed(activity));
		assertTrue(activity.findViewById(TIMELINE).isSelected());
		assertEquals("p1", Preferences.getInstance(activity).getFirstPostId());
	}

	@Test
	public void tabsOpenScreensAndSecondTapRefreshes() throws Exception {
		var activity = home(null);
		// The second timeline tap must reload: 3 rows become 0.
		files.put("timeline.json", "[]");
		click(activity, TIMELINE);
		await(() -> listed(activity) == 0);
		assertEquals(0, listed(activity));
		click(activity, SETTING);
		shows(SettingFragment.class, activity);
		assertTrue(activity.findViewById(SETTING).isSelected());
		assertFalse(activity.findViewById(TIMELINE).isSelected());
	}

	@Test
	public void feedTabOpensPlayingElseFirstPost() throws Exception {
		var timeline = files.remove("timeline.json");
		var activity = home(null);
		click(activity, FEED);
		// With no posts loaded, the feed tab starts no activity.
		assertNull(next());
		files.put("timeline.json", timeline);
		click(activity, TIMELINE);
		await(() -> listed(activity) == 3);
		click(activity, FEED);
		// With nothing playing, the feed tab opens the first post.
		assertEquals("p1", shownPost(post(next())).getId());
		play("p2");
		click(activity, FEED);
		// While p2 plays, the feed tab opens p2.
		assertEquals("p2", shownPost(post(next())).getId());
	}

	@Test
	public void startHomeWithDataOpensTheTab() throws Exception {
		var activity = home(withMenu(OFFLINE));
		shows(OfflineFragment.class, activity);
		// The menu id selects the tab both at launch and via a new intent.
		home.newIntent(withMenu(SETTING));
		shows(SettingFragment.class, activity);
	}

	@Test
	public void pushesOpenTheTimelineOnce() throws Exception {
		var activity = home(push("action_receive_push", "show", "Hello", null));
		shows(TimelineFragment.class, activity);
		// Each round first moves to settings. The timeline push and the first goto_page push (page
		// 1) switch back to the timeline; the repeated goto_page push does not.
		String[] types = {"timeline", "goto_page", "goto_page"};
		for (int i = 0; i < 3; i++) {
			click(activity, SETTING);
			home.newIntent(push("action_receive_push", types[i], null, "1"));
			assertEquals(i < 2, current(activity) instanceof TimelineFragment);
		}
	}

	@Test
	public void smartJumpOpensKnownPagesOnly() throws Exception {
		var activity = home(withMenu(SETTING));
		// Page 9 keeps settings; page 1, GotoPageName.Timeline's value, opens the timeline.
		home.newIntent(push("action_smart_jump", null, null, "9"));
		shows(SettingFragment.class, activity);
		home.newIntent(push("action_smart_jump", null, null, "1"));
		shows(TimelineFragment.class, activity);
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() throws Exception {
		var activity = home(null);
		var back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The clock advances 5 s, 3 s, then 0 s before each back press. Each press shows the exit
		// toast, but only the third, right after the second, finishes.
		for (int seconds : new int[] {5, 3, 0}) {
			assertFalse(activity.isFinishing());
			idleMainLooper(seconds, TimeUnit.SECONDS);
			activity.dispatchKeyEvent(back);
			assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dailyCheckOffersNewerVersion() throws Exception {
		// versionCode 2 is above the installed code.
		files.put("update.json", "{'versionCode':2,'versionName':'2.0','url':'http://u'}");
		var activity = home(null);
		home.pause().resume();
		idleMainLooper(1, TimeUnit.MINUTES);
		await(() -> ShadowDialog.getLatestDialog() != null);
		var dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("2.0", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertEquals("http://u", next().getDataString());
		// The download button opens the served URL, and a nonzero check time is stored.
		assertTrue(Preferences.getInstance(activity).getLastTimeStamp() > 0);
	}

	@Test
	public void settingsCheckSaysUpToDate() throws Exception {
		// versionCode 1 is not above the installed code, so the settings menu button gives only a
		// toast.
		files.put("update.json", "{'versionCode':1,'versionName':'1.0','url':'x'}");
		var activity = home(withMenu(SETTING));
		click(activity, R.id.toolbar_item_id_menu);
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.up_to_date), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void playingViewFollowsPlayback() throws Exception {
		// Playback starts before home exists, so the playing tab must pick up an already running
		// audio.
		play("p1");
		TextView playing = home(null).findViewById(R.id.toolbar_item_id_playing);
		Callable<Boolean> animated = () -> playing.getCompoundDrawables()[1] instanceof AnimationDrawable;
		assertTrue(animated.call());
		MediaPlayerController.getInstance().pause();
		assertFalse(animated.call());
		// Resuming a paused item starts it at once without preparing, so no idle is needed.
		MediaPlayerController.getInstance().play();
		assertTrue(animated.call());
	}

	@Test
	public void currentTabSurvivesRecreation() throws Exception {
		home(withMenu(OFFLINE));
		home.recreate();
		assertTrue(home.get().findViewById(OFFLINE).isSelected());
	}

	@Test
	public void offlineListsKeptPostsWithServerDown() throws Exception {
		var activity = home(withMenu(OFFLINE));
		// Offline lists nothing before the timeline has been fetched.
		assertEquals(0, listed(activity));
		click(activity, TIMELINE);
		await(() -> listed(activity) == 3);
		// After the timeline tab has fetched and kept the file, offline reads the copy with the
		// server down, synchronously.
		server.stop(0);
		click(activity, OFFLINE);
		assertEquals(3, listed(activity));
	}

	@Test
	public void extrasNameTheFragment() {
		assertTrue(current(post(named(SettingFragment.class))) instanceof SettingFragment);
		// A class name that is not a fragment fails with this message.
		var error = assertThrows(RuntimeException.class, () -> post(named(String.class)));
		assertEquals("No fragment by the name of java.lang.String found", error.getMessage());
	}

	@Test
	public void pushOpensItsPostAndReturnsHome() throws Exception {
		// The timeline push opens appmsg's post, p2; push_back_home makes finishing start
		// HomeActivity.
		var activity = post(push("action_receive_push", "timeline", null, null).putExtra("push_back_home", true));
		assertEquals("p2", shownPost(activity).getId());
		// handle removes the recorded type, so it is true once.
		assertTrue(PushService.getInstance(activity).handle("timeline"));
		activity.finish();
		assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void playingNotificationOpensThePost() throws Exception {
		play("p3");
		var manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
		// The notification's content intent reopens the playing post, p3.
		assertEquals("p3", shownPost(post(shadowOf(manager.getAllNotifications().get(0).contentIntent).getSavedIntent())).getId());
	}

	@Test
	public void replaceOldKeepsOrStartsTheSameAudio() throws Exception {
		var intent = tapRow(0);
		shownPost(post(intent));
		for (int state : new int[] {1, 2}) {
			post.newIntent(intent);
			// The first redelivery of row 0's intent leaves p1's audio preparing (1); after
			// idling, the second finds it playing (2).
			assertEquals(state, MediaPlayerController.getInstance().getActiveAudioInfo().getPlayState());
			idleMainLooper();
		}
		// A replace_old intent naming another fragment swaps the fragment shown.
		post.newIntent(named(SettingFragment.class).putExtra("replace_old", true));
		shows(SettingFragment.class, post.get());
	}

	@Test
	public void noAnimationSwitchesTransitionsOff() {
		var bundle = new Bundle();
		bundle.putBoolean("noAnimation", true);
		var activity = post(new Intent().putExtra(EXTRAS + "BUNDLE", bundle));
		assertEquals(R.anim.no_animation, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
	}

	public static class ResultFragment extends Fragment {
		/**
		 * Records the request code handed back by the host activity.
		 */
		int requestCode;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.requestCode = requestCode;
		}
	}

	@Test
	public void resultActivityHandsResultsToItsFragment() {
		var activity = Robolectric.buildActivity(ResultFragmentActivity.class, named(ResultFragment.class)).setup().get();
		var request = new Intent("pick");
		current(activity).startActivityForResult(request, 7);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		// The fragment gets back its own code 7 unchanged.
		assertEquals(7, ((ResultFragment) current(activity)).requestCode);
	}

	@Test
	public void postScreenPlaysAndPausesItsAudio() throws Exception {
		var activity = post(tapRow(1));
		assertEquals("p2", shownPost(activity).getId());
		assertEquals("Text", ((TextView) activity.findViewById(R.id.feed_text)).getText().toString());
		// The first click plays p2's audio once prepared, and the second pauses it.
		for (boolean playing : new boolean[] {true, false}) {
			click(activity, R.id.feed_play);
			idleMainLooper();
			assertEquals(playing, MediaPlayerController.getInstance().isPlaying());
		}
	}
}
