/*
 * Callback taking the id of a clicked home navigation menu item.
 */
package com.solbebex.user_rqQ0MC.listener;

public interface OnHomeNavigationClickListener {
	void onOfflineClick(int menuId);
}
