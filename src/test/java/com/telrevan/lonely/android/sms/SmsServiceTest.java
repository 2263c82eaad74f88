package com.telrevan.lonely.android.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.telrevan.android.crash.CrashReportServiceTest;
import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.utils.CalendarUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import telephony.SmsProvider;

@RunWith(RobolectricTestRunner.class)
public class SmsServiceTest {

	private static final int TYPE_OUTBOX = 4;

	private ContentResolver resolver;

	private void insert(String uri, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			Object value = columnsAndValues[i + 1];
			values.put((String) columnsAndValues[i], value == null ? null : value.toString());
		}
		resolver.insert(Uri.parse(uri), values);
	}

	private void insertSms(long id, long threadId, String address, String body, long date, int read, int type, int locked) {
		insert("content://sms", "_id", id, "thread_id", threadId, "address", address, "body", body, "date", date,
				"date_sent", date - 1, "read", read, "type", type, "locked", locked);
	}

	@Before
	public void setUp() {
		SmsProvider provider = Robolectric.setupContentProvider(SmsProvider.class, "sms");
		ShadowContentResolver.registerProviderInternal("mms-sms", provider);
		resolver = LonelyAndroidApplication.getInstance().getContentResolver();

		insert("content://mms-sms/canonical-address", "_id", 11, "address", "+111");
		insert("content://mms-sms/canonical-address", "_id", 12, "address", "+122");
		insert("content://mms-sms/canonical-address", "_id", 13, "address", "+133");
		insert("content://mms-sms/conversations", "_id", 3, "recipient_ids", "11");
		insert("content://mms-sms/conversations", "_id", 4, "recipient_ids", "12 13");

		insertSms(1, 1, "+100", "inbox", 1000, 1, SmsService.TYPE_INBOX, 0);
		insertSms(2, 2, "+200", "sent", 3000, 0, SmsService.TYPE_SENT, 1);
		insertSms(3, 3, "draft's own", "draft to one", 4000, 1, SmsService.TYPE_DRAFT, 0);
		insertSms(4, 4, null, "draft to two", 5000, 1, SmsService.TYPE_DRAFT, 0);
		insertSms(5, 5, "+500", "outbox", 6000, 1, TYPE_OUTBOX, 0);
	}

	private static void assertSms(SmsMessage sms, long id, String body, long date, boolean read, int type,
			boolean locked, String... numbers) {
		assertEquals(id, sms.id);
		assertEquals(body, sms.body);
		assertEquals(date, sms.date);
		assertEquals(date - 1, sms.dateSent);
		assertEquals(read, sms.read);
		assertEquals(type, sms.type);
		assertEquals(locked, sms.locked);
		assertEquals(Arrays.asList(numbers), sms.numbers);
	}

	@Test
	public void findsInboxSentAndDraftMessages() {
		assertEquals(new HashSet<Long>(Arrays.asList(1L, 2L, 3L, 4L)), new HashSet<Long>(SmsService.findSmsMessageIds()));

		Map<Long, SmsMessage> messages = SmsService.findSmsMessages();
		assertEquals(4, messages.size());
		assertSms(messages.get(1L), 1, "inbox", 1000, true, SmsService.TYPE_INBOX, false, "+100");
		assertSms(messages.get(2L), 2, "sent", 3000, false, SmsService.TYPE_SENT, true, "+200");
		assertSms(messages.get(3L), 3, "draft to one", 4000, true, SmsService.TYPE_DRAFT, false, "+111");
		assertSms(messages.get(4L), 4, "draft to two", 5000, true, SmsService.TYPE_DRAFT, false, "+122", "+133");

		assertSms(SmsService.findSmsMessage(3), 3, "draft to one", 4000, true, SmsService.TYPE_DRAFT, false, "+111");
	}

	@Test
	public void findsMessagesSinceNewestFirst() {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(3000);

		List<SmsMessage> messages = SmsService.findSmsMessages(start);

		assertEquals(3, messages.size());
		assertSms(messages.get(0), 4, "draft to two", 5000, true, SmsService.TYPE_DRAFT, false, "+122", "+133");
		assertSms(messages.get(1), 3, "draft to one", 4000, true, SmsService.TYPE_DRAFT, false, "+111");
		assertSms(messages.get(2), 2, "sent", 3000, false, SmsService.TYPE_SENT, true, "+200");
	}

	@Test
	public void messageOfAnotherFolderIsReported() throws Exception {
		CrashReportServiceTest.collectAllButBuild();

		assertNull(SmsService.findSmsMessage(99));
		assertNull(SmsService.findSmsMessage(5));

		CrashReportServiceTest.awaitCrashReport();
		String report = CrashReportServiceTest.unsentCrashReports().values().iterator().next();
		assertTrue(report.contains("\nSms ID = 5\n") && report.contains("\nUnknown Sms Folder = 4\n"));
	}

	@Test
	public void durationIsGivenInWords() {
		assertEquals("5 seconds", CalendarUtils.calculateTimeDurationFromSeconds(5));
		assertEquals("2 minutes 5 seconds", CalendarUtils.calculateTimeDurationFromSeconds(125));
		assertEquals("1 hours 0 minutes 5 seconds", CalendarUtils.calculateTimeDurationFromSeconds(3605));
	}
}
