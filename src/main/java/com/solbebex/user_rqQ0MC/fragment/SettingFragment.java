/*
 * Settings screen that shows the installed app's version name taken from the package manager.
 */
package com.solbebex.user_rqQ0MC.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.user_rqQ0MC.R;

public class SettingFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_fragment, container, false);
		// If the lookup throws, the trace is printed and the version view keeps its layout text.
		try {
			((TextView) view.findViewById(R.id.setting_version)).setText(getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}
}
