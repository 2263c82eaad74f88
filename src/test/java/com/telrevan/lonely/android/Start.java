/*
 * Starts the app in Robolectric from its launcher entry and prints the visible screen as text, one
 * line per item, so it can be read without a device.
 */
package com.telrevan.lonely.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric creates the application that the manifest names, and this opens the
 * launcher activity as a tap on its icon would, then prints each visible text and button.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs the activity through create, start, resume and visible, so its views are
		// attached before printing.
		print(Robolectric.buildActivity(launcherClass, launcher).setup().get().getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is a TextView, so it is checked first, and it prints its hint in brackets.
		if (view instanceof EditText) {
			System.out.println("[field: " + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Clickable text, such as a button's, is bracketed, plain text prints as it is, and
			// empty text is skipped.
			System.out.println(view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
