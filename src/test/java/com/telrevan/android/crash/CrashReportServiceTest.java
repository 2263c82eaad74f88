/*
 * Runs the crash path end to end under Robolectric. CrashUtils raises a report, which ends up
 * stored with an alarm scheduled, and firing the alarm runs CrashReportService. With a local
 * GreenMail server, the report must be emailed to the developer, removed from the store and the
 * alarm cancelled. Without a server, the report stays and the alarm returns about fifteen minutes
 * later.
 */
package com.telrevan.android.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.telrevan.android.app.AndroidApplication;
import com.telrevan.lonely.android.utils.CrashUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.acra.ACRA;
import org.acra.ACRAConstants;
import org.acra.ReportField;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CrashReportServiceTest
{
	private GreenMail greenMail;

	/**
	 * Robolectric gives android.os.Build a public instance field, on which ACRA's BUILD collector
	 * throws and abandons the rest of the report, CUSTOM_DATA included. ACRA's default fields, less
	 * that one, are collected instead. On a device the default list stays.
	 */
	public static void collectAllButBuild()
	{
		List<ReportField> fields = new ArrayList<ReportField>(Arrays.asList(ACRAConstants.DEFAULT_REPORT_FIELDS));
		fields.remove(ReportField.BUILD);
		ACRA.getConfig().setCustomReportContent(fields.toArray(new ReportField[0]));
	}

	@After
	public void tearDown()
	{
		// Cleared so that one test's SMTP settings can't reach the next, since EmailSender reads
		// them from the System properties.
		if (greenMail != null) greenMail.stop();
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
	}

	private static ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) AndroidApplication.getInstance().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * ACRA hands the report to CrashReportSender on a worker thread, which schedules
	 * CrashReportService last.
	 */
	public static void awaitCrashReport() throws InterruptedException
	{
		// Polls every 100 ms for up to 600 tries, about 60 seconds. If no alarm appears it just
		// returns, and the assertions after it fail.
		for (int i = 0; i < 600 && alarms().peekNextScheduledAlarm() == null; i++) Thread.sleep(100);
	}

	public static Map<String, String> unsentCrashReports()
	{
		// A store is opened and closed for each read, and the map is keyed by report ID with the
		// report text as its value.
		CrashReportDatabase database = new CrashReportDatabase(AndroidApplication.getInstance());
		Map<String, String> reports = database.getUnsentCrashReports();
		database.close();
		return reports;
	}

	/**
	 * Fires the alarm and runs the service that it starts.
	 */
	private static void fireAlarm()
	{
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		alarms().fireAlarm(alarm);
		// Robolectric only records started services, so the recorded intent is taken and the
		// service's onHandleIntent is run here on the test thread.
		Intent intent = shadowOf(AndroidApplication.getInstance()).getNextStartedService();
		Robolectric.buildIntentService(CrashReportService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void crashReportIsEmailedToTheDeveloper() throws Exception
	{
		// Port 0 lets a free port be chosen, and the real one is read back into mail.smtp.port
		// below.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		greenMail.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));

		collectAllButBuild();
		CrashUtils.putCustomData(CrashUtils.SMS_ID, 42);
		CrashUtils.handleExceptionalEvent();
		awaitCrashReport();
		Map<String, String> reports = unsentCrashReports();
		assertEquals(1, reports.size());
		String reportId = reports.keySet().iterator().next();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// Expects a 15-minute repeat with the first run due 10 to 15 seconds from now, which
		// leaves up to 5 seconds for the time spent since scheduling.
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
		long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(delay > 10000 && delay <= 15000);

		fireAlarm();

		MimeMessage[] messages = greenMail.getReceivedMessages();
		assertEquals(1, messages.length);
		assertEquals(EmailSender.DEVELOPER_EMAIL_ADDRESS, messages[0].getAllRecipients()[0].toString());
		assertEquals("Lonely Android Crash Report " + reportId, messages[0].getSubject());
		String report = reports.get(reportId);
		assertTrue(report.startsWith("REPORT_ID\n" + reportId + "\n\n"));
		assertTrue(report.contains("\nCUSTOM_DATA\n") && report.contains("\nSms ID = 42\n"));
		// SMTP carries line ends as CRLF, so they are turned back into LF before comparing.
		assertEquals(report.trim(), messages[0].getContent().toString().replace("\r\n", "\n").trim());
		// After a successful send, the report must be gone from the store and no alarm left.
		assertTrue(unsentCrashReports().isEmpty());
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void crashReportStaysUnsentWithoutServer() throws Exception
	{
		// Closing the socket frees a port that nothing listens on, so the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(closed.getLocalPort()));

		collectAllButBuild();
		CrashUtils.handleExceptionalEvent();
		awaitCrashReport();
		fireAlarm();

		assertEquals(1, unsentCrashReports().size());
		long delay = alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
		// The failed run leaves an alarm about 15 minutes out, and 5 seconds of slack cover the
		// test's own running time.
		assertTrue(delay > AlarmManager.INTERVAL_FIFTEEN_MINUTES - 5000);
	}
}
