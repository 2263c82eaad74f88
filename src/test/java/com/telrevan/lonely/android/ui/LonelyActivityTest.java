package com.telrevan.lonely.android.ui;

import static com.telrevan.lonely.android.ui.AuthenticateActivityTest.latestDialogMessage;
import static com.telrevan.lonely.android.ui.AuthenticateActivityTest.open;
import static com.telrevan.lonely.android.ui.AuthenticateActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrevan.lonely.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LonelyActivityTest {

	private LonelyActivity activity;

	/**
	 * A new install's first sign-in opens the main screen.
	 */
	@Before
	public void signInFirst() {
		Intent opened = signIn(open(), "secret");
		activity = Robolectric.buildActivity(LonelyActivity.class, opened).setup().get();
	}

	private void showTab(int position) {
		((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position);
		shadowOf(activity.getMainLooper()).idle();
	}

	private Intent tap(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mainScreenHasItsTabs() {
		ViewPager viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
		String[] titles = { "Email Count", "Change Password", "About" };
		assertEquals(titles.length, viewPager.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			Spanned title = (Spanned) viewPager.getAdapter().getPageTitle(i);
			assertEquals(titles[i], title.toString().trim());
			assertEquals(1, title.getSpans(0, 1, ImageSpan.class).length);
		}
		assertTrue(activity.findViewById(R.id.total) != null && activity.findViewById(R.id.change) != null);
		showTab(2);
		assertTrue(activity.findViewById(R.id.version) != null);
	}

	@Test
	public void changePasswordChecksAndStoresIt() {
		showTab(1);
		EditText newPassword = (EditText) activity.findViewById(R.id.new_password);
		EditText confirmNewPassword = (EditText) activity.findViewById(R.id.confirm_new_password);

		activity.findViewById(R.id.change).performClick();
		assertEquals("1. New Password is required.\n2. Confirm New Password is required.", latestDialogMessage());

		newPassword.setText("new");
		confirmNewPassword.setText("other");
		activity.findViewById(R.id.change).performClick();
		assertEquals("New Password and Confirm New Password must be equal.", latestDialogMessage());

		confirmNewPassword.setText("new");
		activity.findViewById(R.id.change).performClick();
		assertEquals("Your password was changed.", latestDialogMessage());
		assertEquals("", newPassword.getText().toString() + confirmNewPassword.getText());

		AuthenticateActivity authenticate = open();
		assertNull(signIn(authenticate, "secret"));
		assertEquals(LonelyActivity.class.getName(), signIn(authenticate, "new").getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() {
		showTab(2);

		assertEquals("Version 1.7", ((TextView) activity.findViewById(R.id.version)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pro_edition).getVisibility());

		Intent email = tap(R.id.contact_developer).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:appmaker@mail.example", email.getData().toString());
		assertEquals("Lonely Android", email.getStringExtra(Intent.EXTRA_SUBJECT));

		assertEquals("market://details?id=com.telrevan.lonely.android", tap(R.id.rate_and_review).getData().toString());
		assertEquals("market://details?id=com.appmaker.lonely.android", tap(R.id.pro_edition).getData().toString());

		Intent share = tap(R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Lonely Android") && text.endsWith("?id=com.telrevan.lonely.android"));
	}
}
