/*
 * Checks the lobby's timed bonus from the moment its countdown ends to the moment credits reach
 * the lobby. Each test fixes the app's random draws in advance by finding a seed for Utilities'
 * shared Random with nextRandomNumbers. The draws decide which option appears, how large a
 * collected bonus is and which number Machine 7 shows. setUp launches the app before each test, so
 * a test only sets server config, prefs or seeds and then logs in as a guest, who starts with
 * 5,000 credits. waitReal sleeps in wall time while advancing the looper for the countdown,
 * whereas the Machine 7 animation and popups move with app.advance alone.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.activities.MachineSevenBonusActivity;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.popups.DefaultPopup;
import com.tormemex.blackjack.popups.PlayerProfilePopup;
import com.tormemex.blackjack.util.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

/**
 * The lobby's timed bonus and its three options (collect, Machine 7, the lobby ad), against the
 * stand-in server. The countdown runs on a java.util.Timer, that is in real seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LobbyBonusTest {

	/**
	 * View ids of the Machine 7 labels that light after the first, second and third right guess,
	 * in that order.
	 */
	private static final int[] MACHINE_LABELS = { 15, 14, 13 };

	private AppRunner app;
	private GamePlayActivity hub;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// This is the app's own preferences file, where the countdown's end time is stored under
		// time_till_end.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
		app = new AppRunner();
		app.launch();
		hub = app.hub();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Seeds Utilities' random numbers so that the next getRandomNumber calls, given as pairs of
	 * (max - min, the value less min, or -1 for any), return those values.
	 */
	private static void nextRandomNumbers(int... boundsAndValues) throws Exception {
		Field field = Utilities.class.getDeclaredField("RANDOM");
		field.setAccessible(true);
		// Tries seeds 0, 1, 2 and so on, replaying the same nextInt(bound) calls on a fresh Random
		// each time. For example, (3, 0, 500, 237) needs nextInt(3) == 0 and then nextInt(500) ==
		// 237. The loop has no bound, so it runs until some seed matches.
		for (long seed = 0;; seed++) {
			Random random = new Random(seed);
			boolean matches = true;
			for (int i = 0; i < boundsAndValues.length && matches; i += 2) {
				int value = random.nextInt(boundsAndValues[i]);
				// A negative wanted value accepts any draw and only uses up one call with that
				// bound.
				matches = boundsAndValues[i + 1] < 0 || value == boundsAndValues[i + 1];
			}
			if (matches) {
				((Random) field.get(null)).setSeed(seed);
				return;
			}
		}
	}

	private View lobby() {
		return hub.getSupportFragmentManager().findFragmentById(1).getView();
	}

	private boolean shown(int id) {
		return lobby().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Joins the three fields as HH:MM:SS, for example 02:00:00.
	 */
	private String countdown() {
		return AppRunner.textOf(lobby(), LobbyFragment.ID_TV_BONUS_HOUR_TEXT) + ":"
				+ AppRunner.textOf(lobby(), LobbyFragment.ID_TV_BONUS_MINUTE_TEXT) + ":"
				+ AppRunner.textOf(lobby(), LobbyFragment.ID_TV_BONUS_SECOND_TEXT);
	}

	/** Waits in real time (the countdown's Timer), running the main looper meanwhile. */
	private boolean waitReal(long ms, AppRunner.Condition condition) throws Exception {
		// Each 50 ms step sleeps in wall time so the Timer thread can tick, then advances the
		// looper by the same 50 ms so the UI updates it posted get run.
		for (long done = 0; done < ms; done += 50) {
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
			app.advance(50);
		}
		// Checks once more after the loop, so a condition that became true during the last step
		// still counts.
		return condition.holds();
	}

	private String popupMessage(FragmentActivity activity) {
		// Returns null when no DefaultPopup shows; tests use this to assert that no payout message
		// appeared.
		DefaultPopup popup = AppRunner.dialog(activity, DefaultPopup.class);
		return popup == null ? null : AppRunner.textOf(popup.getView(), DefaultPopup.ID_TV_MESSAGE);
	}

	private void okPopup(FragmentActivity activity) {
		app.click(AppRunner.dialog(activity, DefaultPopup.class).getView().findViewById(DefaultPopup.ID_IV_OK));
	}

	@Test
	public void collectCreditsTheBonusAndRestartsTheCountdownFromTheSnoozingHours() throws Exception {
		// Two snoozing hours in the server config; after collecting, the countdown restarts at
		// 02:00:00.
		app.server.getConfig().putInt("shrs", 2);
		// Option 0 (collect), then a bonus of 500 + 237, rounded down to 730.
		nextRandomNumbers(3, 0, 500, 237);
		app.loginAsGuest();
		assertTrue(shown(LobbyFragment.ID_IV_BONUS_BTN));
		assertFalse(shown(LobbyFragment.ID_RL_BONUS_TEXT));
		// Home and back: the shown bonus still takes taps.
		app.controllers.get(hub).pause().stop().restart().resume();
		assertTrue(lobby().findViewById(LobbyFragment.ID_IV_BONUS_BTN).isClickable());

		app.click(LobbyFragment.ID_IV_BONUS_BTN);
		// The 730 bonus on top of the 5,000 starting credits shows as $5,730.
		assertEquals("You have just earned $730 as Bonus!", popupMessage(hub));
		assertEquals("Credits:$5,730", AppRunner.textOf(lobby(), LobbyFragment.ID_TV_CREDIT));
		// Until the popup's OK, the lobby takes no taps.
		app.click(LobbyFragment.ID_RL_PROFILE);
		assertNull(app.dialog(PlayerProfilePopup.class));
		okPopup(hub);
		app.click(LobbyFragment.ID_RL_PROFILE);
		assertNotNull(app.dialog(PlayerProfilePopup.class));

		assertTrue(waitReal(3000, new AppRunner.Condition() {
			public boolean holds() {
				return shown(LobbyFragment.ID_RL_BONUS_TEXT);
			}
		}));
		// Either value passes, because one Timer tick may already have gone by in the wait.
		assertTrue(countdown(), Arrays.asList("02:00:00", "01:59:59").contains(countdown()));
		assertFalse(shown(LobbyFragment.ID_IV_BONUS_BTN));
	}

	@Test
	public void aTableOpenedRightAfterTheBonusRunsOnWithoutTheLobbysCountdown() throws Exception {
		// Only the option draw is fixed, to collect; the amount comes from whatever the seed gives
		// next.
		nextRandomNumbers(3, 0);
		app.loginAsGuest();
		app.click(LobbyFragment.ID_IV_BONUS_BTN);
		okPopup(hub);
		app.click(LobbyFragment.ID_IV_PLAY);
		// After 2 s of looper time the board must still be the screen.
		app.advance(2000);
		assertTrue(app.screen() instanceof GameBoardFragment);
	}

	@Test
	public void aCountdownThatEndsOffersTheOptionDrawnThen() throws Exception {
		// Ends 3.9 s from now: 2 or 3 whole seconds left when the lobby starts counting.
		prefs.edit().putLong("time_till_end", System.currentTimeMillis() + 3900).commit();
		app.loginAsGuest();
		assertTrue(waitReal(2000, new AppRunner.Condition() {
			public boolean holds() {
				return shown(LobbyFragment.ID_RL_BONUS_TEXT);
			}
		}));
		// Shows 00:00:01 or 00:00:02, depending on how much of the wait passed before the text
		// appeared.
		assertTrue(countdown(), countdown().matches("00:00:0[12]"));
		assertFalse(shown(LobbyFragment.ID_IV_BONUS_BTN));

		// Seeded now, before the countdown ends, because the option is drawn at the end; here it
		// draws collect.
		nextRandomNumbers(3, 0);
		assertTrue(waitReal(4000, new AppRunner.Condition() {
			public boolean holds() {
				return shown(LobbyFragment.ID_IV_BONUS_BTN);
			}
		}));
		assertFalse(shown(LobbyFragment.ID_RL_BONUS_TEXT));
		// When the countdown ends, the stored end time is set to 0.
		assertEquals(0, prefs.getLong("time_till_end", -1));
		app.click(LobbyFragment.ID_IV_BONUS_BTN);
		assertTrue(popupMessage(hub).startsWith("You have just earned $"));
	}

	/**
	 * Taps the bonus button, takes the MachineSevenBonusActivity it started and gives it 500 ms of
	 * looper time before the first guess.
	 */
	private MachineSevenBonusActivity openMachineSeven() throws Exception {
		app.click(LobbyFragment.ID_IV_BONUS_BTN);
		MachineSevenBonusActivity machine = (MachineSevenBonusActivity) app.followStartedActivity();
		app.advance(500);
		return machine;
	}

	/** Taps higher or lower and lets the number run its 3.3 s. */
	private void guess(MachineSevenBonusActivity machine, int button) {
		assertTrue(machine.findViewById(button).isEnabled());
		app.click(machine.findViewById(button));
		// A disabled button after the tap shows the guess was taken; the 3200 ms advance then lets
		// the number run and stop.
		assertFalse(machine.findViewById(button).isEnabled());
		app.advance(3200);
	}

	private boolean lit(MachineSevenBonusActivity machine, int label) {
		// A label counts as lit when its text colour equals BONUS_7_TEXT_COLOR.
		return ((TextView) machine.findViewById(label)).getCurrentTextColor() == machine.getResources().getColor(R.color.BONUS_7_TEXT_COLOR);
	}

	/** Seeds the number the next guess's 3.3 s run stops at (the tenth of its draws). */
	private static void nextGuessShows(int index) throws Exception {
		// Leaves the first nine nextInt(9) draws free and fixes the tenth, which is the number
		// shown; index n shows n + 1, so index 8 shows 9.
		nextRandomNumbers(9, -1, 9, -1, 9, -1, 9, -1, 9, -1, 9, -1, 9, -1, 9, -1, 9, -1, 9, index);
	}

	@Test
	public void machineSevenClimbsTheLadderAndSendsTwentyTimesTheCreditWhenAGuessMisses() throws Exception {
		// Option 1 (Machine 7); the machine starts at 8 (index 7).
		nextRandomNumbers(3, 1, 9, 7);
		app.loginAsGuest();
		MachineSevenBonusActivity machine = openMachineSeven();
		assertEquals(Arrays.asList("1000 credits", "500 credits"), AppRunner.texts(machine.getWindow().getDecorView()).subList(0, 2));

		// The game starts at 8 and the guess shows 9: higher is right, so only the first label
		// lights.
		nextGuessShows(8);
		guess(machine, MachineSevenBonusActivity.ID_BONUS_7_HIGHER);
		assertTrue(lit(machine, MACHINE_LABELS[0]));
		assertFalse(lit(machine, MACHINE_LABELS[1]));
		// From 9 to 4, lower is right; the second label lights and no popup appears yet.
		nextGuessShows(3);
		guess(machine, MachineSevenBonusActivity.ID_BONUS_7_LOWER);
		assertTrue(lit(machine, MACHINE_LABELS[1]));
		assertNull(popupMessage(machine));

		// From 4 to 2, higher is wrong. The miss after two wins ends the game with $400, which is
		// credited to the lobby as $5,400, and the countdown gets a new end time in the future.
		nextGuessShows(1);
		guess(machine, MachineSevenBonusActivity.ID_BONUS_7_HIGHER);
		assertFalse(lit(machine, MACHINE_LABELS[2]));
		assertEquals("You have just earned $400 as Bonus!", popupMessage(machine));
		assertEquals("Credits:$5,400", AppRunner.textOf(lobby(), LobbyFragment.ID_TV_CREDIT));
		assertTrue(prefs.getLong("time_till_end", 0) > System.currentTimeMillis());
		okPopup(machine);
		// OK on the result popup finishes the activity.
		assertTrue(machine.isFinishing());
	}

	@Test
	public void aMissOnTheFirstGuessStillPaysTwoHundredAndATieMisses() throws Exception {
		// Machine 7 again, starting at 5 (index 4).
		nextRandomNumbers(3, 1, 9, 4);
		app.loginAsGuest();
		MachineSevenBonusActivity machine = openMachineSeven();
		// The guess shows 5 again: a tie counts as a miss even when lower was guessed, and with no
		// wins the payout is still $200.
		nextGuessShows(4);
		guess(machine, MachineSevenBonusActivity.ID_BONUS_7_LOWER);
		assertEquals("You have just earned $200 as Bonus!", popupMessage(machine));
		assertEquals("Credits:$5,200", AppRunner.textOf(lobby(), LobbyFragment.ID_TV_CREDIT));
	}

	@Test
	public void theTopOfTheLadderEndsTheGameWithItsCredit() throws Exception {
		// Starts at 1 (index 0), so every guess of higher then lower can be right.
		nextRandomNumbers(3, 1, 9, 0);
		app.loginAsGuest();
		MachineSevenBonusActivity machine = openMachineSeven();
		// Twelve right guesses: 9, 1, 9, 1, ...
		for (int win = 0; win < 12; win++) {
			nextGuessShows(win % 2 == 0 ? 8 : 0);
			guess(machine, win % 2 == 0 ? MachineSevenBonusActivity.ID_BONUS_7_HIGHER : MachineSevenBonusActivity.ID_BONUS_7_LOWER);
		}
		assertTrue(lit(machine, 4));
		// The top prize of $20000 on top of 5,000 gives the $25,000 checked next.
		assertEquals("You have just earned $20000 as Bonus!", popupMessage(machine));
		assertEquals("Credits:$25,000", AppRunner.textOf(lobby(), LobbyFragment.ID_TV_CREDIT));
	}

	@Test
	public void backOutOfMachineSevenSendsNoCreditAndRestartsTheCountdown() throws Exception {
		nextRandomNumbers(3, 1, 9, 0);
		app.loginAsGuest();
		MachineSevenBonusActivity machine = openMachineSeven();
		// From 1 to 8, higher is right, so one label is lit before backing out.
		nextGuessShows(7);
		guess(machine, MachineSevenBonusActivity.ID_BONUS_7_HIGHER);
		assertTrue(lit(machine, MACHINE_LABELS[0]));
		// Backing out mid-game finishes the activity with no popup and no credit, but it still
		// stores a new countdown end.
		machine.onBackPressed();
		app.advance(500);
		assertTrue(machine.isFinishing());
		assertNull(popupMessage(machine));
		assertEquals("Credits:$5,000", AppRunner.textOf(lobby(), LobbyFragment.ID_TV_CREDIT));
		assertTrue(prefs.getLong("time_till_end", 0) > System.currentTimeMillis());
	}

	@Test
	public void theLobbyAdShowsAndATapOpensItsTargetAndReportsTheVisit() throws Exception {
		// The server offers an ad with id "7", a local drawable as its image and a web address as
		// its target.
		app.server.setAd("7", "drawable://" + R.drawable.lobby_ad_block, "http://example.com/offer");
		// Draws option 2, the lobby ad, in place of the bonus button.
		nextRandomNumbers(3, 2);
		app.loginAsGuest();
		assertTrue(shown(LobbyFragment.ID_IV_AD_BG));
		assertFalse(shown(LobbyFragment.ID_IV_BONUS_BTN));

		app.click(LobbyFragment.ID_IV_AD_BG);
		// The tap starts an activity whose data is the ad's target, and the server records one
		// visit under the ad's id.
		assertEquals("http://example.com/offer",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertEquals(Arrays.asList("7"), app.server.getVisitedAds());
	}

	@Test
	public void withNoAdToShowTheBonusRerollsToCollectOrMachineSeven() throws Exception {
		// The ad (2); the server has none ("0,0"); the new draw is Machine 7 (1).
		nextRandomNumbers(3, 2, 2, 1);
		app.loginAsGuest();
		// There is no ad to show, so the second draw, Machine 7, brings back the bonus button,
		// which opens that game.
		assertFalse(shown(LobbyFragment.ID_IV_AD_BG));
		assertTrue(shown(LobbyFragment.ID_IV_BONUS_BTN));
		app.click(LobbyFragment.ID_IV_BONUS_BTN);
		assertTrue(app.followStartedActivity() instanceof MachineSevenBonusActivity);
	}
}
