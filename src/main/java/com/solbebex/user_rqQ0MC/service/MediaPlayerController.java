/*
 * Process-wide audio player. play starts or resumes PlayListController's current item on a single
 * MediaPlayer, and pause pauses it; the item's playState records progress. Starting posts a
 * notification that opens the post in PostFragmentActivity. Pausing or reaching the end cancels it
 * and tells the optional home listener. getInstance(Context) has to run before the no-argument
 * getInstance, which otherwise returns null.
 */
package com.solbebex.user_rqQ0MC.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.solbebex.user_rqQ0MC.R;
import com.solbebex.user_rqQ0MC.activity.PostFragmentActivity;
import com.solbebex.user_rqQ0MC.audio.PlayListController;
import com.solbebex.user_rqQ0MC.model.PlayAudioInfo;

public class MediaPlayerController {
	// play states: 0 stopped, 1 preparing, 2 playing, 3 paused
	private static MediaPlayerController instance;
	private final Context context;
	private final MediaPlayer player = new MediaPlayer();
	private final NotificationManager notificationManager;
	/**
	 * The item loaded into player; its playState is the only record of playback state.
	 */
	private PlayAudioInfo activeAudio;
	private HomePlayStateListener homePlayStateListener;

	public interface HomePlayStateListener {
		void onPlaybackStarted();

		void onPlaybackPaused();
	}

	private MediaPlayerController(Context context) {
		this.context = context;
		notificationManager = context.getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(new NotificationChannel("playing",
				context.getString(R.string.playing), NotificationManager.IMPORTANCE_LOW));
		// prepareAsync in play finishes here, and playback starts. When a track ends its state
		// goes to 0.
		player.setOnPreparedListener(mp -> onPlaybackStarted());
		player.setOnCompletionListener(mp -> onPlaybackStopped(0));
	}

	public static synchronized MediaPlayerController getInstance(Context context) {
		if (instance == null) {
			// Uses the application context, so the long-lived instance does not hold the caller's
			// activity.
			instance = new MediaPlayerController(context.getApplicationContext());
		}
		return instance;
	}

	public static MediaPlayerController getInstance() {
		return instance;
	}

	public void play() {
		PlayAudioInfo audio = PlayListController.getInstance().getCurrent();
		if (audio == null) {
			return;
		}
		// A paused (3) current item resumes at its position without reloading. Any other item, or
		// the same one while preparing or playing, is reloaded from the start.
		if (isActiveAudio(audio.getId()) && activeAudio.getPlayState() == 3) {
			onPlaybackStarted();
			return;
		}
		if (activeAudio != null) {
			// The previous item is marked stopped so isPlaying no longer reports it.
			activeAudio.setPlayState(0);
		}
		activeAudio = audio;
		try {
			// reset returns the player to idle, which setDataSource requires after earlier
			// playback.
			player.reset();
			player.setDataSource(audio.getUrl());
			audio.setPlayState(1);
			player.prepareAsync();
		} catch (Exception e) {
			// On failure the item goes back to 0 but stays the active audio.
			audio.setPlayState(0);
			e.printStackTrace();
		}
	}

	public void pause() {
		// Acts only in state 2; pausing while preparing does nothing, and playback still starts
		// once prepared.
		if (isPlaying()) {
			player.pause();
			onPlaybackStopped(3);
		}
	}

	public boolean isPlaying() {
		return activeAudio != null && activeAudio.getPlayState() == 2;
	}

	public boolean isActiveAudio(String audioId) {
		return activeAudio != null && activeAudio.getId().equals(audioId);
	}

	public PlayAudioInfo getActiveAudioInfo() {
		return activeAudio;
	}

	public PlayAudioInfo getCurrPlayInfo() {
		return activeAudio;
	}

	/**
	 * Holds one listener; setting another replaces it, and null removes it.
	 */
	public void setHomePlayStateListener(HomePlayStateListener listener) {
		homePlayStateListener = listener;
	}

	/**
	 * Runs from the prepared callback and from the resume path in play. Notification id 1 matches
	 * the cancel in onPlaybackStopped, so each start replaces the same notification.
	 */
	private void onPlaybackStarted() {
		player.start();
		activeAudio.setPlayState(2);
		Intent intent = new Intent(context, PostFragmentActivity.class).setAction("action_playing_notification")
				.putExtra("extra_key_post_id", activeAudio.getPostId());
		// FLAG_UPDATE_CURRENT lets the reused request code 0 carry the latest post id.
		notificationManager.notify(1, new Notification.Builder(context, "playing")
				.setSmallIcon(R.drawable.play_normal)
				.setContentTitle(context.getString(R.string.playing))
				.setContentIntent(PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build());
		if (homePlayStateListener != null) {
			homePlayStateListener.onPlaybackStarted();
		}
	}

	/**
	 * Used for both pause (3) and completion (0); either way the listener gets onPlaybackPaused.
	 */
	private void onPlaybackStopped(int state) {
		activeAudio.setPlayState(state);
		notificationManager.cancel(1);
		if (homePlayStateListener != null) {
			homePlayStateListener.onPlaybackPaused();
		}
	}
}
