/*
 * Stand-in for the Facebook Android SDK 3.x class of this name: a small working replacement written
 * for this project from its callers (fragment/LoginScreenFragment, widget/LoginButton and
 * GamePlayActivity's closeFBSession), not the vendor's code. No network, no token: a session is
 * opened by a click on the stand-in LoginButton for the account of FacebookStandIn.
 */
package com.facebook;

import android.content.Context;

public class Session {

	/**
	 * Receives the session and its new state after a change.
	 */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state = SessionState.CLOSED;

	/**
	 * The context is ignored; the SDK's session reads its app id there.
	 */
	public Session(Context context) {
	}

	/** The session LoginButton opened last, or null. */
	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/** Closes the session; the stand-in keeps no token to clear. */
	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}

	/** Opens the session for the stand-in account (LoginButton calls this on a click). */
	public void open() {
		state = SessionState.OPENED;
	}
}
