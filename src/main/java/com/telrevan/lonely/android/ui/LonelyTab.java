/*
 * Base fragment for the tabs, giving them one shared way to check input validators.
 */
package com.telrevan.lonely.android.ui;

import android.support.v4.app.Fragment;

import com.telrevan.lonely.android.utils.ValidationUtils;
import com.telrevan.lonely.android.validator.Validator;

import java.util.List;

/**
 * The base of the tabs.
 */
public abstract class LonelyTab extends Fragment {

	/**
	 * Shows the validators' error messages in a dialog, if any.
	 */
	protected boolean hasErrors(List<Validator> validators) {
		// The host activity is passed as the context for the dialog.
		return ValidationUtils.hasErrors(getActivity(), validators);
	}
}
