/*
 * Stand-in for the Facebook Android SDK 3.x class of this name: a small working replacement written
 * for this project from its callers (fragment/LoginScreenFragment), not the vendor's code.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Only the "me" request: it answers with the stand-in account of FacebookStandIn, posted on the
 * main looper, never inline.
 */
public class Request {

	/**
	 * Receives the signed-in account.
	 */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final GraphUserCallback callback;

	private Request(GraphUserCallback callback) {
		this.callback = callback;
	}

	/**
	 * Ignores the session; the SDK takes the token from it.
	 */
	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(callback);
	}

	public void executeAsync() {
		final GraphUser user = FacebookStandIn.currentAccount();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(user, new Response());
			}
		});
	}
}
