/*
 * Password gate in front of LonelyActivity. With no stored password, the first non-empty entry
 * becomes the password; otherwise the entry must equal the stored one. The button and the
 * keyboard's done action both go through doAuthentication, which first runs the not-empty
 * validator. The forgot-password button only appears once a password exists. In the pro edition it
 * saves an email holding the password into EmailDatabase, provided the network is connected and a
 * recipient address is set; otherwise it shows a dialog explaining why.
 */
package com.telrevan.lonely.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrevan.lonely.android.LonelyAndroidApplication;
import com.telrevan.lonely.android.R;
import com.telrevan.lonely.android.app.EmailDatabase;
import com.telrevan.lonely.android.app.Preferences;
import com.telrevan.lonely.android.email.EmailWriter;
import com.telrevan.lonely.android.utils.NetworkUtils;
import com.telrevan.lonely.android.utils.ValidationUtils;
import com.telrevan.lonely.android.validator.NotEmptyValidator;
import com.telrevan.lonely.android.validator.Validator;

import java.util.ArrayList;
import java.util.List;

public class AuthenticateTab extends LonelyTab implements View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Rebuilt in onCreateView because its validator refers to the password field of the current
	 * view.
	 */
	private final List<Validator> validators = new ArrayList<Validator>(1);

	/**
	 * Created in onCreate, which runs before onCreateView reads it.
	 */
	private Preferences preferences;

	private EditText password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = new Preferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.authenticate, null);

		password = (EditText) view.findViewById(R.id.password);
		password.setOnEditorActionListener(this);

		Button authenticate = (Button) view.findViewById(R.id.authenticate);
		authenticate.setOnClickListener(this);

		// With no stored password, the button reads as "set password" and the forgot-password
		// option is hidden.
		boolean containsPassword = preferences.containsPassword();

		if (!containsPassword) {
			authenticate.setText(R.string.set_password);
		}

		Button forgotPassword = (Button) view.findViewById(R.id.forgot_password);
		forgotPassword.setOnClickListener(this);
		if (!containsPassword) {
			forgotPassword.setVisibility(View.GONE);
		}

		// Cleared first so that recreating the view does not leave a validator bound to an old
		// EditText.
		validators.clear();
		validators.add(new NotEmptyValidator(getString(R.string.password), password));

		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.authenticate) {
			doAuthentication();
		} else if (view.getId() == R.id.forgot_password) {
			LonelyAndroidApplication application = (LonelyAndroidApplication) getActivity().getApplication();
			if (application.isPro()) {
				boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getActivity());

				if (isNetworkConnected) {

					boolean hasToEmailAddress = preferences.containsToEmailAddress();

					if (!hasToEmailAddress) {
						DialogBuilder.createMessageDialog(
								getActivity(),
								R.string.forgot_password,
								getString(R.string.password_not_sent_message),
								R.string.ok).show();
					} else {
						// The email is built and saved to the EmailDatabase instance; nothing is
						// sent from this method.
						EmailWriter emailWriter = new EmailWriter();
						emailWriter.writeTextEmail(
								application,
								getString(R.string.forgotten_password),
								getString(R.string.forgotten_password_message, preferences.getPassword())).save(getActivity(),
								EmailDatabase.getInstance());

						DialogBuilder.createMessageDialog(getActivity(), R.string.forgot_password,
								getString(R.string.password_sent_message), R.string.ok).show();
					}
				} else {
					DialogBuilder.createErrorDialog(getActivity(), R.string.network_not_connected).show();
				}
			} else {
				DialogBuilder.createProFeatureDialog(getActivity(), R.string.pro_edition_feature_forgot_password)
						.show();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			doAuthentication();
			handled = true;
		}

		return handled;
	}

	private void doAuthentication() {
		if (!ValidationUtils.hasErrors(getActivity(), validators)) {
			if (preferences.containsPassword()) {
				// Exact, case-sensitive comparison with the stored password; on a mismatch the
				// field is cleared before the error dialog appears.
				if (password.getText().toString().equals(preferences.getPassword())) {
					Intent intent = new Intent(getActivity(), LonelyActivity.class);
					startActivity(intent);
				} else {
					password.setText("");
					DialogBuilder.createErrorDialog(getActivity(), R.string.invalid_password).show();
				}
			} else {
				// Whatever passes the not-empty check is stored as the new password.
				preferences.setPassword(password.getText().toString());

				Intent intent = new Intent(getActivity(), LonelyActivity.class);
				startActivity(intent);
			}
		}
	}
}
