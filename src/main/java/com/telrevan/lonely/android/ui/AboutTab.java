/*
 * Shows the about screen: the app version plus buttons that open an email chooser, the app's store
 * page, a share chooser or the pro edition's store page. onCreateView registers this fragment as
 * the click listener for every button, and onClick dispatches on the clicked view's id. In the pro
 * edition the pro edition button is hidden and never gets a listener, so its branch in onClick
 * cannot run.
 */
package com.telrevan.lonely.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrevan.android.crash.EmailSender;
import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.R;
import com.telrevan.lonely.android.utils.IntentUtils;

public class AboutTab extends LonelyTab implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about, null);

		TextView version = (TextView) view.findViewById(R.id.version);
		String versionName = LonelyAndroidApplication.getVersionName();
		// The version string resource is a format that takes versionName as its argument.
		version.setText(getString(R.string.version, versionName));

		view.findViewById(R.id.contact_developer).setOnClickListener(this);
		view.findViewById(R.id.rate_and_review).setOnClickListener(this);
		view.findViewById(R.id.share).setOnClickListener(this);

		if (LonelyAndroidApplication.getInstance().isPro()) {
			view.findViewById(R.id.pro_edition).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.pro_edition).setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.contact_developer) {
			IntentUtils.displayEmailChooser(getActivity(), R.string.contact_developer, R.string.app_name,
					EmailSender.DEVELOPER_EMAIL_ADDRESS);
		} else if (view.getId() == R.id.rate_and_review) {
			// Uses the running app's own package name, so the store page matches whichever edition
			// is installed.
			IntentUtils.openAppInPlayStore(getActivity(), getActivity().getPackageName());
		} else if (view.getId() == R.id.share) {
			// The shared text ends with a store details link built from the installed package
			// name.
			IntentUtils.displayShareTextChooser(
					getActivity(),
					"Share " + '"' + getString(R.string.app_name) + '"',
					getString(R.string.app_name),
					"Lonely Android – Get SMS and Call notifications via email when you forget your Android mobile at home! "
							+ "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
		} else if (view.getId() == R.id.pro_edition) {
			IntentUtils.openAppInPlayStore(getActivity(), LonelyAndroidApplication.PRO_PACKAGE_NAME);
		}
	}
}
