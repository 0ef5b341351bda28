/*
 * Process-wide list of queued audio items whose last added entry is the current one;
 * MediaPlayerController.play reads getCurrent to choose what to play.
 */
package com.solbebex.user_rqQ0MC.audio;

import com.solbebex.user_rqQ0MC.model.PlayAudioInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayListController {
	private static PlayListController instance;
	private final List<PlayAudioInfo> items = new ArrayList<>();
	private PlayAudioInfo current;

	public static synchronized PlayListController getInstance() {
		if (instance == null) {
			instance = new PlayListController();
		}
		return instance;
	}

	public void add(PlayAudioInfo audio) {
		// Duplicates are kept: adding the same item again appends it once more and makes it
		// current.
		items.add(audio);
		current = audio;
	}

	public boolean hasItems() {
		return !items.isEmpty();
	}

	/**
	 * Null until the first add.
	 */
	public PlayAudioInfo getCurrent() {
		return current;
	}
}
