/*
 * Holds the four counts from one EmailDatabase query. Sent, unsent and failed never overlap, so
 * they add up to total.
 */
package com.telrevan.lonely.android.app;

public class EmailCountResult {

	public final int sent;

	/**
	 * Waiting for their first try.
	 */
	public final int unsent;

	/**
	 * Not sent, though tried.
	 */
	public final int failed;

	public final int total;

	public EmailCountResult(int sent, int unsent, int failed, int total) {
		this.sent = sent;
		this.unsent = unsent;
		this.failed = failed;
		this.total = total;
	}
}
