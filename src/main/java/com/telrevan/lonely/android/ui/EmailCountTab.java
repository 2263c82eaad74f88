/*
 * Shows the sent, unsent, failed and total email counts from EmailDatabase. The counts are
 * recalculated when the view is created, on every resume and on each Update click.
 */
package com.telrevan.lonely.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrevan.lonely.android.R;
import com.telrevan.lonely.android.app.EmailCountResult;
import com.telrevan.lonely.android.app.EmailDatabase;

public class EmailCountTab extends LonelyTab implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.email_count, null);

		updateCount(view);

		view.findViewById(R.id.update).setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// On resume getView returns the view from onCreateView, so counts that changed while
		// paused are shown.
		updateCount(getView());
	}

	@Override
	public void onClick(View view) {
		// Uses the fragment's root view rather than the clicked button, because the count fields
		// are found from the root.
		updateCount(getView());
	}

	private void updateCount(View view) {
		// Each refresh calls calculateEmailCount again instead of reusing an earlier result.
		EmailCountResult countResult = EmailDatabase.getInstance().calculateEmailCount();

		TextView sent = (TextView) view.findViewById(R.id.sent);
		sent.setText(String.valueOf(countResult.sent));

		TextView unsent = (TextView) view.findViewById(R.id.unsent);
		unsent.setText(String.valueOf(countResult.unsent));

		TextView failed = (TextView) view.findViewById(R.id.failed);
		failed.setText(String.valueOf(countResult.failed));

		TextView total = (TextView) view.findViewById(R.id.total);
		total.setText(String.valueOf(countResult.total));
	}
}
