/*
 * Builds the login page, sized from the width and height arguments, and sets up the Facebook
 * button only after the page's first layout pass. It also routes clicks on the other buttons. When
 * a Facebook session opens, an async me-request runs, and the GraphUser it returns becomes an
 * "fb#" zone id and a "freq" login request sent through GamePlayActivity. A guest click saves
 * details derived from the device and sends "greq". Sign in and sign up open popups. The static
 * user model is set only in newInstance, so onClick and updateUser depend on newInstance having
 * run first.
 */
package com.tormemex.blackjack.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.models.BlackJackUser;
import com.tormemex.blackjack.popups.CreateAccountPopup;
import com.tormemex.blackjack.popups.LoginAccountPopup;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.view.ViewLoginPage;

import java.util.Arrays;

/**
 * Login screen with four buttons, view ids 1 (Facebook), 2 (guest), 3 (sign in), 4 (sign up); clicks on other views
 * are ignored.
 */
public class LoginScreenFragment extends Fragment implements View.OnClickListener {
	private final static String TAG = LoginScreenFragment.class.getSimpleName();
	ViewLoginPage view;
	/**
	 * Static, so every instance shares it; only newInstance assigns it.
	 */
	private static BlackJackUser user;

	/**
	 * Width and height go into the arguments bundle, which the fragment framework keeps when it
	 * recreates the fragment.
	 */
	public static LoginScreenFragment newInstance(int width, int height) {
		LoginScreenFragment frag = new LoginScreenFragment();
		user = BlackJackUser.getInstance();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = new ViewLoginPage(this, getArguments().getInt("width"),
				getArguments().getInt("height"));
		ViewTreeObserver vto = view.getViewTreeObserver();
		// Defers initOnCreate until the page has been laid out. The listener removes itself before
		// doing anything, so later layout passes don't wire the Facebook button again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Utilities.removeOnGlobalLayoutListener(view, this);
				initOnCreate();
			}
		});

		return view;
	}

	protected void initOnCreate() {
		initFacebookLoginBtn();
	}

	// Views with ids 1 to 4 are the login buttons
	private void setButtonsVisibility(int visibility) {
		// Relies on the four buttons having ids exactly 1 to 4; any other id in that range would
		// be changed too.
		for (int i = 1; i <= 4; i++) {
			view.findViewById(i).setVisibility(visibility);
		}
	}

	/**
	 * The view with id 1 must be a LoginButton, or the cast fails.
	 */
	private void initFacebookLoginBtn() {
		// Facebook login
		LoginButton loginButton = ((LoginButton) view.findViewById(1));

		loginButton.setOnErrorListener(new LoginButton.OnErrorListener() {
			@Override
			public void onError(FacebookException error) {
				Log.i(TAG, "Error " + error.getMessage());
			}
		});

		// Set permissions
		loginButton.setReadPermissions(Arrays.asList("public_profile", "email",
				"user_friends"));
		// This callback runs on every session state change, so isTryingToLogin is set even for
		// closing or failed sessions. The me-request is sent only while the session is open.
		loginButton.setSessionStatusCallback(new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				Log.i(TAG, "none : " + session.isOpened());
				GamePlayActivity.isTryingToLogin = true;
				if (session.isOpened()) {
					Request.newMeRequest(session,

					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser userFb, Response response) {

							// A failed me-request gives a null user, which is dropped without
							// telling the player, as is an answer that comes after the screen left.
							if (userFb != null && getActivity() != null) {
								updateUser(userFb);
							}
						}
					}).executeAsync();
				}
			}
		});
	}

	/**
	 * The zone id is "fb#" plus the Graph id, e.g. id 123 gives "fb#123", and the request type is
	 * always "freq". Details, email and the wait dialog are handled only when the user is not yet
	 * marked as a Facebook login. The login request is sent in either case, and the host activity
	 * must be a GamePlayActivity.
	 */
	private void updateUser(final GraphUser userFb) {
		String userId = userFb.getId();
		String zoneId;
		zoneId = "fb#" + userId;
		String request = "freq";
		if (!user.isLoggedWithFacebook()) {
			user.saveUserDetailsLocal(getActivity(), zoneId, userId,
					userFb.getName(), request);
			String emailAddress = (String) userFb.asMap().get("email");
			user.setEmailAddress(emailAddress);
			((GamePlayActivity) getActivity()).showWaitDialog();
		}
		((GamePlayActivity) getActivity()).sendLoginRequestWithRequestType(request);
	} 

	@Override
	public void onDestroyView() {
		// Drawables are unbound before super.onDestroyView, while the view hierarchy is still in
		// hand.
		Utilities.unbindDrawables(view);
		super.onDestroyView();
	}

	/**
	 * Makes all four login buttons visible at once.
	 */
	public void showButtons() {
		setButtonsVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		// Id 1, the Facebook button, falls to default here because LoginButton handles its own
		// login. Guest login sends "greq" before it shows the wait dialog.
		switch (v.getId()) {
		case 2:
			
			// Guest user
			user.saveUserDetailsLocal(getActivity(), "guest#",
					Utilities.getPasswordFromDeviceId(getActivity()), "guest#",
					"greq");
			((GamePlayActivity) getActivity()).sendLoginRequestWithRequestType("greq");
			((GamePlayActivity) getActivity()).showWaitDialog();
			break;
		case 3:
			// Both popups take a base size of 825 by 556, scaled by the page to its actual size.
			LoginAccountPopup.newInstance(view.getAdjustedValue(825, true), view.getAdjustedValue(556, false))
					.show(getFragmentManager(), "login_account_popup");
			break;
		case 4:
			CreateAccountPopup.newInstance(view.getAdjustedValue(825, true), view.getAdjustedValue(556, false))
					.show(getFragmentManager(), "create_account_popup");
			break;
		default:
			break;
		}

	}
}
