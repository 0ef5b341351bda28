/*
 * Home screen helpers. init creates the media player singleton from AppContext's context, so
 * MyApplication.onCreate must have run. updateTabState selects exactly the tabs whose id equals
 * the menu id.
 */
package com.solbebex.user_rqQ0MC.utils;

import android.widget.TextView;

import com.solbebex.user_rqQ0MC.AppContext;
import com.solbebex.user_rqQ0MC.service.MediaPlayerController;

public class HomeActivityUtils {
	public void init() {
		MediaPlayerController.getInstance(AppContext.getContext());
	}

	public void updateTabState(int menuId, TextView... tabs) {
		for (TextView tab : tabs) {
			tab.setSelected(tab.getId() == menuId);
		}
	}
}
