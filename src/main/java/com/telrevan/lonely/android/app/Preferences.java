/*
 * Wraps the app's default SharedPreferences with typed getters and setters. Every write commits
 * before returning. Both passwords go through EncryptionUtils when stored, and the app password
 * also when read. Absent strings read as empty, which the contains methods treat as not set.
 */
package com.telrevan.lonely.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telrevan.lonely.android.utils.EncryptionUtils;

/**
 * The app's shared preferences. Passwords are stored encrypted.
 */
public class Preferences {

	/**
	 * These key strings are what is stored on the device, so renaming one loses the stored value.
	 * LonelyServiceTest also writes toEmailAddress under this name.
	 */
	private static final String PASSWORD = "lonelyPassword";

	private static final String TO_EMAIL_ADDRESS = "toEmailAddress";

	private static final String GMAIL_PASSWORD = "gmailPassword";

	private static final String GMAIL_EMAIL_ADDRESS = "gmailEmailAddress";

	private static final String LONELY_MODE = "lonelyMode";

	private static final String LONELY_MODE_ON_CODE = "lonelyModeOnCode";

	private static final String LONELY_MODE_OFF_CODE = "lonelyModeOffCode";

	private static final String PREVIOUS_VERSION_CODE = "previousVersionCode";

	private final SharedPreferences sharedPreferences;

	public Preferences(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key, String defaultValue) {
		return sharedPreferences.getString(key, defaultValue);
	}

	private void setString(String key, String value) {
		// commit writes to disk before returning, and its success result is not checked.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		sharedPreferences.edit().remove(key).commit();
	}

	/**
	 * An empty password, which the upgrade of a new install stores, counts as none.
	 */
	public boolean containsPassword() {
		return getPassword().length() > 0;
	}

	public String getPassword() {
		// The stored text is passed through decryptPassword, which undoes the encryptPassword that
		// setPassword applied.
		return EncryptionUtils.decryptPassword(getString(PASSWORD, ""));
	}

	public void setPassword(String password) {
		setString(PASSWORD, EncryptionUtils.encryptPassword(password));
	}

	public boolean containsToEmailAddress() {
		// An unset address reads as the empty default and so counts as absent.
		return getToEmailAddress().length() > 0;
	}

	/**
	 * The owner's address, which the app's own emails are sent to.
	 */
	public String getToEmailAddress() {
		return getString(TO_EMAIL_ADDRESS, "");
	}

	public void setGmailPassword(String gmailPassword) {
		// Encrypted the same way as the app password.
		setString(GMAIL_PASSWORD, EncryptionUtils.encryptPassword(gmailPassword));
	}

	public void setGmailEmailAddress(String gmailEmailAddress) {
		setString(GMAIL_EMAIL_ADDRESS, gmailEmailAddress);
	}

	public boolean isLonelyMode() {
		// Off until something stores true under this key.
		return sharedPreferences.getBoolean(LONELY_MODE, false);
	}

	public void setLonelyModeOnCode(String lonelyModeOnCode) {
		setString(LONELY_MODE_ON_CODE, lonelyModeOnCode);
	}

	public void setLonelyModeOffCode(String lonelyModeOffCode) {
		setString(LONELY_MODE_OFF_CODE, lonelyModeOffCode);
	}

	/**
	 * 0 on a new install.
	 */
	public int getPreviousVersionCode() {
		return sharedPreferences.getInt(PREVIOUS_VERSION_CODE, 0);
	}

	public void setPreviousVersionCode(int previousVersionCode) {
		// Stored as an int, so it goes through putInt rather than setString.
		sharedPreferences.edit().putInt(PREVIOUS_VERSION_CODE, previousVersionCode).commit();
	}
}
