/*
 * Runs the whole app under Robolectric through AppRunner to check three things: what happens when
 * there is no network at launch, what happens when the server drops the socket or stops answering
 * pings, and how AudioHelper and GamePlayActivity play music and sound effects. Before each test,
 * setUp clears AudioHelper's static singleton state by reflection and gives every fake MediaPlayer
 * media info. It also opens the same "prefs" file whose settings the app obeys. The music checks
 * read AudioHelper's private player fields through the music helper, and the sound checks read
 * GamePlayActivity's static SoundPool, so the assertions see the objects the app itself uses.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.activities.MachineSevenBonusActivity;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.helper.AudioHelper;
import com.tormemex.blackjack.popups.ConnectionLostPopup;
import com.tormemex.blackjack.popups.NoInternetPopup;
import com.tormemex.blackjack.popups.QuitGamePopup;
import com.tormemex.blackjack.popups.WaitPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;


/** No internet at the start, a lost connection and its retry, the music and the sound effects. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ConnectionAndSoundTest {

	private AppRunner app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// AudioHelper keeps the first context and prefs it gets: make it take this test's.
		AppRunner.setStatic(AudioHelper.class, "instance", null);
		AppRunner.setStatic(AudioHelper.class, "prefs", null);
		// Gives every data source the app opens a 60000 ms duration and a 0 ms preparation delay,
		// so the shadow players can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		// This is the preferences file whose music and sound switches the app honours, so a test
		// can change them before launch.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		app = new AppRunner();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Reads a private MediaPlayer field of the current AudioHelper by name and wraps it in its
	 * shadow. It returns null when the field is null, as after the bonus music has stopped.
	 */
	private static ShadowMediaPlayer music(String name) throws Exception {
		MediaPlayer player = (MediaPlayer) AppRunner.field(AudioHelper.class, AudioHelper.getInstance(), name);
		return player == null ? null : shadowOf(player);
	}

	/**
	 * Counts the board as ready only once its chatData is set, not merely when the fragment is the
	 * screen, and waits at most 3 s.
	 */
	private void playNow() {
		app.click(LobbyFragment.ID_IV_PLAY);
		assertTrue("board shows", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof GameBoardFragment && ((GameBoardFragment) app.screen()).chatData != null;
			}
		}));
	}

	/**
	 * Waits up to 30 s of looper time for the client to notice the lost connection. It returns the
	 * dialog, or null if the dialog never came, so callers assert non-null.
	 */
	private ConnectionLostPopup connectionLost() {
		app.waitFor(30000, new AppRunner.Condition() {
			public boolean holds() {
				return app.dialog(ConnectionLostPopup.class) != null;
			}
		});
		return app.dialog(ConnectionLostPopup.class);
	}

	@Test
	public void noInternetAtTheStartShowsItsPopupAndDoesNotConnect() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a disconnected Wi-Fi network as the active one before launch, so the connectivity
		// check at startup sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.launch();
		NoInternetPopup popup = app.dialog(NoInternetPopup.class);
		assertNotNull(popup);
		assertEquals(app.hub().getString(R.string.no_internet),
				AppRunner.textOf(popup.getView(), NoInternetPopup.ID_TV_MESSAGE));
		// The client never connected, so the popup came instead of a connection attempt.
		assertFalse(GamePlayActivity.sfsClient.isConnected());
		app.click(popup.getView().findViewById(NoInternetPopup.ID_IV_OK));
		assertNull(app.dialog(NoInternetPopup.class));
	}

	@Test
	public void droppedConnectionFreezesTheLobbyAndRetryLogsInAgain() throws Exception {
		app.launch();
		app.loginAsGuest();
		String name = GamePlayActivity.sfsClient.getMySelf().getName();
		// Closes the server side of every socket; the client should then raise the connection-lost
		// popup and freeze the UI.
		app.server.dropConnections();
		ConnectionLostPopup popup = connectionLost();
		assertNotNull(popup);
		assertTrue(app.hub().isFreezeUI());
		// While the UI is frozen, Play opens no wait popup, which shows the tap was ignored.
		app.click(LobbyFragment.ID_IV_PLAY);
		assertNull("frozen", app.dialog(WaitPopup.class));

		app.click(popup.getView().findViewById(ConnectionLostPopup.ID_IV_RETRY));
		app.loginAsGuest();
		// The retry and guest login that follows bring back the user name from before the drop.
		assertEquals(name, GamePlayActivity.sfsClient.getMySelf().getName());
		assertFalse(app.hub().isFreezeUI());
		playNow();
	}

	@Test
	public void unansweredPingsFreezeTheBoardAndRetryReturnsToTheLobby() throws Exception {
		app.launch();
		app.loginAsGuest();
		playNow();
		// The socket stays open but pings go unanswered, so the client has to detect the loss by
		// itself.
		app.server.setAnswerPings(false);
		ConnectionLostPopup popup = connectionLost();
		assertNotNull(popup);
		app.click(GameBoardFragment.ID_IV_GENERAL_BUTTON_HOME);
		// Home would open the quit popup; its absence means the frozen board ignored the tap.
		assertNull("frozen", app.dialog(QuitGamePopup.class));

		app.server.setAnswerPings(true);
		app.click(popup.getView().findViewById(ConnectionLostPopup.ID_IV_RETRY));
		app.loginAsGuest();
		assertFalse(app.hub().isFreezeUI());
	}

	@Test
	public void lobbyMusicPlaysAtFullVolumeAndTheTablesAtAFifth() throws Exception {
		app.launch();
		app.loginAsGuest();
		ShadowMediaPlayer lobby = music("musicPlayer");
		assertEquals(R.raw.bkj_lobby_bg_music, lobby.getSourceResId());
		assertTrue(lobby.isReallyPlaying());
		assertEquals(1.0f, lobby.getLeftVolume(), 0);

		playNow();
		// The same field now holds a new player for the table music at 0.2 volume, and the lobby's
		// player has reached END, that is, it was released.
		ShadowMediaPlayer table = music("musicPlayer");
		assertTrue(table.isReallyPlaying());
		assertEquals(0.2f, table.getLeftVolume(), 0);
		assertEquals(ShadowMediaPlayer.State.END, lobby.getState());
		// A second start releases the player that plays.
		AudioHelper.getInstance().playBgMusic(true, 0.2f);
		assertEquals(ShadowMediaPlayer.State.END, table.getState());
	}

	@Test
	public void bonusGameMusicPlaysWhileItShowsAndStopsAfter() throws Exception {
		app.launch();
		// setup runs create, start and resume, and the bonus music starts during these steps.
		ActivityController<MachineSevenBonusActivity> bonus = Robolectric.buildActivity(MachineSevenBonusActivity.class).setup();
		ShadowMediaPlayer player = music("bonusSoundPlayer");
		assertEquals(R.raw.bkj_bonus_game_bg_sound, player.getSourceResId());
		assertTrue(player.isReallyPlaying());
		// Pausing and stopping the activity releases its player and sets the field back to null.
		bonus.pause().stop();
		assertNull(music("bonusSoundPlayer"));
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void musicSwitchedOffStartsNoMusic() throws Exception {
		// commit writes synchronously, so music is already off when the app launches.
		prefs.edit().putBoolean("setting_music", false).commit();
		app.launch();
		app.loginAsGuest();
		assertFalse(music("musicPlayer").isReallyPlaying());
		// Even a direct request for the bonus music leaves it silent while music is off.
		AudioHelper.getInstance().playBonusBgMusic(true);
		assertFalse(music("bonusSoundPlayer").isReallyPlaying());
	}

	@Test
	public void eachSoundCodePlaysItsSoundUnlessSoundsAreOff() throws Exception {
		app.launch();
		// soundPool is static, hence the null target for the reflective read.
		ShadowSoundPool pool = shadowOf((SoundPool) AppRunner.field(GamePlayActivity.class, null, "soundPool"));
		// Sound codes 1 to 12 map in order to these resources: code n must play raws[n - 1], so
		// code 3 plays bkj_on_win.
		int[] raws = { R.raw.bkj_on_button_tap, R.raw.bkj_on_bet_chips, R.raw.bkj_on_win, R.raw.bkj_on_bust,
				R.raw.bkj_on_loss, R.raw.bkj_on_push, R.raw.bkj_bj, R.raw.bkj_on_card_fold, R.raw.bkj_on_card_deal,
				R.raw.bkj_timeout, R.raw.bkj_bonus_chips_credit, R.raw.shuffle };
		for (int code = 1; code <= 12; code++) {
			// Clearing before each code makes the assertion see only the sound that this code
			// played.
			pool.clearPlayed();
			GamePlayActivity.playSound(code);
			assertTrue("code " + code, pool.wasResourcePlayed(raws[code - 1]));
		}

		pool.clearPlayed();
		// The switch is written after launch and still silences code 1, so the setting is read
		// each time a sound plays.
		prefs.edit().putBoolean("setting_sound", false).commit();
		GamePlayActivity.playSound(1);
		assertFalse(pool.wasResourcePlayed(R.raw.bkj_on_button_tap));
	}
}
