/*
 * Sends the stored pending emails in one pass per start, on the IntentService worker thread, which
 * handles queued intents one at a time. Each pass opens one SMTP connection through EmailSender
 * and writes every outcome back to EmailDatabase. An email is tried again on later starts until it
 * is sent or has failed 288 times.
 */
package com.telrevan.lonely.android.app;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.telrevan.android.crash.EmailSender;
import com.telrevan.lonely.android.email.Email;
import com.telrevan.lonely.android.utils.AlarmUtils;

import java.util.Map;

import javax.mail.MessagingException;

/**
 * This service sends the unsent emails stored in the EmailDatabase.
 */
public class LonelyService extends IntentService {

	/**
	 * In seconds, as AlarmUtils takes them.
	 */
	private static final long START_INTERVAL = 15;

	/**
	 * 900 seconds, or 15 minutes, and 288 such repeats span the three days of EmailDatabase's
	 * retry limit.
	 */
	private static final long REPEAT_INTERVAL = 15 * 60;

	/**
	 * An app update drops the app's alarms, so this schedules the service again while lonely mode is on,
	 * and cancels it otherwise.
	 */
	public static void setLonelyModeAfterUpgrade(Context context) {
		if (new Preferences(context).isLonelyMode()) {
			AlarmUtils.scheduleService(context, LonelyService.class, START_INTERVAL, REPEAT_INTERVAL);
		} else {
			AlarmUtils.cancelService(context, LonelyService.class);
		}
	}

	public LonelyService() {
		super(LonelyService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		EmailDatabase database = EmailDatabase.getInstance();
		Map<Long, Email> emails = database.getUnsentEmails();

		if (emails.isEmpty()) {
			// Returning here means no connection is opened when nothing is waiting.
			return;
		}

		EmailSender sender;
		try {
			sender = new EmailSender();
		} catch (MessagingException e) {
			// Without the SMTP server, each email failed this time.
			for (long id : emails.keySet()) {
				database.setEmailSent(id, false);
			}
			return;
		}

		// Entries come oldest first, and a failed email doesn't stop the ones after it.
		for (Map.Entry<Long, Email> entry : emails.entrySet()) {
			Email email = entry.getValue();
			try {
				sender.sendEmail(email.toEmailAddress, email.subject, email.body);
				database.setEmailSent(entry.getKey(), true);
			} catch (MessagingException e) {
				database.setEmailSent(entry.getKey(), false);
			}
		}

		try {
			// Every outcome is already recorded, so a failure to close changes nothing stored.
			sender.destroy();
		} catch (MessagingException e) {
			// Fail silently.
		}
	}
}
