/*
 * Stand-in for the Facebook Android SDK 3.x class of this name: a small working replacement written
 * for this project from its callers, not the vendor's code.
 */
package com.facebook;

/**
 * The answer handed to a request's callback; the callers read nothing from it.
 */
public class Response {

	Response() {
	}
}
