/*
 * Fetches update.json from the server and compares its versionCode with the installed app's. A
 * higher code opens a dialog with the new version name, whose download button opens the served
 * URL; otherwise an up-to-date toast appears. The served values reach the dialog through its
 * arguments.
 */
package com.solbebex.user_rqQ0MC.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.solbebex.user_rqQ0MC.R;
import com.solbebex.user_rqQ0MC.utils.Toaster;

import org.json.JSONObject;

public class UpdaterFragment extends DialogFragment {
	public static void checkUpdate(FragmentActivity activity) {
		// No copy is kept, so a failed fetch passes null and parsing fails. The error is only
		// printed: no dialog and no toast appear.
		BaseFragment.load(activity, "update.json", false, body -> {
			try {
				JSONObject update = new JSONObject(body);
				int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				// Example: served 2 against installed 1 opens the dialog; equal codes count as up
				// to date.
				if (update.getInt("versionCode") > installed) {
					Bundle args = new Bundle();
					args.putString("versionName", update.getString("versionName"));
					args.putString("url", update.getString("url"));
					UpdaterFragment fragment = new UpdaterFragment();
					fragment.setArguments(args);
					fragment.show(activity.getSupportFragmentManager(), "updater");
				} else {
					Toaster.show(activity, R.string.up_to_date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The message and the ACTION_VIEW URL for the positive button come from the arguments set
		// in checkUpdate.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.update_available)
				.setMessage(getArguments().getString("versionName"))
				.setPositiveButton(R.string.download, (dialog, which) -> startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString("url")))))
				.create();
	}
}
