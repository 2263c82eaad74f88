/*
 * Contract for form checks: validate returns null when the input passes, otherwise the error
 * message to show.
 */
package com.telrevan.lonely.android.validator;

public interface Validator
{
	String validate( );
}
