/*
 * Drives the login screen's account flows end to end against the GameServer that AppRunner starts,
 * using the app's real popups and views. Each test launches the app fresh, reaches the lobby or a
 * popup through clicks, and reads back the lobby's name, the popup's prompt text or the client's
 * own user. Helpers fill and submit the sign-up and sign-in popups, and haveAccount registers an
 * account and logs out, so later steps start from the login screen with that account on the
 * server.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookStandIn;
import com.facebook.Session;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.fragment.LoginScreenFragment;
import com.tormemex.blackjack.models.BlackJackUser;
import com.tormemex.blackjack.popups.CreateAccountPopup;
import com.tormemex.blackjack.popups.LoginAccountPopup;
import com.tormemex.blackjack.popups.SettingPopup;
import com.tormemex.blackjack.popups.UpdateAppPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login screen's accounts, against the stand-in server: Facebook, own-account login and its
 * checks, forgot password, sign-up, logout and the update notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class AccountsTest {

	private AppRunner app;

	@Before
	public void setUp() throws Exception {
		// Clears any Facebook session left active by an earlier test, so the login screen starts
		// logged out.
		Session.setActiveSession(null);
		// Every test starts with the default Facebook account; a test may set another one before
		// clicking.
		FacebookStandIn.setAccount(FacebookStandIn.DEFAULT_ID, FacebookStandIn.DEFAULT_NAME, FacebookStandIn.DEFAULT_EMAIL);
		app = new AppRunner();
		// Returns only once the splash has handed over to GamePlayActivity and two more seconds
		// have run.
		app.launch();
	}

	@After
	public void tearDown() {
		app.close();
	}

	// ---- helpers

	private void waitForLobby() {
		assertTrue("lobby shows", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
		// A further second on the main looper lets the lobby finish what it posted on opening
		// before the test reads its views.
		app.advance(1000);
	}

	private void waitForLoginScreen() {
		assertTrue("login screen shows", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LoginScreenFragment && app.screen().getView() != null;
			}
		}));
	}

	private String lobbyName() {
		return AppRunner.textOf(app.screen().getView(), LobbyFragment.ID_TV_PROFILE_NAME);
	}

	/**
	 * Sets the text directly rather than typing keys; the field's own input filters still apply,
	 * as the 20-character name check shows.
	 */
	private static void type(DialogFragment popup, int id, String text) {
		((EditText) popup.getView().findViewById(id)).setText(text);
	}

	/**
	 * Through app.click, so 300 ms run afterwards and the popup's answer has arrived before the
	 * next step.
	 */
	private void tap(DialogFragment popup, int id) {
		app.click(popup.getView().findViewById(id));
	}

	/**
	 * The popup's message line (view id 7), where both popups show their check and server errors.
	 */
	private static String prompt(DialogFragment popup) {
		return AppRunner.textOf(popup.getView(), 7);
	}

	private CreateAccountPopup openSignUp() {
		// Fails early if the login screen's button is hidden, rather than clicking a view the user
		// could not reach.
		assertTrue(app.screen().getView().findViewById(4).isShown());
		app.click(4);
		CreateAccountPopup popup = app.dialog(CreateAccountPopup.class);
		assertNotNull(popup);
		return popup;
	}

	private LoginAccountPopup openSignIn() {
		assertTrue(app.screen().getView().findViewById(3).isShown());
		app.click(3);
		LoginAccountPopup popup = app.dialog(LoginAccountPopup.class);
		assertNotNull(popup);
		return popup;
	}

	private void signUp(CreateAccountPopup popup, String email, String name, String password) {
		type(popup, CreateAccountPopup.ID_EDIT_TEXT_EMAIL, email);
		type(popup, CreateAccountPopup.ID_EDIT_TEXT_NAME, name);
		type(popup, CreateAccountPopup.ID_EDIT_TEXT_PASSWORD, password);
		tap(popup, CreateAccountPopup.ID_CREATE_BUTTON);
	}

	private void logIn(LoginAccountPopup popup, String email, String password) {
		type(popup, LoginAccountPopup.ID_EDIT_TEXT_EMAIL, email);
		type(popup, LoginAccountPopup.ID_EDIT_TEXT_PASSWORD, password);
		tap(popup, LoginAccountPopup.ID_LOGIN_BUTTON);
	}

	/** An account on the server: signed up, then logged out with the lobby's status button. */
	private void haveAccount(String email, String password) {
		// Signs up under the screen name "Ann", which ownAccountLoginReachesTheLobby expects to
		// see in the lobby.
		signUp(openSignUp(), email, "Ann", password);
		waitForLobby();
		// The lobby's status button logs out and leads back to the login screen.
		app.click(LobbyFragment.ID_IV_STATUS);
		waitForLoginScreen();
	}

	// ---- jobs

	@Test
	public void facebookLoginReachesTheLobbyAsFacebookUser() {
		FacebookStandIn.setAccount("42", "Fay Book", "fay@example.com");
		app.click(1);
		waitForLobby();
		assertEquals("Fay Book", lobbyName());
		View status = app.screen().getView().findViewById(LobbyFragment.ID_IV_STATUS);
		// A Facebook user's status button is disabled.
		assertFalse(status.isEnabled());
		// The server names the Facebook user from the account id: "42" becomes "fb#42".
		assertEquals("fb#42", app.hub().sfsClient.getMySelf().getName());
	}

	@Test
	public void aFacebookAnswerAfterTheGameClosedIsDropped() {
		// performClick rather than app.click, so no time passes before the back press and the
		// Facebook answer can only arrive after the activity is gone.
		app.screen().getView().findViewById(1).performClick();
		app.hub().onBackPressed();
		// The test passes when the answer arriving after destroy changes nothing and the hub stays
		// destroyed.
		app.controllers.get(app.current).pause().stop().destroy();
		app.advance(300);
		assertTrue(app.hub().isDestroyed());
	}

	@Test
	public void signUpReachesTheLobbyWithTheNewScreenName() {
		signUp(openSignUp(), "new@example.com", "Newcomer", "secret");
		waitForLobby();
		assertEquals("Newcomer", lobbyName());
		// A successful sign-up closes its popup.
		assertNull(app.dialog(CreateAccountPopup.class));
	}

	@Test
	public void ownAccountLoginReachesTheLobby() {
		haveAccount("ann@example.com", "pass1");
		logIn(openSignIn(), "ann@example.com", "pass1");
		waitForLobby();
		assertEquals("Ann", lobbyName());
		assertNull(app.dialog(LoginAccountPopup.class));
	}

	@Test
	public void forgotPasswordChangesThePassword() {
		haveAccount("ann@example.com", "pass1");
		LoginAccountPopup popup = openSignIn();
		tap(popup, LoginAccountPopup.ID_FORGOT_PASSWORD);
		// Forgot password switches the same popup into a change-password mode, relabelling the
		// password field and hiding the login button.
		assertEquals("New Password", AppRunner.textOf(popup.getView(), LoginAccountPopup.ID_PASSWORD_TEXT));
		assertFalse(popup.getView().findViewById(LoginAccountPopup.ID_LOGIN_BUTTON).isShown());
		// An e-mail with no account is turned down by the server.
		type(popup, LoginAccountPopup.ID_EDIT_TEXT_EMAIL, "nobody@example.com");
		type(popup, LoginAccountPopup.ID_EDIT_TEXT_PASSWORD, "pass2");
		tap(popup, LoginAccountPopup.ID_CHANGE_PASSWORD_BUTTON);
		assertEquals("Your password could not be changed.", prompt(popup));

		// Only the e-mail changes; the password field still holds "pass2".
		type(popup, LoginAccountPopup.ID_EDIT_TEXT_EMAIL, "ann@example.com");
		tap(popup, LoginAccountPopup.ID_CHANGE_PASSWORD_BUTTON);
		assertEquals("Your password has been changed.", prompt(popup));

		// Cancel returns the popup to login mode, where the new password now works.
		tap(popup, LoginAccountPopup.ID_CANCEL_BUTTON);
		logIn(popup, "ann@example.com", "pass2");
		waitForLobby();
	}

	@Test
	public void guestLogsOutWithTheStatusButton() {
		app.click(2);
		waitForLobby();
		app.click(LobbyFragment.ID_IV_STATUS);
		waitForLoginScreen();
		// No own user on the client means the server session has ended.
		assertNull(app.hub().sfsClient.getMySelf());
	}

	@Test
	public void settingsLogoutShowsTheLoginScreen() {
		app.click(2);
		waitForLobby();
		app.click(LobbyFragment.ID_IV_SETTINGS);
		SettingPopup settings = app.dialog(SettingPopup.class);
		// The logout button sits on the settings popup's account tab.
		tap(settings, SettingPopup.ID_TAB_ACCOUNT);
		tap(settings, SettingPopup.ID_IV_LOGOUT);
		waitForLoginScreen();
		assertNull(app.dialog(SettingPopup.class));
	}

	/** A guest's login with the server's version settings; true when the update notice shows. */
	private boolean updateNoticeAfterLogin(int vchk, String cv, int vchkn, int cvn) {
		// Set before the login, since the server sends these values when the guest logs in.
		app.server.getConfig().putInt("vchk", vchk);
		app.server.getConfig().putUtfString("cv", cv);
		app.server.getConfig().putInt("vchkn", vchkn);
		app.server.getConfig().putInt("cvn", cvn);
		app.click(2);
		waitForLobby();
		boolean shown = app.dialog(UpdateAppPopup.class) != null;
		// Logs out again, so the next call starts from the login screen.
		app.click(LobbyFragment.ID_IV_STATUS);
		waitForLoginScreen();
		return shown;
	}

	@Test
	public void updateNoticeShowsWhenTheServerHasANewerVersion() {
		// The app is version 1.0, code 1.
		assertTrue(updateNoticeAfterLogin(1, "1.1", 0, 1));
		// The same cv as the app's 1.0 shows no notice.
		assertFalse(updateNoticeAfterLogin(1, "1.0", 0, 1));
		// With vchk at 0 the newer cv is not checked, and vchkn at 0 leaves the code unchecked
		// too.
		assertFalse(updateNoticeAfterLogin(0, "1.1", 0, 2));
		// With vchkn at 1 a cvn of 2, above the app's code 1, shows the notice even though the
		// version name matches.
		assertTrue(updateNoticeAfterLogin(0, "1.0", 1, 2));
	}

	// ---- rules and errors

	@Test
	public void loginFormChecksAndServerErrors() {
		haveAccount("ann@example.com", "pass1");
		LoginAccountPopup popup = openSignIn();
		// Caught by the popup's own check: "ann" has no domain part.
		logIn(popup, "ann", "pass1");
		assertEquals("Please enter a valid email address.", prompt(popup));
		// Three characters is one short of the minimum.
		logIn(popup, "ann@example.com", "abc");
		assertEquals("Password must be 4 to 15 characters.", prompt(popup));
		// Sixteen letters, a to p, is one past the maximum of 15.
		logIn(popup, "ann@example.com", "abcdefghijklmnop");
		assertEquals("Password must be 4 to 15 characters.", prompt(popup));
		// From here the form passes its checks and the server answers with the error.
		logIn(popup, "bob@example.com", "pass1");
		assertEquals("No account found for this e-mail.", prompt(popup));
		logIn(popup, "ann@example.com", "wrong");
		assertEquals("Wrong password. Please try again.", prompt(popup));
		// No failed attempt leaves the login screen.
		assertTrue(app.screen() instanceof LoginScreenFragment);
	}

	@Test
	public void signUpFormChecksAndServerErrors() {
		haveAccount("ann@example.com", "pass1");
		CreateAccountPopup popup = openSignUp();
		// A name of a single space counts as empty.
		signUp(popup, "bob@example.com", " ", "pass1");
		assertEquals("Please enter your Screen Name.", prompt(popup));
		// The e-mail haveAccount registered cannot be registered again.
		signUp(popup, "ann@example.com", "Bob", "pass1");
		assertEquals("This e-mail is already registered.", prompt(popup));
		// The name field takes 20 characters at most.
		type(popup, CreateAccountPopup.ID_EDIT_TEXT_NAME, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		// Typed 26 letters, the field keeps the first 20.
		assertEquals(20, ((EditText) popup.getView().findViewById(CreateAccountPopup.ID_EDIT_TEXT_NAME)).length());
		// A sign-up the server turns down (no screen name) shows in the popup.
		BlackJackUser.getInstance().setScreenName("");
		// Sends the request straight to the server, skipping the popup's name check, so only the
		// server refuses it.
		app.hub().sendLoginRequestWithRequestType("signupreq");
		// Lets the server's refusal arrive and reach the popup.
		app.advance(300);
		assertEquals("Sign up failed. Please try again.", prompt(popup));
	}
}
