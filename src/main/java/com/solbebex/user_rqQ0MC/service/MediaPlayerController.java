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
import com.solbebex.user_rqQ0MC.utils.Log;

public class MediaPlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final int STATE_STOPPED = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSED = 3;

    private static MediaPlayerController instance;
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private final NotificationManager notificationManager;
    private PlayAudioInfo activeAudio;
    private HomePlayStateListener homePlayStateListener;

    public interface HomePlayStateListener {
        void onPlaybackStarted();

        void onPlaybackPaused();
    }

    private MediaPlayerController(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel("playing",
                context.getString(R.string.playing), NotificationManager.IMPORTANCE_LOW));
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    public static synchronized MediaPlayerController getInstance(Context context) {
        if (instance == null) {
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
        if (isActiveAudio(audio.getId()) && activeAudio.getPlayState() == STATE_PAUSED) {
            player.start();
            onPlaybackStarted();
            return;
        }
        if (activeAudio != null) {
            activeAudio.setPlayState(STATE_STOPPED);
        }
        activeAudio = audio;
        try {
            player.reset();
            player.setDataSource(audio.getUrl());
            audio.setPlayState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            audio.setPlayState(STATE_STOPPED);
            Log.d("MediaPlayerController", "play(), " + e);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            onPlaybackStopped(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return activeAudio != null && activeAudio.getPlayState() == STATE_PLAYING;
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

    public void setHomePlayStateListener(HomePlayStateListener listener) {
        homePlayStateListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        onPlaybackStarted();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlaybackStopped(STATE_STOPPED);
    }

    private void onPlaybackStarted() {
        activeAudio.setPlayState(STATE_PLAYING);
        Intent intent = new Intent(context, PostFragmentActivity.class).setAction("action_playing_notification")
                .putExtra("extra_key_post_id", activeAudio.getPostId());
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

    private void onPlaybackStopped(int state) {
        activeAudio.setPlayState(state);
        notificationManager.cancel(1);
        if (homePlayStateListener != null) {
            homePlayStateListener.onPlaybackPaused();
        }
    }
}
