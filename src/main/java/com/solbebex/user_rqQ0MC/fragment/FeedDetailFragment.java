/*
 * Shows one post's title and text, plus a play button. The post id comes from the arguments. The
 * view reloads timeline.json, keeping a copy, and fills in the entry with that id. Clicking play
 * toggles that post's audio through MediaPlayerController, adding it to PlayListController before
 * starting it.
 */
package com.solbebex.user_rqQ0MC.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.user_rqQ0MC.R;
import com.solbebex.user_rqQ0MC.audio.PlayListController;
import com.solbebex.user_rqQ0MC.model.PostInfo;
import com.solbebex.user_rqQ0MC.service.MediaPlayerController;

public class FeedDetailFragment extends BaseFragment implements View.OnClickListener {
	private PostInfo post;

	/**
	 * Null until the timeline has loaded and contained the requested id.
	 */
	public PostInfo getPost() {
		return post;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feed_detail_fragment, container, false);
		view.findViewById(R.id.feed_play).setOnClickListener(this);
		// Without arguments the id is null, no post matches and the view stays empty.
		String feedId = getArguments() == null ? null
				: getArguments().getString("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID");
		load(getActivity(), "timeline.json", true, body -> {
			for (PostInfo item : PostInfo.list(body)) {
				// isAdded drops results that arrive after the fragment is gone; if ids repeat, the
				// last match is shown.
				if (item.getId().equals(feedId) && isAdded()) {
					post = item;
					((TextView) view.findViewById(R.id.feed_title)).setText(item.getTitle());
					((TextView) view.findViewById(R.id.feed_text)).setText(item.getText());
				}
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// Clicks before the post has loaded do nothing.
		if (post == null) {
			return;
		}
		MediaPlayerController player = MediaPlayerController.getInstance(getActivity());
		// Pauses only when this post's audio is the active one and in state 2. Otherwise the audio
		// becomes current and play either resumes it from a pause or loads it from its URL.
		if (player.isActiveAudio(post.getAudio().getId()) && player.isPlaying()) {
			player.pause();
		} else {
			PlayListController.getInstance().add(post.getAudio());
			player.play();
		}
	}
}
