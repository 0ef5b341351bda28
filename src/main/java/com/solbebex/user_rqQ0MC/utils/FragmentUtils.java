/*
 * Fragment navigation helpers. replace puts a fragment with its arguments into the activity's
 * container_fragment view. openFragment starts PostFragmentActivity with the fragment's class
 * name, its arguments and replace_old set.
 */
package com.solbebex.user_rqQ0MC.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbebex.user_rqQ0MC.R;
import com.solbebex.user_rqQ0MC.activity.PostFragmentActivity;

public class FragmentUtils {
	public static void replace(FragmentManager manager, Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		// commit runs later; BaseFragmentActivity.showFragment flushes it with
		// executePendingTransactions.
		manager.beginTransaction().replace(R.id.container_fragment, fragment).commit();
	}

	public static void openFragment(Context context, Fragment fragment, Bundle args) {
		Intent intent = new Intent(context, PostFragmentActivity.class);
		// Only the class name travels; the passed instance serves just to supply it.
		intent.putExtra("com.solbebex.user_rqQ0MC.activity.PostFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME", fragment.getClass().getName());
		intent.putExtra("com.solbebex.user_rqQ0MC.activity.PostFragmentActivity.EXTRAS_BUNDLE", args);
		intent.putExtra("replace_old", true);
		context.startActivity(intent);
	}
}
