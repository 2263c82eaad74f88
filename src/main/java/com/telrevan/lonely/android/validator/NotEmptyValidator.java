/*
 * Reports an error when a text field is empty, naming the field by its label.
 */
package com.telrevan.lonely.android.validator;

import android.widget.EditText;

import com.telrevan.lonely.android.R;

public class NotEmptyValidator implements Validator
{
	private final String label;
	private final EditText editText;
	
	public NotEmptyValidator( String label, EditText editText )
	{
		this.label = label;
		this.editText = editText;
	}
	
	@Override
	public String validate( )
	{
		String errorMessage = null;
		// Only an exactly empty string fails; whitespace alone counts as filled in.
		boolean isEmpty = "".equals( editText.getText( ).toString( ) );
		if ( isEmpty )
		{
			errorMessage = editText.getContext( ).getString( R.string.is_required_message, label );
		}
		
		return errorMessage;
	}
}
