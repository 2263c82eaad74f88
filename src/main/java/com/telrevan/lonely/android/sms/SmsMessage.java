/*
 * Holds one SMS as plain data. Every field is final, but the numbers list stays open to additions
 * through addNumber.
 */
package com.telrevan.lonely.android.sms;

import java.util.ArrayList;
import java.util.List;

public class SmsMessage {

	public final long id;

	public final String body;

	public final long date;

	/**
	 * -1 below API level 14, whose SMS have no date sent.
	 */
	public final long dateSent;

	public final boolean locked;

	/**
	 * The number the message is from or to, or each recipient's number for a draft to several.
	 */
	public final List<String> numbers = new ArrayList<String>(1);

	public final boolean read;

	/**
	 * One of SmsService's TYPE_INBOX, TYPE_SENT and TYPE_DRAFT.
	 */
	public final int type;

	/**
	 * @param number Null for a draft to several recipients, whose numbers are added with addNumber.
	 */
	public SmsMessage(long id, String body, long date, long dateSent, boolean locked, String number, boolean read,
			int type) {
		this.id = id;
		this.body = body;
		this.date = date;
		this.dateSent = dateSent;
		this.locked = locked;
		// A null number leaves the list empty until addNumber fills it.
		if (number != null) {
			numbers.add(number);
		}
		this.read = read;
		this.type = type;
	}

	public void addNumber(String number) {
		// Appends in call order, and a repeated number is kept twice.
		numbers.add(number);
	}
}
