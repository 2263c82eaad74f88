/*
 * Builds emails for the owner, reading the address anew at each call.
 */
package com.telrevan.lonely.android.email;

import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.app.Preferences;

public class EmailWriter {

	/**
	 * A plain-text email to the owner's address, the to-address in Preferences.
	 */
	public Email writeTextEmail(LonelyAndroidApplication application, String subject, String body) {
		// With no address stored, the empty default becomes the to-address.
		return new Email(new Preferences(application).getToEmailAddress(), subject, body);
	}
}
