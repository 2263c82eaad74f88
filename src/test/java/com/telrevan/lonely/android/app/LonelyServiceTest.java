/*
 * Drives the email path through the UI and a local GreenMail SMTP server. Emails are saved the way
 * the app saves them, the recorded LonelyService starts are replayed by hand, and the count tab's
 * four TextViews are read before and after. One test expects both emails delivered to the owner in
 * saved order; the other, with no server, expects one failed email.
 */
package com.telrevan.lonely.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.R;
import com.telrevan.lonely.android.email.EmailWriter;
import com.telrevan.lonely.android.ui.LonelyActivity;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LonelyServiceTest {

	private LonelyAndroidApplication application;

	private ActivityController<LonelyActivity> controller;

	private GreenMail greenMail;

	@Before
	public void setUp() {
		application = LonelyAndroidApplication.getInstance();
		// Written under the key that Preferences reads, so EmailWriter addresses each email to
		// this owner.
		PreferenceManager.getDefaultSharedPreferences(application).edit()
				.putString("toEmailAddress", "owner@mail.example").commit();
		controller = Robolectric.buildActivity(LonelyActivity.class).setup();
		// Only the host is set here, and each test picks the port: a live server's or a closed
		// one.
		System.setProperty("mail.smtp.host", "127.0.0.1");
	}

	@After
	public void tearDown() {
		if (greenMail != null) greenMail.stop();
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
	}

	private void save(String subject, String body) {
		new EmailWriter().writeTextEmail(application, subject, body).save(application, EmailDatabase.getInstance());
	}

	/**
	 * Runs each LonelyService that was started.
	 */
	private void runStartedServices() {
		// Drains every recorded start. Two saves record two starts: the first run sends both
		// emails, and the second finds nothing pending and returns at once.
		for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null;) {
			assertEquals(LonelyService.class.getName(), intent.getComponent().getClassName());
			Robolectric.buildIntentService(LonelyService.class, intent).create().get().onHandleIntent(intent);
		}
	}

	/**
	 * The tab's sent, waiting, failed and total counts.
	 */
	private String counts() {
		String counts = "";
		for (int id : new int[] { R.id.sent, R.id.unsent, R.id.failed, R.id.total }) {
			// Joined with spaces in the order sent, unsent, failed, total, so "0 2 0 2" reads as
			// two waiting out of two.
			counts += ((TextView) controller.get().findViewById(id)).getText() + " ";
		}
		return counts.trim();
	}

	@Test
	public void savedEmailsAreSentToTheOwner() throws Exception {
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		greenMail.start();
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		assertEquals("0 0 0 0", counts());

		save("first subject", "first body");
		save("second subject", "second body");
		// The update button rereads the counts after the saves.
		controller.get().findViewById(R.id.update).performClick();
		assertEquals("0 2 0 2", counts());

		runStartedServices();
		// Pausing and resuming is expected to refresh the counts, here to two sent.
		controller.pause().resume();
		assertEquals("2 0 0 2", counts());

		MimeMessage[] messages = greenMail.getReceivedMessages();
		// Arrival order matches ID order, because the service sends the oldest first.
		assertEquals(2, messages.length);
		for (int i = 0; i < 2; i++) {
			String ordinal = i == 0 ? "first" : "second";
			assertEquals("owner@mail.example", messages[i].getAllRecipients()[0].toString());
			assertEquals(ordinal + " subject", messages[i].getSubject());
			assertEquals(ordinal + " body", messages[i].getContent().toString().trim());
		}
	}

	@Test
	public void emailFailsWithoutServer() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("mail.smtp.port", String.valueOf(closed.getLocalPort()));

		save("subject", "body");
		runStartedServices();
		controller.get().findViewById(R.id.update).performClick();

		// The refused connection counts one try against the email, so it moves from unsent to
		// failed.
		assertEquals("0 0 1 1", counts());
	}
}
