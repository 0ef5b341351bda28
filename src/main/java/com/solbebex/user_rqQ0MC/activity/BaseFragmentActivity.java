/*
 * Base for activities that host one fragment at a time in a container view. onCreate sets the
 * layout from getLayoutResId and then calls the subclass's initViews. showFragment records the new
 * fragment's class name, swaps it in with its arguments and flushes the transaction. Subclasses
 * supply initViews and onBackPressedSafely.
 */
package com.solbebex.user_rqQ0MC.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solbebex.user_rqQ0MC.R;
import com.solbebex.user_rqQ0MC.utils.FragmentUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {
	protected String fragmentClassName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		initViews();
	}

	protected int getLayoutResId() {
		return R.layout.fragment_activity;
	}

	protected void showFragment(Fragment fragment, Bundle args) {
		fragmentClassName = fragment.getClass().getName();
		FragmentUtils.replace(getSupportFragmentManager(), fragment, args);
		onFragmentReplaced();
	}

	protected void onFragmentReplaced() {
		// Runs the committed replace now, so the new fragment is attached by the time showFragment
		// returns; an override that skips this leaves it pending.
		getSupportFragmentManager().executePendingTransactions();
	}

	protected abstract void initViews();

	public abstract void onBackPressedSafely();
}
