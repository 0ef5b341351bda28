/*
 * One playable audio item. Id, stream URL and owning post id are fixed, while playState changes as
 * MediaPlayerController moves it through its numeric play states.
 */
package com.solbebex.user_rqQ0MC.model;

public class PlayAudioInfo {
	private final String id;
	private final String url;
	private final String postId;
	/**
	 * Starts at 0, the stopped state.
	 */
	private int playState;

	public PlayAudioInfo(String id, String url, String postId) {
		this.id = id;
		this.url = url;
		this.postId = postId;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getPostId() {
		return postId;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}
}
