/*
 * Exercises the settings popup in the lobby and at the table, judging each tab by what the app
 * does in response. That covers sounds played, music players created and released, daily alarms
 * armed, user data changed and the views that show it. setUp resets AudioHelper's static state,
 * registers the lobby music with the shadow MediaPlayer and records every player created. It does
 * all this before launching and logging in as a guest, so the lobby's own player is caught.
 * Helpers open the popup from a given button, read toggle state from drawable types, filter live
 * daily alarms and poll the image loader until a gift shows or not.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.dailybonus.MyAlarmService;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.fragment.LoginScreenFragment;
import com.tormemex.blackjack.helper.GameDealer;
import com.tormemex.blackjack.helper.AudioHelper;
import com.tormemex.blackjack.popups.PlayerProfilePopup;
import com.tormemex.blackjack.popups.SettingPopup;
import com.tormemex.blackjack.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** The settings popup (lobby button 6, table button 94): its three tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SettingsTest {

	/**
	 * Replaced during a test when a fresh start of the app is simulated.
	 */
	private AppRunner app;
	/** Every music player the app creates, in order. */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() throws Exception {
		// AudioHelper keeps the first context and preferences of the process: give it this test's.
		AppRunner.setStatic(AudioHelper.class, "instance", null);
		AppRunner.setStatic(AudioHelper.class, "prefs", null);
		// MediaPlayer.create answers null unless the music's data source is known.
		Application context = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
				+ R.raw.bkj_lobby_bg_music), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The create listener is static on the shadow, so it must be set before launch. Each
		// player lands in players in creation order, which lastPlayer and the created counts rely
		// on.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		app = new AppRunner();
		app.launch();
		app.loginAsGuest();
	}

	@After
	public void tearDown() {
		app.close();
	}

	private View openSettings(int button) {
		// Clicks the given button on the current screen and returns the popup's view, failing if
		// no SettingPopup is showing.
		app.click(button);
		SettingPopup popup = app.dialog(SettingPopup.class);
		assertNotNull("settings show", popup);
		return popup.getView();
	}

	/** A switched-on toggle shows the setting_toggle selector, a switched-off one a plain image. */
	private static boolean shownOn(View popup, int toggle) {
		return ((ImageView) popup.findViewById(toggle)).getDrawable() instanceof StateListDrawable;
	}

	private ShadowMediaPlayer lastPlayer() {
		// The most recently created player; with none created yet the index is -1 and get throws.
		return shadowOf(players.get(players.size() - 1));
	}

	private boolean clickSounded(View view) throws Exception {
		// soundPool is read reflectively as a static field of GamePlayActivity, so no instance is
		// passed. Clearing the played record first means the check sees only the sound of this one
		// click.
		SoundPool pool = (SoundPool) AppRunner.field(GamePlayActivity.class, null, "soundPool");
		shadowOf(pool).clearPlayed();
		app.click(view);
		return shadowOf(pool).wasResourcePlayed(R.raw.bkj_on_button_tap);
	}

	/** The daily alarms still live (an alarm whose PendingIntent is cancelled never fires). */
	private static List<ShadowAlarmManager.ScheduledAlarm> dailyAlarms() {
		Application context = RuntimeEnvironment.getApplication();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context
				.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Skips alarms without a PendingIntent and alarms aimed at any other service, such as
			// the fifteen-minute reminder.
			if (alarm.operation != null && !shadowOf(alarm.operation).isCanceled()
					&& MyAlarmService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent()
							.getComponent().getClassName())) {
				alarms.add(alarm);
			}
		}
		return alarms;
	}

	@Test
	public void generalTogglesTakeEffectAndAreKeptAcrossStarts() throws Exception {
		// After setUp the lobby's music is already playing, and all three toggles start switched
		// on.
		assertEquals("the lobby plays its music", ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		View popup = openSettings(LobbyFragment.ID_IV_SETTINGS);
		assertTrue(shownOn(popup, SettingPopup.ID_IV_SOUND) && shownOn(popup, SettingPopup.ID_IV_MUSIC)
				&& shownOn(popup, SettingPopup.ID_IV_NOTIFICATION));

		// The sound toggle's own click still sounds, because sound is on when it is tapped. Once
		// sound is off, a tab click must play nothing.
		assertTrue("a click sounds", clickSounded(popup.findViewById(SettingPopup.ID_IV_SOUND)));
		assertFalse(shownOn(popup, SettingPopup.ID_IV_SOUND));
		assertFalse("sound off: silent", clickSounded(popup.findViewById(SettingPopup.ID_TAB_GENERAL)));

		// created counts the players made so far, so the one at created - 1 is the lobby player.
		// Switching music off must release it, and no further player may appear.
		int created = players.size();
		app.click(popup.findViewById(SettingPopup.ID_IV_MUSIC));
		assertFalse(shownOn(popup, SettingPopup.ID_IV_MUSIC));
		assertEquals("music off: the player is released", ShadowMediaPlayer.State.END, shadowOf(players.get(created - 1)).getState());
		assertEquals("and no new one plays", created, players.size());

		// Switching notifications off must leave no live daily alarm, either because none is armed
		// or because its PendingIntent is cancelled.
		app.click(popup.findViewById(SettingPopup.ID_IV_NOTIFICATION));
		assertFalse(shownOn(popup, SettingPopup.ID_IV_NOTIFICATION));
		assertTrue("notifications off: no daily alarm", dailyAlarms().isEmpty());

		// A new start of the app shows the kept settings, and the lobby starts no music.
		app.close();
		// The first run kept the settings, so a fresh runner in the same test must start with all
		// three toggles off. The lobby has then either created no player or left the last one not
		// started.
		app = new AppRunner();
		app.launch();
		app.loginAsGuest();
		created = players.size();
		assertTrue(players.isEmpty() || lastPlayer().getState() != ShadowMediaPlayer.State.STARTED);
		popup = openSettings(LobbyFragment.ID_IV_SETTINGS);
		assertFalse(shownOn(popup, SettingPopup.ID_IV_SOUND) || shownOn(popup, SettingPopup.ID_IV_MUSIC)
				|| shownOn(popup, SettingPopup.ID_IV_NOTIFICATION));

		app.click(popup.findViewById(SettingPopup.ID_IV_SOUND));
		assertTrue(shownOn(popup, SettingPopup.ID_IV_SOUND));
		// Turning sound back on makes a tab click play the tap sound again.
		assertTrue("sound on: a click sounds again", clickSounded(popup.findViewById(SettingPopup.ID_TAB_GENERAL)));

		app.click(popup.findViewById(SettingPopup.ID_IV_MUSIC));
		assertTrue(shownOn(popup, SettingPopup.ID_IV_MUSIC));
		// Turning music on must create a new player that is started, looping and at left volume
		// 1.0, within 0.001.
		assertEquals("music on: a new player plays", ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		assertTrue(players.get(players.size() - 1).isLooping());
		assertEquals("at the lobby's volume", 1.0f, lastPlayer().getLeftVolume(), 0.001f);

		app.click(popup.findViewById(SettingPopup.ID_IV_NOTIFICATION));
		assertTrue(shownOn(popup, SettingPopup.ID_IV_NOTIFICATION));
		// Turning notifications on must arm exactly one live daily alarm repeating every
		// INTERVAL_DAY. Its first trigger must lie within a minute of now plus one day, that is
		// now + 86,400,000 ms ± 60,000 ms.
		List<ShadowAlarmManager.ScheduledAlarm> alarms = dailyAlarms();
		assertEquals("notifications on: one daily alarm", 1, alarms.size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
		long inADay = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
		assertTrue("first a day from now", Math.abs(alarms.get(0).getTriggerAtMs() - inADay) < 60000);
	}

	@Test
	public void screenNameChangeReachesTheServerAndTheLobby() {
		View popup = openSettings(LobbyFragment.ID_IV_SETTINGS);
		app.click(popup.findViewById(SettingPopup.ID_TAB_PERSONALISE));
		// The personalise tab keeps the name editor hidden until the change button is pressed.
		// That same button opens the editor filled with the current public name and, pressed
		// again, submits the name and hides the editor.
		EditText editor = (EditText) popup.findViewById(SettingPopup.ID_ET_SCREEN_NAME);
		assertFalse(editor.isShown());

		app.click(popup.findViewById(SettingPopup.ID_IV_CHANGE_SCREEN_NAME));
		assertTrue("the editor shows the name", editor.isShown());
		String guestName = GamePlayActivity.sfsUserData.getPublicName();
		assertEquals(guestName, editor.getText().toString());

		// A blank name is not sent.
		editor.setText("   ");
		// Blank input closes the editor but leaves the public name as the guest's.
		app.click(popup.findViewById(SettingPopup.ID_IV_CHANGE_SCREEN_NAME));
		assertFalse(editor.isShown());
		assertEquals(guestName, GamePlayActivity.sfsUserData.getPublicName());

		app.click(popup.findViewById(SettingPopup.ID_IV_CHANGE_SCREEN_NAME));
		// Surrounding spaces are trimmed before the name is applied, so both the user data and the
		// lobby's profile label show Lucky Ace.
		editor.setText(" Lucky Ace ");
		app.click(popup.findViewById(SettingPopup.ID_IV_CHANGE_SCREEN_NAME));
		assertFalse(editor.isShown());
		assertEquals("Lucky Ace", GamePlayActivity.sfsUserData.getPublicName());
		assertEquals("Lucky Ace", AppRunner.textOf(app.screen().getView(), LobbyFragment.ID_TV_PROFILE_NAME));
	}

	@Test
	public void pictureChangeSendsThePickedImage() {
		View popup = openSettings(LobbyFragment.ID_IV_SETTINGS);
		app.click(popup.findViewById(SettingPopup.ID_TAB_PERSONALISE));
		app.click(popup.findViewById(SettingPopup.ID_IV_CHANGE_IMAGE));
		// Changing the picture starts a picker for any image type and waits for its result,
		// marking the lobby as awaiting the picked image.
		ShadowActivity.IntentForResult pick = shadowOf(app.current).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertTrue(((LobbyFragment) app.screen()).IS_PLAYER_CHANGING_IMAGE);

		// The picker cancelled: nothing changes.
		shadowOf(app.current).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// Moving 300 ms lets the result be handled: the flag clears and no image becomes active.
		app.advance(300);
		assertFalse(((LobbyFragment) app.screen()).IS_PLAYER_CHANGING_IMAGE);
		assertFalse(GamePlayActivity.sfsUserData.isImageActive());

		app.click(popup.findViewById(SettingPopup.ID_IV_CHANGE_IMAGE));
		pick = shadowOf(app.current).getNextStartedActivityForResult();
		String picture = "content://media/external/images/media/7";
		// A picked content URI is stored as the image name exactly as given, and the image is
		// marked active.
		shadowOf(app.current).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture)));
		app.advance(300);
		assertEquals(picture, GamePlayActivity.sfsUserData.getImageName());
		assertTrue(GamePlayActivity.sfsUserData.isImageActive());
	}

	/** Moves the clock, giving the image loader's threads real time too, until the view shows a gift or not. */
	private boolean showsGift(final ImageView view, boolean gift) {
		// Runs up to 100 rounds of 10 ms real sleep and 50 ms runner time, about one second real
		// and five seconds runner time at most. It returns the view's final state, not whether the
		// wanted state was reached. So assertFalse(showsGift(view, false)) passes once the gift is
		// gone, and assertFalse(showsGift(view, true)) passes only if no gift shows in any round.
		for (int i = 0; i < 100 && isGift(view) != gift; i++) {
			AppRunner.sleep(10);
			app.advance(50);
		}
		return isGift(view);
	}

	/** The default gift images are resources; a loaded gift is the loader's rounded drawable. */
	private static boolean isGift(ImageView view) {
		return view.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
	}

	private PlayerProfilePopup openOwnStatistics() {
		// Opens the settings from the table's general button, then statistics on the account tab.
		// The settings must close and the profile must open with the player's own public name.
		View popup = openSettings(GameBoardFragment.ID_IV_GENERAL_BUTTON_SETTING);
		app.click(popup.findViewById(SettingPopup.ID_TAB_ACCOUNT));
		app.click(popup.findViewById(SettingPopup.ID_IV_STATISTICS));
		assertTrue("the settings close", app.dialog(SettingPopup.class) == null);
		PlayerProfilePopup profile = app.dialog(PlayerProfilePopup.class);
		assertNotNull("the profile shows", profile);
		assertEquals(GamePlayActivity.sfsUserData.getPublicName(),
				AppRunner.textOf(profile.getView(), PlayerProfilePopup.ID_TV_PLAYER_NAME));
		return profile;
	}

	@Test
	public void clearGiftRemovesTheGiftFromTheSeatAndTheProfile() throws Exception {
		// A seat at a table is needed, so the test waits until the board exists with its chat data
		// set.
		app.click(LobbyFragment.ID_IV_PLAY);
		assertTrue("board shows", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof GameBoardFragment && ((GameBoardFragment) app.screen()).chatData != null;
			}
		}));
		// The gift picture as if downloaded before, so that the loader can show it.
		String giftUrl = "http://" + app.hub().getString(R.string.server_host) + "/gifts/1.png";
		// The gift URL is built from the configured server host. Saving the bundled PNG under that
		// key in the loader's disk cache lets the loader display it without a download.
		ImageLoader.getInstance().getDiskCache().save(giftUrl,
				new FileInputStream("src/main/res/drawable/gift_popup_gift_check.png"), null);
		// A buy-gift extension request for the player's own user id, gift 1 at price 100, is sent
		// through the activity.
		ISFSObject buy = new SFSObject();
		buy.putUtfString(Constants.EXT_CMD_TYPE, Constants.EXT_BUY_GIFT);
		buy.putUtfString(Constants.USER_ID, GamePlayActivity.sfsUserData.getName());
		buy.putInt(Constants.EXT_GIFT_ID, 1);
		buy.putInt(Constants.EXT_GIFT_PRICE, 100);
		app.hub().sendBuyGiftRequest(buy);
		// The seat's gift button is taken from the dealer's record of this player.
		ImageView seatGift = GameDealer.getInstance().getMySelf().playerView.getGiftImageBtn();
		assertTrue("the seat shows the gift", showsGift(seatGift, true));
		PlayerProfilePopup profile = openOwnStatistics();
		assertTrue("the profile shows the gift", showsGift((ImageView) profile.getView().findViewById(
				PlayerProfilePopup.ID_IV_GIFT_IMAGE), true));
		app.click(profile.getView().findViewById(PlayerProfilePopup.ID_CLOSE));

		// With the profile closed, the personalise tab must show the same gift. Clearing it
		// empties the gift id and removes the gift from the popup and the seat.
		View popup = openSettings(GameBoardFragment.ID_IV_GENERAL_BUTTON_SETTING);
		app.click(popup.findViewById(SettingPopup.ID_TAB_PERSONALISE));
		ImageView popupGift = (ImageView) popup.findViewById(SettingPopup.ID_IV_GIFT_IMAGE);
		assertTrue(showsGift(popupGift, true));
		app.click(popup.findViewById(SettingPopup.ID_IV_CLEAR_GIFT));
		assertFalse(showsGift(popupGift, false));
		assertEquals("", GamePlayActivity.sfsUserData.getGiftId());
		assertFalse("the seat lost the gift", showsGift(seatGift, false));
		app.click(popup.findViewById(SettingPopup.ID_CLOSE));

		profile = openOwnStatistics();
		// The profile is opened afresh after the clear. The real pause and the full polling loop
		// give a late gift load every chance to appear, so a pass means none did.
		AppRunner.sleep(200);
		assertFalse("the profile lost the gift", showsGift((ImageView) profile.getView().findViewById(
				PlayerProfilePopup.ID_IV_GIFT_IMAGE), true));
	}

	@Test
	public void statisticsOpenTheOwnProfile() {
		View popup = openSettings(LobbyFragment.ID_IV_SETTINGS);
		app.click(popup.findViewById(SettingPopup.ID_TAB_ACCOUNT));
		// A guest's own profile shows a GUEST# name and the 5000 starting credits in short form,
		// $5K.
		app.click(popup.findViewById(SettingPopup.ID_IV_STATISTICS));
		assertTrue("the settings close", app.dialog(SettingPopup.class) == null);
		PlayerProfilePopup profile = app.dialog(PlayerProfilePopup.class);
		assertNotNull(profile);
		assertTrue(AppRunner.textOf(profile.getView(), PlayerProfilePopup.ID_TV_PLAYER_NAME).startsWith("GUEST#"));
		assertEquals("$5K", AppRunner.textOf(profile.getView(), PlayerProfilePopup.ID_TV_TOTOL_CREDIT));
	}

	@Test
	public void feedbackOpensAMailToWrite() {
		View popup = openSettings(LobbyFragment.ID_IV_SETTINGS);
		app.click(popup.findViewById(SettingPopup.ID_TAB_ACCOUNT));
		// Feedback starts a chooser wrapping a SENDTO intent on a bare mailto: URI with the
		// subject Blackjack Feedback.
		app.click(popup.findViewById(SettingPopup.ID_IV_FEEDBACK));
		Intent chooser = shadowOf(app.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Blackjack Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void logoutReturnsToTheLoginScreen() {
		View popup = openSettings(LobbyFragment.ID_IV_SETTINGS);
		app.click(popup.findViewById(SettingPopup.ID_TAB_ACCOUNT));
		// Logging out must bring back the login screen within 3000 ms, close the settings and
		// leave the client with no logged-in user.
		app.click(popup.findViewById(SettingPopup.ID_IV_LOGOUT));
		assertTrue("login screen shows", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LoginScreenFragment && app.screen().getView() != null;
			}
		}));
		assertTrue(app.dialog(SettingPopup.class) == null);
		assertNull("logged out", GamePlayActivity.sfsClient.getMySelf());
	}
}
