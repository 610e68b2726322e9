/*
 * Checks the lobby screen end to end against the server that AppRunner runs in-process. The
 * profile panel and own-profile popup are fed by user variables the server pushes. A pager chooses
 * the table type and its bet limits. A carousel of three tables moves by arrows, swipes and taps,
 * and tables are joined from it. Session statistics show after leaving a table. Two prompts ask
 * for a rating, one by games played and one in return for chips. setUp resets static state and
 * launches the app, and most tests then log in as a guest with 5,000 credits. Preferences written
 * before login decide whether the rater or the rate-for-chips popup appears. Results are read back
 * from view texts through AppRunner.textOf and AppRunner.texts.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.carouselcontrols.Carousel;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.helper.GameSessionStatistic;
import com.tormemex.blackjack.popups.AppRaterPopup;
import com.tormemex.blackjack.popups.BribePopup;
import com.tormemex.blackjack.popups.GameStatisticPopup;
import com.tormemex.blackjack.popups.LowChipsBalancePopup;
import com.tormemex.blackjack.popups.PlayerProfilePopup;
import com.tormemex.blackjack.popups.QuitGamePopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;

/**
 * The lobby's screen: profile panel, table-type pager, table carousel, joining a table, own
 * profile, session statistics, app rater and rate-for-chips, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LobbyTest {

	private AppRunner app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Static fields keep their values between tests in the same JVM, so the bribe flag and the
		// session statistics singleton are reset before each launch.
		GamePlayActivity.isBribePopupShown = false;
		GameSessionStatistic.getInstance().initialize();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
		app = new AppRunner();
		app.launch();
	}

	@After
	public void tearDown() {
		app.close();
	}

	private View lobby() {
		// This is only the lobby's view while the lobby is the current screen; after joining a
		// table it is the board's view.
		return app.screen().getView();
	}

	private String text(int id) {
		return AppRunner.textOf(lobby(), id);
	}

	private String myName() {
		return GamePlayActivity.sfsClient.getMySelf().getName();
	}

	private View carousel() {
		return lobby().findViewById(R.id.carousel);
	}

	/** The title of the table in front: the carousel's selected item. */
	private String frontTable() {
		Carousel carousel = (Carousel) carousel();
		// The first text in the selected child's view tree is the table's title.
		return AppRunner.texts(carousel.getChildAt(carousel.getSelectedItemPosition())).get(0);
	}

	/**
	 * Sends a down event at fromX and an up event at toX, 100 ms apart, at half the view's height,
	 * with no move events between them. Equal x values make a tap and different ones a swipe. Then
	 * 300 ms of looper time let the carousel settle.
	 */
	private void touch(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		app.advance(300);
	}

	/**
	 * Treats the board as ready only once its chatData is set, waiting at most 3 s.
	 */
	private boolean waitForBoard() {
		return app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof GameBoardFragment && ((GameBoardFragment) app.screen()).chatData != null;
			}
		});
	}

	@Test
	public void profilePanelShowsNameCreditsLevelAndPicture() {
		app.loginAsGuest();
		// The values are set on the server after login, and the 2 s advance lets the pushed
		// updates reach the panel.
		app.server.setUserVariable(myName(), "uv.totalChips", Double.valueOf(1234567));
		app.server.setUserVariable(myName(), "uv.level", Integer.valueOf(7));
		app.server.setUserVariable(myName(), "uv.levelBar", Integer.valueOf(40));
		app.server.setUserVariable(myName(), "uv.fileName", "drawable://" + R.drawable.lobby_level_star);
		app.server.setUserVariable(myName(), "uv.isImageActive", Boolean.TRUE);
		app.advance(2000);

		assertTrue(text(LobbyFragment.ID_TV_PROFILE_NAME).startsWith("GUEST#"));
		// 1,234,567 chips show with thousands separators after the Credits:$ prefix.
		assertEquals("Credits:$1,234,567", text(LobbyFragment.ID_TV_CREDIT));
		assertEquals("7", text(LobbyFragment.ID_TV_LEVEL));
		assertEquals(40, ((ProgressBar) lobby().findViewById(LobbyFragment.ID_PB_LEVEL)).getProgress());
		// The picture loads on the image loader's threads.
		final ImageView picture = (ImageView) lobby().findViewById(LobbyFragment.ID_IV_PROFILE_ICON);
		assertTrue(app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				// Sleeping 20 ms on each check gives the loader's background threads wall time;
				// the check passes once the drawable is a RoundedDrawable.
				AppRunner.sleep(20);
				return picture.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
			}
		}));
	}

	@Test
	public void pagerStepsThroughTheFourTypesAndAsksForEachTypesTables() {
		app.loginAsGuest();
		// 5,000 chips cover twenty times Amateur's minimum of 100, not Pro's of 1,000.
		assertEquals(Arrays.asList("MIN.$100", "MAX.$10K", "Amateur 1"),
				Arrays.asList(text(LobbyFragment.ID_TV_MIN_BET), text(LobbyFragment.ID_TV_MAX_BET), frontTable()));
		// The pager starts on page 1, Amateur. Right steps go to Pro and then High Roller, and a
		// third right step stays on High Roller as the last page. Three left steps from there
		// reach page 0, Beginner, with a $10 minimum.
		assertEquals(1, ((ViewPager) lobby().findViewById(4096)).getCurrentItem());
		String[][] steps = { { "MIN.$1K", "MAX.$100K", "Pro 1" }, { "MIN.$10K", "MAX.$1M", "High Roller 1" },
				{ "MIN.$10K", "MAX.$1M", "High Roller 1" } };
		for (String[] step : steps) {
			app.click(LobbyFragment.ID_IV_MODE_RIGHT_STEP);
			app.advance(1000);
			assertEquals(Arrays.asList(step), Arrays.asList(text(LobbyFragment.ID_TV_MIN_BET),
					text(LobbyFragment.ID_TV_MAX_BET), frontTable()));
		}
		for (int i = 0; i < 3; i++) {
			app.click(LobbyFragment.ID_IV_MODE_LEFT_STEP);
			app.advance(1000);
		}
		assertEquals("MIN.$10", text(LobbyFragment.ID_TV_MIN_BET));
		assertEquals("Beginner 1", frontTable());
	}

	@Test
	public void arrowsAndSwipesMoveBetweenTheThreeTablesWithTheirPlayers() {
		// Another player sits at Amateur 2 before the lobby asks for the tables.
		SmartFox other = new SmartFox(false);
		// After each step, 100 ms of looper time lets the second client's connect, login and join
		// finish before the next one starts.
		other.connect(RuntimeEnvironment.getApplication().getString(R.string.server_host),
				RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		app.advance(100);
		// The second client uses its own "did" value, different from the one the test's guest logs
		// in with.
		ISFSObject login = new SFSObject();
		login.putUtfString("t", "greq");
		login.putUtfString("did", "other-device");
		other.send(new LoginRequest("", "", "gZone", login));
		app.advance(100);
		ISFSObject join = new SFSObject();
		join.putUtfString("ext.cmdType", "ext.joinTable");
		join.putUtfString("ext.tableName", "Amateur 2");
		other.send(new ExtensionRequest("ext.lobby", join));
		app.advance(100);
		// The lobby logs in only after the other player is seated, so its first table list already
		// includes that player.
		app.loginAsGuest();

		assertEquals("Amateur 1", frontTable());
		app.click(LobbyFragment.ID_IV_RIGHT_STEP);
		assertEquals("Amateur 2", frontTable());
		// Amateur 2 lists the other player as GUEST#1 with $5K chips.
		assertTrue(AppRunner.texts(carousel()).containsAll(Arrays.asList("GUEST#1", "$5K")));
		app.click(LobbyFragment.ID_IV_RIGHT_STEP);
		assertEquals("Amateur 3", frontTable());
		// Amateur 3 has no seated player, so GUEST#1 is absent.
		assertFalse(AppRunner.texts(carousel()).contains("GUEST#1"));
		app.click(LobbyFragment.ID_IV_RIGHT_STEP);
		// The arrows wrap: right from Amateur 3 returns to Amateur 1, and left from Amateur 1 goes
		// to Amateur 3.
		assertEquals("Amateur 1", frontTable());
		app.click(LobbyFragment.ID_IV_LEFT_STEP);
		assertEquals("Amateur 3", frontTable());

		// A swipe right to left shows the next table, left to right the one before.
		touch(carousel(), carousel().getWidth() * 0.8f, carousel().getWidth() * 0.2f);
		assertEquals("Amateur 1", frontTable());
		touch(carousel(), carousel().getWidth() * 0.2f, carousel().getWidth() * 0.8f);
		assertEquals("Amateur 3", frontTable());
		// Two left-to-right swipes step back twice, from Amateur 1 to 3 and then to 2.
		touch(carousel(), carousel().getWidth() * 0.2f, carousel().getWidth() * 0.8f);
		assertEquals("Amateur 2", frontTable());
		// An arrow after a swipe moves on from the table shown.
		app.click(LobbyFragment.ID_IV_RIGHT_STEP);
		assertEquals("Amateur 3", frontTable());
		// Another type's tables start at its first, and the arrow moves on from there.
		app.click(LobbyFragment.ID_IV_MODE_RIGHT_STEP);
		app.advance(1000);
		assertEquals("Pro 1", frontTable());
		app.click(LobbyFragment.ID_IV_RIGHT_STEP);
		assertEquals("Pro 2", frontTable());
		// Disconnects the second client so it does not stay connected after the test.
		other.disconnect();
	}

	@Test
	public void selectTableSeatsThePlayerAtTheTableInFront() {
		app.loginAsGuest();
		// One right step puts Amateur 2 in front, and that is the table Select must join.
		app.click(LobbyFragment.ID_IV_RIGHT_STEP);
		app.click(LobbyFragment.ID_IV_SELECT_TABLE);
		assertTrue("board shows", waitForBoard());
		assertEquals("Amateur 2", GamePlayActivity.sfsClient.getLastJoinedRoom().getName());
		// The guest is seated as a player at the joined room, not only added as a member of it.
		assertTrue(GamePlayActivity.sfsClient.getMySelf().isPlayer());
	}

	@Test
	public void aTapOnTheTableInFrontJoinsIt() {
		app.loginAsGuest();
		// Down and up at the same x in the middle make a tap, which joins the table in front.
		touch(carousel(), carousel().getWidth() / 2f, carousel().getWidth() / 2f);
		assertTrue("board shows", waitForBoard());
		assertEquals("Amateur 1", GamePlayActivity.sfsClient.getLastJoinedRoom().getName());
	}

	@Test
	public void aTypeWhoseMinimumIsAboveTheChipsShowsTheLowBalancePopupInstead() {
		app.loginAsGuest();
		// Three right steps reach High Roller, whose $10K minimum is above the guest's 5,000
		// chips; one advance after the clicks lets the pager settle.
		for (int i = 0; i < 3; i++) {
			app.click(LobbyFragment.ID_IV_MODE_RIGHT_STEP);
		}
		app.advance(1000);
		app.click(LobbyFragment.ID_IV_SELECT_TABLE);
		LowChipsBalancePopup popup = app.dialog(LowChipsBalancePopup.class);
		assertNotNull(popup);
		// Two more seconds show the popup does not lead on to the board.
		app.advance(2000);
		assertTrue(app.screen() instanceof LobbyFragment);
		app.click(popup.getView().findViewById(LowChipsBalancePopup.ID_IV_CANCEL));
		assertNull(app.dialog(LowChipsBalancePopup.class));
		assertTrue(app.screen() instanceof LobbyFragment);
	}

	@Test
	public void ownProfileShowsThePlayersStatistics() {
		app.loginAsGuest();
		app.server.setUserVariable(myName(), "uv.handsPlayed", Integer.valueOf(8));
		app.server.setUserVariable(myName(), "uv.handsWon", Integer.valueOf(3));
		app.server.setUserVariable(myName(), "uv.bigPotWon", Integer.valueOf(2500));
		app.advance(500);
		app.click(LobbyFragment.ID_RL_PROFILE);
		PlayerProfilePopup popup = app.dialog(PlayerProfilePopup.class);
		assertNotNull(popup);
		// Reads the name's first six characters (GUEST#), total credits, biggest pot, hands played
		// and won, win rate and level. 3 of 8 hands is 37.5 percent, which shows as 37%. The 2,500
		// pot shows as $2.5K.
		assertEquals(Arrays.asList("GUEST#", "$5K", "$2.5K", "8", "3", "37%", "1"),
				Arrays.asList(AppRunner.texts(popup.getView()).get(0).substring(0, 6),
						AppRunner.textOf(popup.getView(), PlayerProfilePopup.ID_TV_TOTOL_CREDIT),
						AppRunner.textOf(popup.getView(), PlayerProfilePopup.ID_TV_BIGGEST_POT),
						AppRunner.textOf(popup.getView(), PlayerProfilePopup.ID_TV_HANDS_PLAYED),
						AppRunner.textOf(popup.getView(), PlayerProfilePopup.ID_TV_HAND_WON),
						AppRunner.textOf(popup.getView(), PlayerProfilePopup.ID_TV_WINNING_PERCENTAGE),
						AppRunner.textOf(popup.getView(), PlayerProfilePopup.ID_TV_LEVEL)));
	}

	/**
	 * Joins a table with Play, leaves through Home and the quit popup's OK, and then waits for the
	 * lobby's view. It then allows 1 s more for popups the lobby posts after returning.
	 */
	private void playNowAndLeave() {
		app.click(LobbyFragment.ID_IV_PLAY);
		assertTrue("board shows", waitForBoard());
		app.click(GameBoardFragment.ID_IV_GENERAL_BUTTON_HOME);
		app.click(app.dialog(QuitGamePopup.class).getView().findViewById(QuitGamePopup.ID_IV_OK));
		assertTrue("lobby shows again", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
		app.advance(1000);
	}

	@Test
	public void sessionStatisticsShowAfterATableWithFiveHandsPlayed() {
		app.loginAsGuest();
		GameSessionStatistic stats = GameSessionStatistic.getInstance();
		// The fields are set directly on the singleton the board and lobby share, as if five hands
		// had been played.
		stats.handsPlayed = 5;
		stats.handsWon = 2;
		stats.winLossChips = -1500;
		stats.blackjackCount = 1;
		playNowAndLeave();
		GameStatisticPopup popup = app.dialog(GameStatisticPopup.class);
		assertNotNull(popup);
		assertEquals(Arrays.asList("5", "2", "-$1,500", "1"), Arrays.asList(
				AppRunner.textOf(popup.getView(), GameStatisticPopup.ID_TV_TOTAL_HANDS_PLAYED_VALUE),
				AppRunner.textOf(popup.getView(), GameStatisticPopup.ID_TV_TOTAL_HANDS_WON_VALUE),
				AppRunner.textOf(popup.getView(), GameStatisticPopup.ID_TV_WIN_LOSS_CHIPS_VALUE),
				AppRunner.textOf(popup.getView(), GameStatisticPopup.ID_TV_TOTAL_BLACK_JACK_VALUE)));
		// The session starts again.
		assertEquals(0, stats.handsPlayed);
	}

	@Test
	public void fewerThanFiveHandsShowNoStatisticsAndStartTheSessionAgain() {
		app.loginAsGuest();
		// Four hands is below the five needed, so no popup shows, yet the count is still reset to
		// 0.
		GameSessionStatistic.getInstance().handsPlayed = 4;
		playNowAndLeave();
		assertNull(app.dialog(GameStatisticPopup.class));
		assertEquals(0, GameSessionStatistic.getInstance().handsPlayed);
	}

	private AppRaterPopup raterAfterGames(int games) {
		// The games count is stored before login, so the lobby finds it when it opens.
		prefs.edit().putInt("number_of_games", games).commit();
		app.loginAsGuest();
		return app.dialog(AppRaterPopup.class);
	}

	@Test
	public void appRaterAfterThirtyGamesOpensTheStoreOnFiveStars() {
		AppRaterPopup rater = raterAfterGames(30);
		assertNotNull(rater);
		// Showing the rater at 30 games stores the next threshold, 130, that is 100 games later.
		assertEquals(130, prefs.getInt("app_rater_count", 0));
		((RatingBar) rater.getView().findViewById(2)).setRating(5);
		app.click(rater.getView().findViewById(1));
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Five stars open the app's page in the store.
		assertEquals("market://details?id=com.tormemex.blackjack", store.getDataString());
		assertTrue(prefs.getBoolean("rating_submitted", false));
		assertNull(app.dialog(AppRaterPopup.class));
	}

	@Test
	public void appRaterKeepsAFullRatingWhereNoAppOpensTheStore() {
		// With checkActivities(true), Robolectric throws ActivityNotFoundException when no
		// activity resolves the store intent. The rating still counts as submitted and the popup
		// closes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AppRaterPopup rater = raterAfterGames(30);
		((RatingBar) rater.getView().findViewById(2)).setRating(5);
		app.click(rater.getView().findViewById(1));
		assertTrue(prefs.getBoolean("rating_submitted", false));
		assertNull(app.dialog(AppRaterPopup.class));
	}

	@Test
	public void appRaterThanksForFewerStarsAndAsksForAStarFirst() {
		AppRaterPopup rater = raterAfterGames(45);
		// A submit with no stars shows a toast and leaves the popup open.
		app.click(rater.getView().findViewById(1));
		assertEquals("Please rate first", ShadowToast.getTextOfLatestToast());
		assertNotNull(app.dialog(AppRaterPopup.class));
		((RatingBar) rater.getView().findViewById(2)).setRating(3);
		app.click(rater.getView().findViewById(1));
		assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
		// Three stars start no activity, but they still mark the rating as submitted and close the
		// popup.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(prefs.getBoolean("rating_submitted", false));
		assertNull(app.dialog(AppRaterPopup.class));
	}

	@Test
	public void appRaterNotNowClosesAndWaitsAHundredGamesMore() {
		AppRaterPopup rater = raterAfterGames(30);
		// "Not now" has the rating bar's id (2), and the bar comes first in the tree.
		View notNow = ((ViewGroup) rater.getView().findViewById(1).getParent()).getChildAt(3);
		app.click(notNow);
		assertNull(app.dialog(AppRaterPopup.class));
		assertFalse(prefs.getBoolean("rating_submitted", false));
		// Closing with Not now keeps the threshold of 130 that was stored when the popup showed.
		assertEquals(130, prefs.getInt("app_rater_count", 0));
	}

	@Test
	public void appRaterWaitsForTheStoredNumberOfGames() {
		assertNull(raterAfterGames(29));
		// 29 games show no rater, and the count reads back as 30: either nothing was written or
		// the value stored is 30.
		assertEquals(30, prefs.getInt("app_rater_count", 30));
	}

	@Test
	public void rateForChipsWithAtMostAHundredChipsSendsTheRequestAndIsShownOnce() {
		app.server.getConfig().putInt("aXgssp", 0);
		app.click(2);
		// Waits until the lobby is the screen and its view has been built.
		assertTrue(app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
		// The check runs 1.5 s after the lobby shows.
		app.server.setUserVariable(myName(), "uv.totalChips", Double.valueOf(100));
		// 2 s covers the 1.5 s delay, and at 100 chips the rate-for-chips popup shows.
		app.advance(2000);
		BribePopup bribe = app.dialog(BribePopup.class);
		assertNotNull(bribe);
		app.click(bribe.getView().findViewById(1));
		assertEquals("market://details?id=com.tormemex.blackjack",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		// The reward is credited at once: 100 + 5,000 gives $5,100, and the app records that it
		// has been rated.
		assertEquals("Credits:$5,100", text(LobbyFragment.ID_TV_CREDIT));
		assertTrue(prefs.getBoolean("is_this_app_rated", false));
		assertNull(app.dialog(BribePopup.class));
	}

	@Test
	public void rateForChipsStaysHiddenWithMoreThanAHundredChips() {
		app.server.getConfig().putInt("aXgssp", 0);
		app.loginAsGuest();
		// A new guest has 5,000 chips, above the 100 limit, so no rate-for-chips popup shows.
		assertEquals("Credits:$5,000", text(LobbyFragment.ID_TV_CREDIT));
		assertNull(app.dialog(BribePopup.class));
	}
}
