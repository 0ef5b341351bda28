/*
 * Lists the posts from the locally kept timeline copy synchronously, without the server; with no
 * copy the list is empty.
 */
package com.solbebex.user_rqQ0MC.fragment;

import com.solbebex.user_rqQ0MC.model.PostInfo;

public class OfflineFragment extends BaseListFragment {
	@Override
	public void refresh() {
		showPosts(PostInfo.list(readCopy(getActivity(), "timeline.json")));
	}
}
