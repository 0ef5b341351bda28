/*
 * Base for screens that show posts in a plain ListView. onCreateView builds the list and calls the
 * subclass's refresh, which hands its posts to showPosts. Tapping a row opens that post's detail
 * in PostFragmentActivity through FragmentUtils.openFragment.
 */
package com.solbebex.user_rqQ0MC.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solbebex.user_rqQ0MC.model.FeedInfo;
import com.solbebex.user_rqQ0MC.model.PostInfo;
import com.solbebex.user_rqQ0MC.utils.FragmentUtils;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		// The android.R.id.list id lets other code find this list with findViewById.
		listView.setId(android.R.id.list);
		listView.setOnItemClickListener(this);
		// refresh runs before the view is returned; showPosts only needs listView, which is
		// already set.
		refresh();
		return listView;
	}

	public abstract void refresh();

	protected void showPosts(List<PostInfo> posts) {
		// An asynchronous load can finish after the fragment is detached, when getActivity would
		// be null, so its result is dropped.
		if (isAdded()) {
			// Each row's text comes from PostInfo.toString, which is the title.
			listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, posts));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle args = new Bundle();
		// FeedDetailFragment reads the post id under this same key.
		args.putString("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID", ((PostInfo) parent.getItemAtPosition(position)).getId());
		args.putString("com.solbebex.user_rqQ0MC.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE", FeedInfo.FeedType.FeedTypePost.getValue());
		FragmentUtils.openFragment(getActivity(), new FeedDetailFragment(), args);
	}
}
