/*
 * Fills ViewPagerActivity's pager with three tabs: email counts, password change and about.
 */
package com.telrevan.lonely.android.ui;

import android.os.Bundle;

import com.telrevan.lonely.android.R;

/**
 * The main screen, opened once the user is authenticated.
 */
public class LonelyActivity extends ViewPagerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tabs appear in the order they are added, and each addTab also notifies the adapter.
		pagerTabAdapter.addTab(R.string.email_count, R.drawable.ic_email_count, EmailCountTab.class);
		pagerTabAdapter.addTab(R.string.change_password, R.drawable.ic_change_password, ChangePasswordTab.class);
		pagerTabAdapter.addTab(R.string.about, R.drawable.ic_about, AboutTab.class);

		// Until this call the pager shows no pages.
		viewPager.setAdapter(pagerTabAdapter);
	}
}
