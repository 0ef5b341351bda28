/*
 * Post model parsed from the timeline's JSON array. Each entry needs id, title, text and an audio
 * object with id and url, and the audio records the post's id.
 */
package com.solbebex.user_rqQ0MC.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PostInfo {
	private String id;
	private String title;
	private String text;
	private PlayAudioInfo audio;

	public static List<PostInfo> list(String json) {
		List<PostInfo> posts = new ArrayList<>();
		try {
			// Any parse error, including a null or non-array string, stops the loop and returns
			// the posts parsed so far; for example, if the second of three entries lacks text,
			// only the first is returned.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				PostInfo post = new PostInfo();
				post.id = item.getString("id");
				post.title = item.getString("title");
				post.text = item.getString("text");
				JSONObject audio = item.getJSONObject("audio");
				// The audio keeps the post id so a playing notification can reopen its post.
				post.audio = new PlayAudioInfo(audio.getString("id"), audio.getString("url"), post.id);
				posts.add(post);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return posts;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public PlayAudioInfo getAudio() {
		return audio;
	}

	@Override
	public String toString() {
		// ArrayAdapter rows show this title.
		return title;
	}
}
