/*
 * Stand-in for the Facebook Android SDK 3.x interface of this name: a small working replacement
 * written for this project from its callers (fragment/LoginScreenFragment), not the vendor's code.
 */
package com.facebook.model;

import java.util.Map;

/**
 * The signed-in account: its id, its name, and asMap() with "id", "name" and "email".
 */
public interface GraphUser {

	String getId();

	String getName();

	Map<String, Object> asMap();
}
