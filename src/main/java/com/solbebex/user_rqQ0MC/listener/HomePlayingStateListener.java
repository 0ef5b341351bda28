/*
 * Callback pair for when playback starts and when it stops.
 */
package com.solbebex.user_rqQ0MC.listener;

public interface HomePlayingStateListener {
	void onPlayingStarted();

	void onPlayingStopped();
}
