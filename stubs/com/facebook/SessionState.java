/*
 * Stand-in for the Facebook Android SDK 3.x enum of this name: a small working replacement written
 * for this project from its callers, not the vendor's code.
 */
package com.facebook;

/**
 * The two states the stand-in session takes.
 */
public enum SessionState {
	OPENED,
	CLOSED
}
