/*
 * Form that sets a new password once both fields are non-empty and equal. onCreateView binds the
 * two fields and rebuilds the validators, and on Change, onClick stores the new password only if
 * no validator reports an error. It then clears both fields and shows a confirmation dialog.
 */
package com.telrevan.lonely.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telrevan.lonely.android.R;
import com.telrevan.lonely.android.app.Preferences;
import com.telrevan.lonely.android.validator.NotEmptyValidator;
import com.telrevan.lonely.android.validator.TextValidator;
import com.telrevan.lonely.android.validator.Validator;

import java.util.ArrayList;
import java.util.List;

public class ChangePasswordTab extends LonelyTab implements View.OnClickListener {

	private EditText newPassword;

	private EditText confirmNewPassword;

	private Preferences preferences;
	
	/**
	 * Rebuilt on each view creation and checked in insertion order: new not empty, confirmation
	 * not empty, then the two fields equal.
	 */
	private List<Validator> validators = new ArrayList<Validator>(3); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = new Preferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_password, null);

		newPassword = (EditText) view.findViewById(R.id.new_password);

		confirmNewPassword = (EditText) view.findViewById(R.id.confirm_new_password);

		view.findViewById(R.id.change).setOnClickListener(this);
		
		// Add the validators
		
		validators.clear();
		// The list was cleared just before this, so recreating the view replaces the validators
		// rather than adding more bound to old fields.
		validators.add(new NotEmptyValidator(getString(R.string.new_password), newPassword));
		validators.add(new NotEmptyValidator(getString(R.string.confirm_new_password), confirmNewPassword));
		// With EQUAL, the texts "abc" and "abd" fail while "abc" and "abc" pass.
		validators.add(new TextValidator(
				getString(R.string.new_password), 
				newPassword, 
				getString(R.string.confirm_new_password), 
				confirmNewPassword, 
				TextValidator.TextComparison.EQUAL));

		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.change) {			
			if (!hasErrors(validators)) {
				preferences.setPassword(newPassword.getText().toString());
	
				// Both fields are cleared only after the password is saved, so a rejected
				// submission keeps what the user typed.
				newPassword.getEditableText().clear();
	
				confirmNewPassword.getEditableText().clear();
	
				DialogBuilder.createMessageDialog(getActivity(), R.string.password,
						getString(R.string.password_changed_message), R.string.ok).show();
			}
		}
	}
}
