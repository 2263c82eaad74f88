package com.telrevan.lonely.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.R;
import com.telrevan.lonely.android.app.EmailDatabase;
import com.telrevan.lonely.android.app.LonelyService;
import com.telrevan.lonely.android.app.Preferences;
import com.telrevan.lonely.android.email.EmailWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticateActivityTest {

	private AuthenticateActivity activity;

	static AuthenticateActivity open() {
		return Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
	}

	/**
	 * Types the password and taps the button; returns the activity that this opens, or null.
	 */
	static Intent signIn(AuthenticateActivity activity, String password) {
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.authenticate).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static ShadowAlarmManager alarms() {
		Context context = LonelyAndroidApplication.getInstance();
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void newInstallSetsThePassword() {
		activity = open();

		assertEquals("Set Password", ((Button) activity.findViewById(R.id.authenticate)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.forgot_password).getVisibility());
		assertNull(alarms().peekNextScheduledAlarm());

		Intent opened = signIn(activity, "secret");

		assertEquals(LonelyActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("secret", new Preferences(activity).getPassword());
	}

	@Test
	public void signInChecksThePassword() {
		signIn(open(), "secret");
		activity = open();
		assertEquals("Authenticate", ((Button) activity.findViewById(R.id.authenticate)).getText().toString());
		EditText password = (EditText) activity.findViewById(R.id.password);

		assertNull(signIn(activity, "wrong"));
		assertEquals("", password.getText().toString());
		assertEquals("The password is invalid.", latestDialogMessage());

		assertNull(signIn(activity, ""));
		assertEquals("Password is required.", latestDialogMessage());

		password.setText("secret");
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(LonelyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void forgotPasswordIsAProFeature() {
		signIn(open(), "secret");
		activity = open();

		activity.findViewById(R.id.forgot_password).performClick();

		assertFalse(LonelyAndroidApplication.getInstance().isPro());
		assertEquals("Pro Edition Feature", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("Forgot Password is a feature of the pro edition.", latestDialogMessage());
	}

	@Test
	public void upgradeMovesThePreferencesAndSchedulesLonelyMode() {
		LonelyAndroidApplication application = LonelyAndroidApplication.getInstance();
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(application);
		shared.edit().putInt("previousVersionCode", 4).putString("password", "gmail secret")
				.putString("fromEmailAddress", "owner@mail.example").putString("lonelyKey", "secret")
				.putString("lonelyModeOnWords", "on now").putBoolean("lonelyMode", true).commit();
		new EmailWriter().writeTextEmail(application, "subject", "body").save(application, EmailDatabase.getInstance());

		activity = open();

		assertEquals("secret", new Preferences(application).getPassword());
		assertEquals("terces liamg", shared.getString("gmailPassword", null));
		assertEquals("owner@mail.example", shared.getString("gmailEmailAddress", null));
		assertEquals("on now", shared.getString("lonelyModeOnCode", null));
		assertEquals("lonely=off", shared.getString("lonelyModeOffCode", null));
		assertFalse(shared.contains("password") || shared.contains("fromEmailAddress") || shared.contains("lonelyKey")
				|| shared.contains("lonelyModeOnWords"));
		assertEquals(7, shared.getInt("previousVersionCode", 0));
		assertEquals(0, EmailDatabase.getInstance().calculateEmailCount().total);
		Intent scheduled = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(LonelyService.class.getName(), scheduled.getComponent().getClassName());
		assertEquals("Authenticate", ((Button) activity.findViewById(R.id.authenticate)).getText().toString());
	}
}
