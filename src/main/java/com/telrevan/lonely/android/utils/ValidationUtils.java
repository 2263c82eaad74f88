/*
 * Runs a form's validators in stages and, if any fail, shows one error dialog listing their
 * messages.
 */
package com.telrevan.lonely.android.utils;

import android.content.Context;

import com.telrevan.android.utils.StringUtils;
import com.telrevan.lonely.android.ui.DialogBuilder;
import com.telrevan.lonely.android.validator.EmailAddressValidator;
import com.telrevan.lonely.android.validator.NotEmptyValidator;
import com.telrevan.lonely.android.validator.TextValidator;
import com.telrevan.lonely.android.validator.Validator;

import java.util.ArrayList;
import java.util.List;

public abstract class ValidationUtils
{
	/**
	 * Returns true and shows the dialog when some validator returns a message. Not-empty checks
	 * run first. Email checks run only if none of those failed, and text comparisons run only if
	 * both earlier stages passed, so the dialog only ever holds one stage's messages. Validators
	 * of any other class are never run.
	 */
	public static boolean hasErrors( Context context, List<Validator> validators )
	{
		boolean hasErrors = false;
		List<String> errorMessages = new ArrayList<String>( );
		
		// Check for required fields/values.
		for ( Validator validator : validators )
		{
			if ( validator instanceof NotEmptyValidator )
			{
				String errorMessage = validator.validate( );
				if ( errorMessage != null )
					errorMessages.add( errorMessage );
			}
		}

		if ( errorMessages.isEmpty( ) )
		{
			// Check for valid email.
			for ( Validator validator : validators )
			{
				if ( validator instanceof EmailAddressValidator )
				{
					String errorMessage = validator.validate( );
					if ( errorMessage != null )
						errorMessages.add( errorMessage );
				}
			}
		}
		
		if ( errorMessages.isEmpty( ) )
		{
			// Check for correct text.
			for ( Validator validator : validators )
			{
				if ( validator instanceof TextValidator )
				{
					String errorMessage = validator.validate( );
					if ( errorMessage != null )
						errorMessages.add( errorMessage );
				}
			}
		}
		
		// A single message is shown as is. Several are numbered and separated by newlines: two
		// empty fields give "1. " plus the first message, a newline, then "2. " plus the second.
		if ( !errorMessages.isEmpty( ) )
		{
			StringBuffer errorMessage = new StringBuffer( );
			int size = errorMessages.size( );
			if ( size == 1 )
			{
				errorMessage.append( errorMessages.get( 0 ) );
			}
			else
			{
				for ( int i = 0; i < size; i++ )
				{
					if ( size > 1 )
					{
						errorMessage.append( i + 1 ).append( "." ).append( " " );
					}
					
					errorMessage.append( errorMessages.get( i ) );
					if ( i < size - 1 )
						errorMessage.append( StringUtils.NEW_LINE );
				}
			}
	
			DialogBuilder.createErrorDialog( context, errorMessage.toString( ) ).show( );
			hasErrors = true;
		}
		
		return hasErrors;
	}
}
