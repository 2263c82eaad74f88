/*
 * Builds the app's alert dialogs, all of them one-button message dialogs made by
 * createMessageDialog, with the other methods only choosing the title and message. The dialogs are
 * only created, so callers still call show.
 */
package com.telrevan.lonely.android.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.telrevan.lonely.android.R;

public abstract class DialogBuilder {

	public static AlertDialog createErrorDialog(Context context, String message) {
		return createMessageDialog(context, R.string.error, message, R.string.ok);
	}

	public static AlertDialog createErrorDialog(Context context, int messageId) {
		// Resolves the message resource, then takes the String path.
		return createErrorDialog(context, context.getString(messageId));
	}

	/**
	 * A dialog with a title, a message and one button that closes it.
	 */
	public static AlertDialog createMessageDialog(Context context, int titleId, String message, int buttonId) {
		// A null listener leaves the button with the default effect of dismissing the dialog.
		return new AlertDialog.Builder(context).setTitle(titleId).setMessage(message).setPositiveButton(buttonId, null)
				.create();
	}

	/**
	 * Tells that the feature is one of the pro edition's.
	 */
	public static AlertDialog createProFeatureDialog(Context context, int featureMessageId) {
		return createMessageDialog(context, R.string.pro_edition_feature, context.getString(featureMessageId), R.string.ok);
	}
}
