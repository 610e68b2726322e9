/*
 * Hosts the whole game session on one ViewGamePlay root. It swaps the login, lobby and table
 * fragments into that root and owns this activity's listeners on the SmartFox client. After the
 * first layout it shows the login screen and connects. A successful connection sends any pending
 * login, a login joins the lobby room, and each later room join decides whether the lobby or the
 * table is shown. Incoming events go through onSFSEvent to whichever screen or popup is live, and
 * table events that arrive before the board is ready wait in pendingBoardEvents until the board's
 * first layout. The public send* methods let fragments and popups issue requests, and the static
 * fields (client, user data, root view, sound pool) are shared with other classes.
 */
package com.tormemex.blackjack.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewTreeObserver;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.controllers.SFSController;
import com.tormemex.blackjack.dailybonus.SetAlarmNotification;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.fragment.LoginScreenFragment;
import com.tormemex.blackjack.helper.AudioHelper;
import com.tormemex.blackjack.helper.GameDealer;
import com.tormemex.blackjack.helper.GameHeartBeat;
import com.tormemex.blackjack.helper.GamePlayer;
import com.tormemex.blackjack.models.BlackJackUser;
import com.tormemex.blackjack.models.Config;
import com.tormemex.blackjack.models.SFSUserData;
import com.tormemex.blackjack.popups.BribePopup;
import com.tormemex.blackjack.popups.ConnectionLostPopup;
import com.tormemex.blackjack.popups.CreateAccountPopup;
import com.tormemex.blackjack.popups.DefaultPopup;
import com.tormemex.blackjack.popups.GiftPopup;
import com.tormemex.blackjack.popups.LoginAccountPopup;
import com.tormemex.blackjack.popups.NoInternetPopup;
import com.tormemex.blackjack.popups.PlayerProfilePopup;
import com.tormemex.blackjack.popups.SettingPopup;
import com.tormemex.blackjack.popups.UpdateAppPopup;
import com.tormemex.blackjack.popups.WaitPopup;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.DataStore;
import com.tormemex.blackjack.util.ServerConfigurationClass;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.view.ViewGamePlay;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

/**
 * The hub of the game: shows the login screen, the lobby and the table in the container (id 1) of
 * ViewGamePlay, connects and logs in to the game server, routes every server event to the screen or
 * popup that handles it, sends every request, and plays the sound effects.
 * Screen ids: 1 login, 2 lobby, 3 table (0 before any screen shows).
 */
public class GamePlayActivity extends FragmentActivity {

	/**
	 * These ids are the values of currentFragment and prevVc; both stay 0 until the first layout
	 * runs showLoginScreen.
	 */
	private static final int SCREEN_LOGIN = 1;
	private static final int SCREEN_LOBBY = 2;
	private static final int SCREEN_GAME_BOARD = 3;

	/**
	 * Set in onCreate from SFSController and static so fragments and popups can reach it;
	 * onDestroy removes this activity's listeners before the controller drops its instance.
	 */
	public static SmartFox sfsClient;
	/**
	 * Rebuilt on each LOGIN (renewSFSUserData, then getInstance for the logged-in user); null
	 * until the first login, which onUserVariablesUpdate checks before refreshing the lobby panel.
	 */
	public static SFSUserData sfsUserData;
	/** The login data; its "ext.tableTypeList" fills the lobby's table-type pager. */
	public static ISFSObject tableTypes;
	/** The loader and the options are built by LobbyFragment.initImageLoader. */
	public static ImageLoader imageLoader;
	public static DisplayImageOptions playerImageOption, playerGiftOption, playerSettingGiftOption, adOption;
	/**
	 * Static and overwritten by each new activity in onCreate; popups are sized through its
	 * getAdjustedValue and other classes reach it through getRootView.
	 */
	public static ViewGamePlay rootView;

	public static boolean isBribePopupShown = false;
	/**
	 * Set by showLobby when the lobby replaces the table screen.
	 */
	public static boolean IS_MOVING_FROM_GAMEBOARD = false;
	/**
	 * Cleared on both LOGIN and LOGIN_ERROR, so every attempt that gets an answer ends with it
	 * false.
	 */
	public static boolean isTryingToLogin = false;
	public static boolean isGetChipsActivityAppeared = false;

	/**
	 * Static so the static playSound can read the sound setting; assigned in onCreate, and while
	 * null playSound skips the setting check.
	 */
	private static SharedPreferences prefs;
	/**
	 * Shared by all instances; loadSounds releases any previous pool before making a new one, so a
	 * second onCreate replaces the loaded sounds.
	 */
	private static SoundPool soundPool;
	/** Indexed by the Constants SOUND_* codes 1..12. */
	private static int[] soundIds = new int[13];
	/**
	 * Last stream id from play for each code, 0 when none; replaying a code overwrites its id, so
	 * stopSound can stop only the latest stream of that code.
	 */
	private static int[] streamIds = new int[13];

	/** The screen shown before the current one (LobbyFragment reads 3 as "back from a table"). */
	public int prevVc = 0;
	/**
	 * Id of the screen last put in the container; getLobby, getGameBoard and keepForBoard all key
	 * on it.
	 */
	private int currentFragment = 0;

	/**
	 * The latest instance of each screen stays in these fields after it is replaced, which is why
	 * the getters also check currentFragment and the view state.
	 */
	private LoginScreenFragment loginScreenFragment;
	private LobbyFragment lobbyFragment;
	private GameBoardFragment gameBoardFragment;
	/** Events for the table that arrive before its views are laid out; replayed once they are. */
	private List<BaseEvent> pendingBoardEvents = new ArrayList<BaseEvent>();

	/**
	 * Started after a login, stopped on logout and in onDestroy; it is fed connection results,
	 * losses and pong replies, and answers isFreezeUI.
	 */
	private GameHeartBeat heartBeat;
	/**
	 * Non-null while the wait spinner is up; showWaitDialog uses it to avoid a second spinner, and
	 * dismissWaitDialog and closeAllDialogIfOpen null it.
	 */
	private WaitPopup waitPopup;

	/** The login type to send once connected; kept after a login so a reconnect logs in again. */
	private String loginRequestType;
	/**
	 * A forgot-password request waiting for a connection; onConnection sends it ahead of any
	 * stored login type and then clears it.
	 */
	private ISFSObject forgotPasswordData;
	/** Chips of a tapped daily-bonus notification, credited after the login. */
	private int freeChips = 0;
	/**
	 * True from creditFreeChips until the next bonus reply, so that reply does not restart the
	 * lobby's bonus countdown.
	 */
	private boolean isCreditingFreeChips = false;

	/**
	 * The same list is used to add and to remove the listener, so onDestroy detaches every type
	 * that onCreate attached.
	 */
	private static final String[] SFS_EVENTS = { SFSEvent.CONNECTION, SFSEvent.CONNECTION_LOST,
			SFSEvent.LOGIN, SFSEvent.LOGIN_ERROR, SFSEvent.LOGOUT, SFSEvent.ROOM_JOIN,
			SFSEvent.ROOM_JOIN_ERROR, SFSEvent.USER_ENTER_ROOM, SFSEvent.USER_EXIT_ROOM,
			SFSEvent.USER_VARIABLES_UPDATE, SFSEvent.SPECTATOR_TO_PLAYER,
			SFSEvent.PLAYER_TO_SPECTATOR, SFSEvent.EXTENSION_RESPONSE };

	/**
	 * A single listener object serves all types, which lets removeEventListener match the exact
	 * instance that was added.
	 */
	private IEventListener sfsEventListener = new IEventListener() {
		@Override
		public void dispatch(BaseEvent evt) {
			onSFSEvent(evt);
		}
	};

	public GamePlayActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every start is a new session from the login screen (onDestroy ended the last one), so the
		// fragments and popups of the last one are not restored: they hold its board and messages.
		super.onCreate(null);
		// Assigned before loadSounds and readFreeChips; the static playSound reads the sound
		// setting from it.
		prefs = getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		DataStore.init(this);
		AudioHelper.getInstance().init(this);
		loadSounds();
		// Picks up chips from a notification that launched the activity; they are credited when
		// the lobby room is joined.
		readFreeChips(getIntent());

		// Built before the listeners are attached, because CONNECTION and CONNECTION_LOST events
		// call into it.
		heartBeat = new GameHeartBeat(this);
		sfsClient = SFSController.getSFSClient();
		for (String type : SFS_EVENTS) {
			sfsClient.addEventListener(type, sfsEventListener);
		}

		// initViews and the fragments need real view sizes, so the first screen and the connection
		// wait for the first layout pass.
		rootView = new ViewGamePlay(this);
		setContentView(rootView);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed first so that later layout passes do not re-run initViews or
						// connect again.
						Utilities.removeOnGlobalLayoutListener(rootView, this);
						rootView.initViews();
						// The login screen is shown before connecting so that onConnection can
						// find it and show its buttons.
						showLoginScreen();
						if (Utilities.isOnline(GamePlayActivity.this)) {
							connectToServer();
						} else {
							// When offline no connection is attempted here; only the no-internet
							// popup appears.
							NoInternetPopup.newInstance(rootView.getAdjustedValue(840, true),
									rootView.getAdjustedValue(523, false)).show(getSupportFragmentManager(), "no_internet");
						}
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest launch intent.
		setIntent(intent);
		readFreeChips(intent);
		// Already logged in: credit at once, else after the next login.
		if (currentFragment == SCREEN_LOBBY || currentFragment == SCREEN_GAME_BOARD) {
			creditFreeChips();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the game sets the one-shot reminder of SetAlarmNotification when notifications are on.
		if (prefs.getInt(Constants.IS_NOTIFICATIONS_ENABLED, 1) != 0) {
			SetAlarmNotification.getInstance().notificationAfterFifteenMin(this, 15);
		}
		// Stopped together with the listener removal, so nothing from this activity reacts once
		// the session is dropped.
		heartBeat.stop();
		for (String type : SFS_EVENTS) {
			sfsClient.removeEventListener(type, sfsEventListener);
		}
		// Ends the session (no connection-lost popup: the listeners are gone), so the next
		// GamePlayActivity connects and logs in afresh.
		SFSController.removeInstanceFromMemory();
		super.onDestroy();
	}

	/**
	 * Static access for classes that hold no reference to the activity.
	 */
	public static ViewGamePlay getRootView() {
		return rootView;
	}

	/**
	 * Returns 1, 2 or 3, or 0 before the first layout.
	 */
	public int getCurrentFragment() {
		return currentFragment;
	}

	// ----------------------------------------------------------------- screens

	private void showFragment(Fragment fragment, int screenId) {
		// Order matters: prevVc takes the old id before it is overwritten. For example, moving
		// from the lobby to a table leaves prevVc 2 and currentFragment 3.
		prevVc = currentFragment;
		currentFragment = screenId;
		// Queued table events belong to the screen being left, so a new screen starts with an
		// empty queue.
		pendingBoardEvents.clear();
		// commitAllowingStateLoss lets the swap go through even after the state is saved, such as
		// when a server event arrives while the activity is stopped.
		getSupportFragmentManager().beginTransaction().replace(1, fragment).commitAllowingStateLoss();
	}

	private void showLoginScreen() {
		loginScreenFragment = LoginScreenFragment.newInstance(rootView.getViewWidth(), rootView.getViewHeight());
		showFragment(loginScreenFragment, SCREEN_LOGIN);
	}

	private void showLobby() {
		// Checked before showFragment overwrites currentFragment, so it still reflects the screen
		// being left.
		if (currentFragment == SCREEN_GAME_BOARD) {
			IS_MOVING_FROM_GAMEBOARD = true;
		}
		lobbyFragment = LobbyFragment.newInstance(rootView.getViewWidth(), rootView.getViewHeight());
		showFragment(lobbyFragment, SCREEN_LOBBY);
	}

	private void showGameBoard() {
		// Kept in a final local so the layout listener can later compare this instance with the
		// field.
		final GameBoardFragment board = GameBoardFragment.newInstance(rootView.getViewWidth(), rootView.getViewHeight());
		gameBoardFragment = board;
		showFragment(board, SCREEN_GAME_BOARD);
		// The board sets itself up on its first layout; events that come before are replayed after.
		getSupportFragmentManager().executePendingTransactions();
		// Without a view no replay listener is attached; queued events then wait until the next
		// showFragment clears them.
		if (board.rootView != null) {
			board.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Utilities.removeOnGlobalLayoutListener(board.rootView, this);
							// Replays only if this board is still the one shown; if another screen
							// replaced it, showFragment has already cleared the queue.
							if (board == gameBoardFragment && currentFragment == SCREEN_GAME_BOARD) {
								// The queue is copied and cleared before the replay because each
								// event goes back through keepForBoard, which re-queues it into
								// the fresh list if the board is still not ready.
								List<BaseEvent> events = new ArrayList<BaseEvent>(pendingBoardEvents);
								pendingBoardEvents.clear();
								for (BaseEvent evt : events) {
									onSFSEvent(evt);
								}
							}
						}
					});
		}
	}

	/** The lobby once its views exist, else null. */
	private LobbyFragment getLobby() {
		// Both the screen id and getView are checked; null tells callers to drop the update when
		// the lobby is not shown or has no view yet.
		if (currentFragment == SCREEN_LOBBY && lobbyFragment != null && lobbyFragment.getView() != null) {
			return lobbyFragment;
		}
		return null;
	}

	/** The table once it has set itself up (chatData is made then), else null. */
	private GameBoardFragment getGameBoard() {
		// getActivity is null once the board is detached, so a replaced board is never returned.
		if (currentFragment == SCREEN_GAME_BOARD && gameBoardFragment != null
				&& gameBoardFragment.getActivity() != null && gameBoardFragment.chatData != null) {
			return gameBoardFragment;
		}
		return null;
	}

	/** True when the table shows but is not set up yet: the event is kept for later. */
	private boolean keepForBoard(BaseEvent evt) {
		// Only events that arrive while the table screen shows are queued; on any other screen
		// this returns false and the caller's getGameBoard check drops the event.
		if (currentFragment == SCREEN_GAME_BOARD && getGameBoard() == null) {
			pendingBoardEvents.add(evt);
			return true;
		}
		return false;
	}

	// ----------------------------------------------------------------- server events

	private void onSFSEvent(BaseEvent evt) {
		String type = evt.getType();
		Map<String, Object> args = evt.getArguments();

		if (SFSEvent.CONNECTION.equals(type)) {
			// A missing or non-Boolean success argument is treated as a failed connection.
			onConnection(Boolean.TRUE.equals(args.get("success")));
		} else if (SFSEvent.CONNECTION_LOST.equals(type)) {
			// The spinner is closed here; the heartbeat decides how the loss is handled.
			dismissWaitDialog();
			heartBeat.onConnectionLost();
		} else if (SFSEvent.LOGIN.equals(type)) {
			onLogin((User) args.get("user"), (ISFSObject) args.get("data"));
		} else if (SFSEvent.LOGIN_ERROR.equals(type)) {
			onLoginError((String) args.get("errorMessage"));
		} else if (SFSEvent.LOGOUT.equals(type)) {
			// The login type is forgotten so the next connection does not log in again
			// automatically.
			loginRequestType = null;
			heartBeat.stop();
			// The old session's popups close before the login screen replaces the current one.
			closeAllDialogIfOpen();
			showLoginScreen();
		} else if (SFSEvent.ROOM_JOIN.equals(type)) {
			dismissWaitDialog();
			Room room = (Room) args.get("room");
			// Any room other than the lobby is treated as a table.
			if (Constants.LOBBY_ROOM.equals(room.getName())) {
				showLobby();
				// Chips are credited only once the lobby is shown, so that the bonus reply can
				// update its profile panel.
				creditFreeChips();
			} else {
				showGameBoard();
			}
		} else if (SFSEvent.ROOM_JOIN_ERROR.equals(type)) {
			dismissWaitDialog();
			// A failed join is only logged; the spinner closes and the current screen stays.
			System.out.println("GamePlayActivity ROOM_JOIN_ERROR: " + args.get("errorMessage"));
		} else if (SFSEvent.USER_ENTER_ROOM.equals(type) || SFSEvent.SPECTATOR_TO_PLAYER.equals(type)) {
			User user = (User) args.get("user");
			// The conditions run left to right: keepForBoard is reached only for events in my
			// table and queues them until the board is set up, and spectators get no seat.
			if (isInMyGameRoom(evt) && !keepForBoard(evt) && getGameBoard() != null && !user.isSpectator()) {
				getGameBoard().updateGameBoardWithUser((SFSUser) user);
			}
		} else if (SFSEvent.USER_EXIT_ROOM.equals(type) || SFSEvent.PLAYER_TO_SPECTATOR.equals(type)) {
			User user = (User) args.get("user");
			// My own exit is the move to the lobby.
			boolean myExit = SFSEvent.USER_EXIT_ROOM.equals(type) && user.isItMe();
			// Other players who leave or turn spectator free their seat on the table.
			if (!myExit && isInMyGameRoom(evt) && !keepForBoard(evt) && getGameBoard() != null) {
				getGameBoard().leaveSeat((SFSUser) user);
			}
		} else if (SFSEvent.USER_VARIABLES_UPDATE.equals(type)) {
			onUserVariablesUpdate(evt, (User) args.get("user"), (List<?>) args.get("changedVars"));
		} else if (SFSEvent.EXTENSION_RESPONSE.equals(type)) {
			onExtensionResponse(evt, (String) args.get("cmd"), (ISFSObject) args.get("params"));
		}
	}

	private boolean isInMyGameRoom(BaseEvent evt) {
		Room room = (Room) evt.getArguments().get("room");
		Room myRoom = sfsClient.getLastJoinedRoom();
		return myRoom != null && (room == null || room.getId() == myRoom.getId())
				&& !Constants.LOBBY_ROOM.equals(myRoom.getName());
	}

	private void onConnection(boolean success) {
		// The heartbeat hears the outcome first, whether or not the connection succeeded.
		heartBeat.onConnection(success);
		if (!success) {
			dismissWaitDialog();
			return;
		}
		// Priority order: a pending forgot-password request, then the stored login type (set by
		// sendLoginRequestWithRequestType or kept for a reconnect), else the login screen's
		// buttons are shown.
		if (forgotPasswordData != null) {
			// The e-mail is sent as the user name with an empty password; the params carry the
			// request type.
			sendLoginRequest(forgotPasswordData.getUtfString(Constants.LOGIN_EMAIL), "", forgotPasswordData);
			forgotPasswordData = null;
		} else if (loginRequestType != null) {
			sendLoginRequestWithRequestType(loginRequestType);
		} else {
			dismissWaitDialog();
			// The view check skips a login screen that has not created its view yet or has been
			// replaced.
			if (currentFragment == SCREEN_LOGIN && loginScreenFragment != null
					&& loginScreenFragment.getView() != null) {
				loginScreenFragment.showButtons();
			}
		}
	}

	private void onLogin(User user, ISFSObject data) {
		isTryingToLogin = false;
		if (user == null) {
			// Falls back to the client's own user when the event carries none.
			user = sfsClient.getMySelf();
		}
		// The previous user's data is dropped so that getInstance builds it for this user.
		SFSUserData.renewSFSUserData();
		sfsUserData = SFSUserData.getInstance((SFSUser) user);

		Config config = new Config();
		config.setConfigData(data, config);
		ServerConfigurationClass.getInstance().setServerConfiguration(data);
		// The whole login data object is kept, and the lobby reads its table types from it.
		tableTypes = data;

		// The heartbeat runs only between a login and a logout or onDestroy.
		heartBeat.start();
		// The ROOM_JOIN for the lobby then shows the lobby and credits any free chips.
		sfsClient.send(new JoinRoomRequest(Constants.LOBBY_ROOM));

		// The account popup that sent the login closes with it.
		for (Fragment fragment : new ArrayList<Fragment>(getSupportFragmentManager().getFragments())) {
			if (fragment instanceof LoginAccountPopup || fragment instanceof CreateAccountPopup) {
				((DialogFragment) fragment).dismissAllowingStateLoss();
			}
		}

		// Added through a transaction that allows state loss, so it can be shown even when the
		// login arrives after the state is saved.
		if (isNewVersionOut(config)) {
			UpdateAppPopup popup = UpdateAppPopup.newInstance(rootView.getAdjustedValue(840, true),
					rootView.getAdjustedValue(523, false));
			getSupportFragmentManager().beginTransaction().add(popup, "update_app_popup").commitAllowingStateLoss();
		}
	}

	/**
	 * vchk/cv: the version check is on and the server's version name is above this app's;
	 * vchkn/cvn: the same with the version code.
	 */
	private boolean isNewVersionOut(Config config) {
		// These defaults stay if the package lookup fails, so any server version above "0" or 0
		// counts as newer.
		String versionName = "0";
		int versionCode = 0;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (info.versionName != null) {
				versionName = info.versionName;
			}
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Example: with the check flag at 1, server "2.1" against app "2.0.9" compares as 1 > 0,
		// so the update popup shows. The code check is used only when this one does not match.
		if (config.getVersionCheck() == 1 && config.getCurrentVersion() != null
				&& compareVersions(config.getCurrentVersion(), versionName) > 0) {
			return true;
		}
		// Example: with the flag at 1, a server code of 42 against an app code of 41 returns true.
		return config.getVersionCheckNew() == 1 && config.getcVersionNew() > versionCode;
	}

	/** Compares dotted versions part by part, e.g. "1.10" is above "1.9". */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Missing parts count as 0, so "1.2" equals "1.2.0".
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? parseInt(pa[i]) : 0;
			int vb = i < pb.length ? parseInt(pb[i]) : 0;
			if (va != vb) {
				// Returns the difference of the first unequal parts: "1.10" against "1.9" gives 10
				// - 9 = 1.
				return va - vb;
			}
		}
		return 0;
	}

	private static int parseInt(String s) {
		try {
			// Trimmed first; a part that is not a number, such as "3b", counts as 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void onLoginError(String error) {
		isTryingToLogin = false;
		// A failed login forgets its type so that a reconnect does not retry it.
		loginRequestType = null;
		dismissWaitDialog();

		String msg;
		boolean success = false;
		// Each known server code maps to a message; an unknown code is shown as it is, and a null
		// one as "null".
		if (Constants.USER_ALREADY_LOGGED.equals(error)) {
			msg = "This account is already logged in.";
		} else if (Constants.LOGIN_BAD_PASSWORD.equals(error)) {
			msg = "Wrong password. Please try again.";
		} else if (Constants.LOGIN_BAD_USERNAME.equals(error)) {
			msg = "No account found for this e-mail.";
		} else if (Constants.SIGNUP_FAIL.equals(error)) {
			msg = "Sign up failed. Please try again.";
		} else if (Constants.DUPLICATE_EMAIL_ID.equals(error)) {
			msg = "This e-mail is already registered.";
		} else if (Constants.SERVER_DOWN.equals(error)) {
			msg = "The server is down. Please try again later.";
		} else if (Constants.PASSWORD_CHANGE_SUCCESS.equals(error)) {
			msg = "Your password has been changed.";
			// A password-change success arrives as a login error; it is the only case shown with
			// the success icon and colour.
			success = true;
		} else if (Constants.PASSWORD_CHANGE_ERROR.equals(error)) {
			msg = "Your password could not be changed.";
		} else {
			msg = "" + error;
		}
		int icon = success ? R.drawable.create_account_popup_prompt_msg : R.drawable.create_account_popup_fail_msg_img;
		int color = success ? R.color.create_account_prompt_msg_color : R.color.create_account_error_msg_color;

		// The account popups show server answers in their prompt line.
		boolean shown = false;
		// The list can be null and is checked before use.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				// If both account popups are open with views, both get the message.
				if (fragment instanceof LoginAccountPopup && fragment.getView() != null) {
					((LoginAccountPopup) fragment).setPromptMessageAndIcon(msg, icon, color);
					shown = true;
				} else if (fragment instanceof CreateAccountPopup && fragment.getView() != null) {
					((CreateAccountPopup) fragment).setPromptMessageAndIcon(msg, icon, color);
					shown = true;
				}
			}
		}
		// With no account popup showing a view, the message goes to a general popup instead.
		if (!shown) {
			showDefaultPopup(msg);
		}
	}

	private void onUserVariablesUpdate(BaseEvent evt, User user, List<?> changedVars) {
		if (user == null) {
			return;
		}
		// Changes to my own variables refresh the lobby's profile panel, but only once the user
		// data exists.
		if (user.isItMe() && sfsUserData != null && getLobby() != null) {
			getLobby().updateUserProfilePannel();
		}
		// A chip change for any player updates that player's total on the table.
		if (changedVars != null && changedVars.contains(Constants.TOTAL_CHIPS)) {
			if (!keepForBoard(evt) && getGameBoard() != null) {
				getGameBoard().updateTotalChipsHavingPlayerId(user.getPlayerId());
			}
		}
		// A gift cleared in the settings comes only as uv.giftId "": the table shows it on the seat
		// as a gift change the player made to himself.
		if (changedVars != null && changedVars.contains(Constants.GIFT_ID)
				&& "".equals(user.getVariable(Constants.GIFT_ID).getStringValue())
				&& !keepForBoard(evt) && getGameBoard() != null) {
			// Sender and player are the same id, so the table treats the cleared gift as one the
			// player gave himself.
			ISFSObject gift = new SFSObject();
			gift.putInt(Constants.PLAYER_ID, user.getPlayerId());
			gift.putInt(Constants.EXT_SENDER_ID, user.getPlayerId());
			getGameBoard().onGiftChange(gift);
		}
	}

	private void onExtensionResponse(BaseEvent evt, String cmd, ISFSObject params) {
		// Read before the command is checked, so it may be absent, for example on a ping reply;
		// each branch compares it by calling equals on the constant.
		String cmdType = params.getUtfString(Constants.EXT_CMD_TYPE);

		if (Constants.EXT_PING_PONG.equals(cmd)) {
			heartBeat.onPong();
		} else if (Constants.EXT_LOBBY.equals(cmd)) {
			// Table previews are used only while the lobby is shown.
			if (Constants.EXT_TABLE_PREVIEW.equals(cmdType) && getLobby() != null) {
				getLobby().updateTablePreviewData(params);
			}
		} else if (Constants.EXT_GAME.equals(cmd)) {
			// Table data is queued while the board sets itself up and dropped when no table is
			// shown.
			if (!keepForBoard(evt) && getGameBoard() != null) {
				onGameData(getGameBoard(), cmdType, params);
			}
		} else if (Constants.EXT_CHAT.equals(cmd)) {
			if (!keepForBoard(evt) && getGameBoard() != null) {
				getGameBoard().onChatData(params);
			}
		} else if (Constants.EXT_GIFT.equals(cmd)) {
			onGiftData(evt, cmdType, params);
		} else if (Constants.EXT_PROFILE.equals(cmd)) {
			// Profile statistics go only to an open profile popup that has its view; otherwise
			// they are dropped.
			if (PlayerProfilePopup.frag != null && PlayerProfilePopup.frag.getView() != null) {
				PlayerProfilePopup.frag.populateStatData(params);
			}
		} else if (Constants.EXT_MISC.equals(cmd)) {
			onMiscData(evt, cmdType, params);
		} else if (Constants.EXT_IN_APP.equals(cmd)) {
			// An in-app purchase total updates only the lobby's panel.
			if (getLobby() != null && params.containsKey(Constants.TOTAL_CHIPS)) {
				getLobby().updateUserProfilePannelWithTotalChips(params.getLong(Constants.TOTAL_CHIPS));
			}
		}
	}

	private void onGameData(GameBoardFragment board, String cmdType, ISFSObject params) {
		// Each command type maps to one board method; any other type is ignored.
		if (Constants.EXT_COUNTDOWN.equals(cmdType)) {
			board.changeAndScaleCountText(params.getUtfString(Constants.EXT_COUNTDOWN));
		} else if (Constants.EXT_BETTING_ROUND.equals(cmdType)) {
			// The player whose turn it is is looked up by id in GameDealer.
			GamePlayer player = GameDealer.getInstance().getPlayerById(params.getInt(Constants.RV_WHOSE_TURN));
			board.createBettingEnvironmentForPlayer(player);
		} else if (Constants.EXT_TYPE_PLACE_BET.equals(cmdType)) {
			board.placeBet(params);
		} else if (Constants.EXT_TYPE_SKIP.equals(cmdType)) {
			board.onSkiped(params);
		} else if (Constants.EXT_TYPE_DEAL_CARD.equals(cmdType)) {
			board.dealInitialCards(params);
		} else if (Constants.EXT_TYPE_PROMPT_INSURANCE.equals(cmdType)) {
			board.promptForInsurance(params);
		} else if (Constants.EXT_TYPE_INSURANCE_TAKEN.equals(cmdType)) {
			board.onInsuranceTaken(params);
		} else if (Constants.EXT_TYPE_INSURANCE_PAYOUT.equals(cmdType)) {
			board.onInsurancePayout(params);
		} else if (Constants.EXT_TYPE_HIT.equals(cmdType)) {
			board.startHitting(params);
		} else if (Constants.EXT_TYPE_PLACE_HIT.equals(cmdType)) {
			board.showHittedCard(params);
		} else if (Constants.EXT_TYPE_CONTINUE_HIT.equals(cmdType)) {
			board.continueHitting(params);
		} else if (Constants.EXT_TYPE_STOP_HIT.equals(cmdType)) {
			board.stopHitting(params);
		} else if (Constants.EXT_TYPE_SPLIT.equals(cmdType)) {
			board.setSplitEnvironment(params);
		} else if (Constants.EXT_TYPE_SWITCH_POT.equals(cmdType)) {
			board.switchPot(params);
		} else if (Constants.EXT_TYPE_WIN.equals(cmdType)) {
			board.showWinner(params);
		} else if (Constants.EXT_TYPE_GAME_OVER.equals(cmdType)) {
			board.stopGame(params);
		} else if (Constants.EXT_SPEC_DATA.equals(cmdType)) {
			board.createSpecEnvironment(params);
		}
	}

	/**
	 * The catalogue and my own purchase go to the open gift popup; a purchase by anyone else goes
	 * to the table.
	 */
	private void onGiftData(BaseEvent evt, String cmdType, ISFSObject params) {
		// The gift popup counts as open only once its view exists.
		boolean popupOpen = GiftPopup.frag != null && GiftPopup.frag.getView() != null;
		if (Constants.EXT_DISPLAY_GIFT.equals(cmdType)) {
			if (popupOpen) {
				GiftPopup.frag.onGiftData(params);
			}
		} else if (Constants.EXT_BUY_GIFT.equals(cmdType)) {
			// getInt gives an Integer, so a missing sender id stays null and the purchase does not
			// count as mine.
			Integer senderId = params.getInt(Constants.EXT_SENDER_ID);
			boolean mine = sfsClient.getMySelf() != null && senderId != null
					&& senderId.intValue() == sfsClient.getMySelf().getPlayerId();
			if (mine && popupOpen) {
				GiftPopup.frag.onGiftData(params);
			} else if (Boolean.TRUE.equals(params.getBool(Constants.RESULT))
					&& !keepForBoard(evt) && getGameBoard() != null) {
				getGameBoard().onGiftChange(params);
			}
		}
	}

	private void onMiscData(BaseEvent evt, String cmdType, ISFSObject params) {
		if (Constants.EXT_MISC_BONUS.equals(cmdType) || Constants.EXT_MISC_BRIBE.equals(cmdType)) {
			// A bribe reply never restarts the countdown. A bonus reply restarts it unless it
			// answers a notification credit. For example, a notification credit sets the flag
			// true, its reply gets restartBonus false and clears the flag, and the next lobby
			// bonus reply restarts the countdown.
			boolean restartBonus = Constants.EXT_MISC_BONUS.equals(cmdType) && !isCreditingFreeChips;
			if (Constants.EXT_MISC_BONUS.equals(cmdType)) {
				isCreditingFreeChips = false;
			}
			if (getLobby() != null) {
				if (params.containsKey(Constants.TOTAL_CHIPS)) {
					// The chip total from the reply is shown in the lobby's panel.
					getLobby().updateUserProfilePannelWithTotalChips(params.getLong(Constants.TOTAL_CHIPS));
				}
				// A collected bonus (lobby button or Machine 7) starts the next countdown.
				if (restartBonus) {
					getLobby().updateAdBlockWithTimeElapsed(0);
				}
			}
		} else if (Constants.EXT_MISC_AD_TO_SHOW.equals(cmdType)) {
			if (getLobby() != null) {
				// The ad id from the reply goes to the lobby.
				getLobby().showAd(params.getUtfString(Constants.EXT_MISC_AD));
			}
		} else if (Constants.EXT_MISC_CHIPS.equals(cmdType)) {
			if (!keepForBoard(evt) && getGameBoard() != null) {
				// A chips message goes to the table as a prompt to buy chips.
				getGameBoard().promptForInApp(params);
			}
		}
	}

	// ----------------------------------------------------------------- connection and login

	/** Connects to the server of the settings (res/values server_host, server_port). */
	public void connectToServer() {
		// The outcome arrives as a CONNECTION event and is handled by onConnection.
		sfsClient.connect(getString(R.string.server_host), getResources().getInteger(R.integer.server_port));
	}

	public boolean isFreezeUI() {
		return heartBeat.isFreezeUI();
	}

	public void renewGameHeartBeat() {
		heartBeat.renewGameHeartBeat();
	}

	/**
	 * Logs in with the user the login screen or the account popups filled; connects first when
	 * needed. t: greq, freq, ureq or signupreq.
	 */
	public void sendLoginRequestWithRequestType(String requestType) {
		// The type is stored before the connection check so that onConnection can send it once
		// connected.
		loginRequestType = requestType;
		if (!sfsClient.isConnected()) {
			connectToServer();
			return;
		}
		// The account popups fill the stored user, the login screen the shared one.
		BlackJackUser user = (Constants.USER_LOGIN_REQ.equals(requestType) || Constants.SIGNUP_REQ.equals(requestType))
				? DataStore.getUserInfo() : BlackJackUser.getInstance();
		// The account popups send the user id as the e-mail, while the login screen sends its
		// e-mail address.
		String email = (Constants.USER_LOGIN_REQ.equals(requestType) || Constants.SIGNUP_REQ.equals(requestType))
				? user.getUserId() : user.getEmailAddress();

		ISFSObject params = new SFSObject();
		params.putUtfString(Constants.REQUEST_TYPE, requestType);
		// Missing fields are sent as empty strings.
		params.putUtfString(Constants.LOGIN_EMAIL, notNull(email));
		params.putUtfString(Constants.LOGIN_PLAIN_PASSWORD, notNull(user.getPassword()));
		params.putUtfString(Constants.LOGIN_DID, notNull(user.getDeviceId()));
		params.putUtfString(Constants.LOGIN_SCREEN_NAME, notNull(user.getScreenName()));
		// The stored push registration id, or "" if none is stored.
		params.putUtfString(Constants.DEVICE_TOKEN, prefs.getString(Constants.PROPERTY_REG_ID, ""));
		// The user id is the login name; every field also travels in params.
		sendLoginRequest(notNull(user.getUserId()), notNull(user.getPassword()), params);
	}

	/** data: {lem, lpp}; answered with LOGIN_ERROR pcsuccess or pcerror. */
	public void sendForgotPasswordRequestData(ISFSObject data) {
		// The type is set before the connection check so that stored data is complete when
		// onConnection sends it.
		data.putUtfString(Constants.REQUEST_TYPE, Constants.FORGOT_PASSWORD);
		if (!sfsClient.isConnected()) {
			// Overwrites any earlier pending request, so only the latest one is sent.
			forgotPasswordData = data;
			connectToServer();
			return;
		}
		sendLoginRequest(data.getUtfString(Constants.LOGIN_EMAIL), "", data);
	}

	private void sendLoginRequest(String userName, String password, ISFSObject params) {
		// Every login goes to the ZONE_NAME zone; the answer arrives as a LOGIN or LOGIN_ERROR
		// event.
		sfsClient.send(new LoginRequest(userName, password, Constants.ZONE_NAME, params));
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	public void sendLogoutRequest() {
		// The resulting LOGOUT event clears the login type and returns to the login screen.
		sfsClient.send(new LogoutRequest());
	}

	public void closeFBSession() {
		// Closes and clears the active Facebook session, if there is one.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	// ----------------------------------------------------------------- requests

	private static void sendExtension(String group, String cmdType, ISFSObject params) {
		// Writes the command type into the caller's params object, then sends it to the given
		// extension group.
		params.putUtfString(Constants.EXT_CMD_TYPE, cmdType);
		sfsClient.send(new ExtensionRequest(group, params));
	}

	public void sendLobbyRoomJoinRequest() {
		// The ROOM_JOIN for the lobby name leads to showLobby.
		sfsClient.send(new JoinRoomRequest(Constants.LOBBY_ROOM));
	}

	public void sendTablePreviewRequestOfType(String tableType) {
		ISFSObject params = new SFSObject();
		params.putUtfString(Constants.EXT_TABLE_TYPE, tableType);
		sendExtension(Constants.EXT_LOBBY, Constants.EXT_TABLE_PREVIEW, params);
	}

	public void sendJoinRoomRequest(String tableName, boolean asSpectator) {
		ISFSObject params = new SFSObject();
		params.putUtfString(Constants.EXT_JOIN_TABLE_NAME, tableName);
		params.putBool(Constants.EXT_JOIN_TABLE_AS_SPEC, asSpectator);
		// The table is joined through the lobby extension by its name, not with a JoinRoomRequest.
		sendExtension(Constants.EXT_LOBBY, Constants.EXT_JOIN_TABLE, params);
	}

	public void sendPlayNowRequest() {
		sendExtension(Constants.EXT_LOBBY, Constants.EXT_PLAY_NOW, new SFSObject());
	}

	public void sendPlaceBetRequest(long betAmount) {
		ISFSObject params = new SFSObject();
		params.putLong(Constants.BET_AMOUNT, betAmount);
		sendExtension(Constants.EXT_GAME, Constants.EXT_TYPE_PLACE_BET, params);
	}

	public void sendSkipRequest() {
		sendExtension(Constants.EXT_GAME, Constants.EXT_TYPE_SKIP, new SFSObject());
	}

	public void sendHitRequest() {
		sendExtension(Constants.EXT_GAME, Constants.EXT_TYPE_HIT, new SFSObject());
	}

	public void sendStandRequest() {
		sendExtension(Constants.EXT_GAME, Constants.EXT_TYPE_STAND, new SFSObject());
	}

	public void sendDoubleRequest() {
		sendExtension(Constants.EXT_GAME, Constants.EXT_TYPE_DOUBLE, new SFSObject());
	}

	public void sendSplitRequest() {
		sendExtension(Constants.EXT_GAME, Constants.EXT_TYPE_SPLIT, new SFSObject());
	}

	public void sendInsuranceRequest(boolean insured) {
		ISFSObject params = new SFSObject();
		params.putBool(Constants.INSURED, insured);
		sendExtension(Constants.EXT_GAME, Constants.EXT_TYPE_INSURANCE_TAKEN, params);
	}

	public void sendChatObjectRequestWithMessage(String message) {
		ISFSObject params = new SFSObject();
		params.putUtfString(Constants.EXT_CHAT_MSG, message);
		// Unlike sendExtension, this sets no command type.
		sfsClient.send(new ExtensionRequest(Constants.EXT_CHAT, params));
	}

	public void sendDisplayGiftRequest() {
		sendExtension(Constants.EXT_GIFT, Constants.EXT_DISPLAY_GIFT, new SFSObject());
	}

	/** data: {ext.cmdType ext.buyGift, userId, ext.giftId, ext.giftPrice}, built by GiftPopup. */
	public void sendBuyGiftRequest(ISFSObject data) {
		// Sent unchanged, because GiftPopup already puts the command type in the data.
		sfsClient.send(new ExtensionRequest(Constants.EXT_GIFT, data));
	}

	/** userName: the user name of the player whose statistics are asked for. */
	public void sendUserProfileRequest(String userName) {
		ISFSObject params = new SFSObject();
		params.putUtfString(Constants.USER_ID, userName);
		sfsClient.send(new ExtensionRequest(Constants.EXT_PROFILE, params));
	}

	/**
	 * Uses static state only: MachineSevenBonusActivity calls it on a new GamePlayActivity().
	 */
	public void sendCollectBonusRequest(int bonusChips) {
		ISFSObject params = new SFSObject();
		params.putInt(Constants.EXT_MISC_BONUS_CHIPS, bonusChips);
		sendExtension(Constants.EXT_MISC, Constants.EXT_MISC_BONUS, params);
	}

	public void sendBribeRateRequest(int chips) {
		ISFSObject params = new SFSObject();
		params.putInt(Constants.EXT_MISC_BRIBE_CHIPS, chips);
		sendExtension(Constants.EXT_MISC, Constants.EXT_MISC_BRIBE, params);
	}

	public void sendAddToShowRequest() {
		sendExtension(Constants.EXT_MISC, Constants.EXT_MISC_AD_TO_SHOW, new SFSObject());
	}

	public void sendVisitedAdUpdateRequest(String adId) {
		ISFSObject params = new SFSObject();
		params.putUtfString(Constants.EXT_MISC_AD, adId);
		sendExtension(Constants.EXT_MISC, Constants.EXT_MISC_VISITED_AD, params);
	}

	// ----------------------------------------------------------------- free chips of the notification

	private void readFreeChips(Intent intent) {
		// Only intents marked as free-chip launches change the amount; a missing FREE_CHIPS extra
		// gives 0, which creditFreeChips ignores.
		if (intent != null && intent.getBooleanExtra(Constants.FREE_CHIPS_ACTIVITY, false)) {
			freeChips = intent.getIntExtra(Constants.FREE_CHIPS, 0);
		}
	}

	private void creditFreeChips() {
		// The field is cleared before sending, so a later call (a new intent and then a lobby
		// join) cannot credit the same chips twice.
		if (freeChips > 0) {
			int chips = freeChips;
			freeChips = 0;
			isCreditingFreeChips = true;
			sendCollectBonusRequest(chips);
			showDefaultPopup("You have just earned $" + chips + " as Bonus!");
		}
	}

	// ----------------------------------------------------------------- room helpers

	public int playersCountInMyRoom() {
		Room room = sfsClient.getLastJoinedRoom();
		// Counts the room's player list, or returns 0 when no room has been joined.
		return room == null ? 0 : room.getPlayerList().size();
	}

	/**
	 * Drops a table player whose user object the room has replaced with another one of the same
	 * name (the same person joined again), so the new one can be seated.
	 */
	public void removeAPIDuplicateUser() {
		Room room = sfsClient.getLastJoinedRoom();
		if (room == null || GameDealer.players == null) {
			return;
		}
		// Removal goes through the iterator so that entries can be dropped while the map is being
		// walked.
		Iterator<GamePlayer> it = GameDealer.players.values().iterator();
		while (it.hasNext()) {
			GamePlayer player = it.next();
			User roomUser = room.getUserByName(player.user.getName());
			// A user with the same name but a different object counts as a replaced player.
			if (roomUser != null && roomUser != player.user) {
				if (player.playerView != null) {
					// Empties the seat view so that the new user can take it.
					player.playerView.setPlayerName("");
					player.playerView.setOccupied(false);
				}
				it.remove();
			}
		}
	}

	// ----------------------------------------------------------------- dialogs

	public void showWaitDialog() {
		// Only one spinner at a time; repeated calls do nothing while one is up.
		if (waitPopup == null) {
			waitPopup = WaitPopup.newInstance(rootView.getAdjustedValue(100, true), rootView.getAdjustedValue(100, false));
			waitPopup.show(getSupportFragmentManager(), "wait_popup");
		}
	}

	private void dismissWaitDialog() {
		if (waitPopup != null) {
			// Allows state loss because it is also called from server events while the activity
			// may be stopped.
			waitPopup.dismissAllowingStateLoss();
			waitPopup = null;
		}
	}

	public void showSettingDialog() {
		SettingPopup.newInstance(rootView.getAdjustedValue(834, true), rootView.getAdjustedValue(556, false))
				.show(getSupportFragmentManager(), "setting_popup");
	}

	public void showBribePopup() {
		BribePopup.newInstance(rootView.getAdjustedValue(876, true), rootView.getAdjustedValue(569, false))
				.show(getSupportFragmentManager(), "bribe_popup");
	}

	public void showConnectionLostDialog() {
		dismissWaitDialog();
		FragmentManager fm = getSupportFragmentManager();
		// The tag check keeps a second connection-lost popup from stacking on the first.
		if (fm.findFragmentByTag("connection_lost") == null) {
			// The loss may come while the activity is stopped (the store or Machine 7 on top).
			ConnectionLostPopup popup = ConnectionLostPopup.newInstance(rootView.getAdjustedValue(840, true),
					rootView.getAdjustedValue(523, false));
			fm.beginTransaction().add(popup, "connection_lost").commitAllowingStateLoss();
		}
	}

	private void showDefaultPopup(String msg) {
		DefaultPopup popup = DefaultPopup.newInstance(rootView.getAdjustedValue(840, true),
				rootView.getAdjustedValue(523, false), msg, 1);
		// Added with state loss allowed, so server messages can show even after the state is
		// saved.
		getSupportFragmentManager().beginTransaction().add(popup, "default_popup").commitAllowingStateLoss();
	}

	public void closeAllDialogIfOpen() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null) {
			// A copy is iterated because dismissing changes the fragment list.
			for (Fragment fragment : new ArrayList<Fragment>(fragments)) {
				if (fragment instanceof DialogFragment) {
					((DialogFragment) fragment).dismissAllowingStateLoss();
				}
			}
		}
		// The spinner is among the dismissed dialogs; clearing the field lets showWaitDialog make
		// a new one.
		waitPopup = null;
	}

	// ----------------------------------------------------------------- sounds

	private void loadSounds() {
		// The previous pool is released before a new one is made, so its loaded sounds are freed.
		if (soundPool != null) {
			soundPool.release();
		}
		// Plays at most 4 streams at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// Index 0 is a placeholder, so each array index equals its sound code.
		int[] raws = { 0, R.raw.bkj_on_button_tap, R.raw.bkj_on_bet_chips, R.raw.bkj_on_win,
				R.raw.bkj_on_bust, R.raw.bkj_on_loss, R.raw.bkj_on_push, R.raw.bkj_bj,
				R.raw.bkj_on_card_fold, R.raw.bkj_on_card_deal, R.raw.bkj_timeout,
				R.raw.bkj_bonus_chips_credit, R.raw.shuffle };
		// Starts at 1 to skip the placeholder.
		for (int code = 1; code < raws.length; code++) {
			soundIds[code] = soundPool.load(this, raws[code], 1);
		}
	}

	/** code: a Constants SOUND_* code (1..12); silent when the sound setting is off. */
	public static void playSound(int code) {
		// Nothing plays before loadSounds runs or for a code outside 1..12.
		if (soundPool == null || code < 1 || code >= soundIds.length) {
			return;
		}
		// The sound setting defaults to on.
		if (prefs != null && !prefs.getBoolean(Constants.SETTINGS_SOUND, true)) {
			return;
		}
		// The stream id is kept so that stopSound can stop this playback.
		streamIds[code] = soundPool.play(soundIds[code], 1.0f, 1.0f, 1, 0, 1.0f);
	}

	public static void stopSound(int code) {
		if (soundPool == null || code < 1 || code >= streamIds.length) {
			return;
		}
		// A 0 entry means no stream is tracked for that code.
		if (streamIds[code] != 0) {
			soundPool.stop(streamIds[code]);
			streamIds[code] = 0;
		}
	}
}
