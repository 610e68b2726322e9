/*
 * Stand-in for the Facebook Android SDK 3.x widget of this name: a small working replacement
 * written for this project from its callers (view/ViewLoginPage, fragment/LoginScreenFragment),
 * not the vendor's code. It is an ImageView, since ViewLoginPage gives it an image and a scale type.
 */
package com.facebook.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

/**
 * A click opens a stand-in session (or closes the open one), makes it the active session, calls
 * the status callback, and then the listener given to setOnClickListener.
 */
public class LoginButton extends ImageView {

	/**
	 * Receives sign-in errors; the stand-in raises none.
	 */
	public interface OnErrorListener {
		void onError(FacebookException error);
	}

	private OnErrorListener onErrorListener;
	private List<String> readPermissions;
	private Session.StatusCallback statusCallback;
	private View.OnClickListener outerClickListener;

	public LoginButton(Context context) {
		super(context);
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSession();
				if (outerClickListener != null) {
					outerClickListener.onClick(v);
				}
			}
		});
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		outerClickListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	/**
	 * Kept but never read: no permissions are asked, unlike the SDK's login.
	 */
	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		statusCallback = callback;
	}

	private void toggleSession() {
		Session session = Session.getActiveSession();
		SessionState state;
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
			state = SessionState.CLOSED;
		} else {
			session = new Session(getContext());
			session.open();
			Session.setActiveSession(session);
			state = SessionState.OPENED;
		}
		if (statusCallback != null) {
			statusCallback.call(session, state, null);
		}
	}
}
