/*
 * Holds one outgoing plain-text email and hands it off for sending. save stores it in
 * EmailDatabase and starts LonelyService, which later reads it back from there.
 */
package com.telrevan.lonely.android.email;

import android.content.Context;
import android.content.Intent;

import com.telrevan.lonely.android.app.EmailDatabase;
import com.telrevan.lonely.android.app.LonelyService;

/**
 * A plain-text email of the app's own.
 */
public class Email {

	public final String toEmailAddress;

	public final String subject;

	public final String body;

	public Email(String toEmailAddress, String subject, String body) {
		this.toEmailAddress = toEmailAddress;
		this.subject = subject;
		this.body = body;
	}

	/**
	 * Stores this email as unsent and starts LonelyService to send it.
	 */
	public void save(Context context, EmailDatabase database) {
		// The row must exist before the service starts, or the service's pass could find nothing
		// to send.
		database.insertEmail(this);
		context.startService(new Intent(context, LonelyService.class));
	}
}
