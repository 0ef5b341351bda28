/*
 * Fetches timeline.json from the server while keeping a copy for offline use. It stores the first
 * post's id in Preferences when the list is not empty, then shows the posts.
 */
package com.solbebex.user_rqQ0MC.fragment;

import com.solbebex.user_rqQ0MC.AppContext;
import com.solbebex.user_rqQ0MC.Preferences;
import com.solbebex.user_rqQ0MC.model.PostInfo;

import java.util.List;

public class TimelineFragment extends BaseListFragment {
	@Override
	public void refresh() {
		load(getActivity(), "timeline.json", true, body -> {
			List<PostInfo> posts = PostInfo.list(body);
			if (!posts.isEmpty()) {
				Preferences.getInstance(AppContext.getContext()).setFirstPostId(posts.get(0).getId());
			}
			showPosts(posts);
		});
	}
}
