/*
 * Part of the Facebook Android SDK 3.x stand-in: written for this project, not the vendor's code.
 * It holds the one account the stand-in signs in with. Tests may set it; the app never calls this.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Test hook: setAccount(id, name, email) chooses the account that Request.newMeRequest answers
 * with. The default is a plain test account.
 */
public class FacebookStandIn {

	public static final String DEFAULT_ID = "100000000000001";
	public static final String DEFAULT_NAME = "Test User";
	public static final String DEFAULT_EMAIL = "test.user@example.com";

	private static String id = DEFAULT_ID;
	private static String name = DEFAULT_NAME;
	private static String email = DEFAULT_EMAIL;

	private FacebookStandIn() {
	}

	public static void setAccount(String accountId, String accountName, String accountEmail) {
		id = accountId;
		name = accountName;
		email = accountEmail;
	}

	static GraphUser currentAccount() {
		final String userId = id;
		final String userName = name;
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("name", name);
		map.put("email", email);
		return new GraphUser() {
			@Override
			public String getId() {
				return userId;
			}

			@Override
			public String getName() {
				return userName;
			}

			@Override
			public Map<String, Object> asMap() {
				return map;
			}
		};
	}
}
