/*
 * Stand-in for the Facebook Android SDK 3.x class of this name: a small working replacement written
 * for this project from its callers (fragment/LoginScreenFragment), not the vendor's code.
 */
package com.facebook;

/**
 * The error LoginButton's error listener receives. The stand-in never raises one.
 */
public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
