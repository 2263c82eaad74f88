/*
 * Reverses a string's characters to store a password and reverses them again to read it back; null
 * passes through unchanged.
 */
package com.telrevan.lonely.android.utils;

public abstract class EncryptionUtils
{
	public static String encryptPassword( String password )
	{
		return password == null ? null : new StringBuffer( password ).reverse( ).toString( );
	}
	
	public static String decryptPassword( String encryptedPassword )
	{
		return encryptedPassword == null ? null : new StringBuffer( encryptedPassword ).reverse( ).toString( );
	}
}
