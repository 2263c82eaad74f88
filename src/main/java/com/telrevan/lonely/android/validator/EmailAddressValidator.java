/*
 * Checks that an EditText holds an email address, returning an error message naming the field, or
 * null when the text is valid.
 */
package com.telrevan.lonely.android.validator;

import android.util.Patterns;
import android.widget.EditText;

import com.telrevan.lonely.android.R;

public class EmailAddressValidator implements Validator
{
	private final String label;
	private final EditText editText;
	
	public EmailAddressValidator( String label, EditText editText )
	{
		this.label = label;
		this.editText = editText;
	}
	
	@Override
	public String validate( )
	{
		String errorMessage = null;
		// matches needs the whole text to fit the pattern, so empty text or surrounding spaces
		// fail.
		boolean isEmailAddress = Patterns.EMAIL_ADDRESS.matcher( editText.getText( ).toString( ) ).matches( );
		if ( !isEmailAddress )
		{
			errorMessage = editText.getContext( ).getString( R.string.invalid_email_address_message, label );
		}
		
		return errorMessage;
	}
}
