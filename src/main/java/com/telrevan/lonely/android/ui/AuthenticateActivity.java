/*
 * Entry screen that migrates stored preferences after an upgrade and then shows a single
 * authenticate tab in the pager. Migration runs only when the stored previous version code is
 * below the current one. Its blocks apply cumulatively by threshold, so an install upgrading from
 * version code 4 runs both. Storing the current version code afterwards makes the migration run
 * once per upgrade.
 */
package com.telrevan.lonely.android.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.R;
import com.telrevan.lonely.android.app.EmailDatabase;
import com.telrevan.lonely.android.app.LonelyService;
import com.telrevan.lonely.android.app.Preferences;

public class AuthenticateActivity extends ViewPagerActivity {

	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Preferences preferences = new Preferences(this);

		int previousVersionCode = preferences.getPreviousVersionCode();
		int currentVersionCode = LonelyAndroidApplication.getVersionCode();

		if (previousVersionCode < currentVersionCode) {
			// Each old value is read before its key is removed, otherwise it would be lost. A
			// missing old key moves across as an empty string.
			if (previousVersionCode < 5) {
				String oldGmailPassword = preferences.getString("password", "");
				preferences.remove("password");
				preferences.setGmailPassword(oldGmailPassword);

				String oldGmailEmailAddress = preferences.getString("fromEmailAddress", "");
				preferences.remove("fromEmailAddress");
				preferences.setGmailEmailAddress(oldGmailEmailAddress);

				String oldPassword = preferences.getString("lonelyKey", "");
				preferences.remove("lonelyKey");
				preferences.setPassword(oldPassword);
			}
			// Old word settings carry over, with their former defaults, into the new code
			// settings; lastCallTime is dropped and the email database is refreshed.
			if (previousVersionCode <= 6) {
				preferences.setLonelyModeOnCode(preferences.getString("lonelyModeOnWords", "lonely=on"));
				preferences.setLonelyModeOffCode(preferences.getString("lonelyModeOffWords", "lonely=off"));
				preferences.remove("lonelyModeOnWords");
				preferences.remove("lonelyModeOffWords");
				preferences.remove("lastCallTime");
				EmailDatabase.getInstance().refresh(null);
			}

			// Written only after every migration block, so an upgrade whose migration did not
			// complete would be retried on the next start.
			preferences.setPreviousVersionCode(currentVersionCode);

			LonelyService.setLonelyModeAfterUpgrade(this);
		}

		// The tab must be added before the adapter is attached to the pager.
		pagerTabAdapter.addTab(R.string.authenticate, R.drawable.ic_authenticate, AuthenticateTab.class);

		viewPager.setAdapter(pagerTabAdapter);

		ImageView titleIcon = (ImageView) findViewById(R.id.icon);
		titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_authenticate));
	}
}
