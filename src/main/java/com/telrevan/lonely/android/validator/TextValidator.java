/*
 * Compares the text of two fields and reports an error when they differ, or when they match,
 * depending on the chosen comparison.
 */
package com.telrevan.lonely.android.validator;

import android.widget.EditText;

import com.telrevan.lonely.android.R;

import java.util.Locale;

public class TextValidator implements Validator
{
	public enum TextComparison
	{
		EQUAL,
		NOT_EQUAL
	}
	
	private final String leftLabel;
	private final EditText leftEditText;
	private final String rightLabel;
	private final EditText rightEditText;
	private final TextComparison textComparison;
	
	public TextValidator( String leftLabel, EditText leftEditText, String rightLabel, EditText rightEditText,
			TextComparison textComparison )
	{
		this.leftLabel = leftLabel;
		this.leftEditText = leftEditText;
		this.rightLabel = rightLabel;
		this.rightEditText = rightEditText;
		this.textComparison = textComparison;
	}
	
	@Override
	public String validate( )
	{
		String errorMessage = null;
		// EQUAL compares case-sensitively, so "Abc" against "abc" fails it.
		if ( textComparison == TextComparison.EQUAL
				&& !leftEditText.getText( ).toString( ).equals( rightEditText.getText( ).toString( ) ) )
		{
			errorMessage =
				leftEditText.getContext( ).getString( R.string.equal_text_message, leftLabel, rightLabel );
		}
		else if ( textComparison == TextComparison.NOT_EQUAL
				&& leftEditText.getText( ).toString( ).toLowerCase( Locale.ENGLISH )
				.equals( rightEditText.getText( ).toString( ).toLowerCase( Locale.ENGLISH ) ) )
		{
			// NOT_EQUAL lowercases both sides with the English locale first, so "Abc" and "abc"
			// count as equal and fail; the fixed locale keeps the result independent of the device
			// language.
			errorMessage =
					leftEditText.getContext( ).getString( R.string.not_equal_text_message, leftLabel, rightLabel );
		}
		
		// Null means the pair passed.
		return errorMessage;
	}
}
