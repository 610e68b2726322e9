/*
 * Plays whole rounds of the app against the in-process server through AppRunner, and checks the
 * board's views by their ids: names, amounts, images, messages and the betting and hitting bars.
 * Each test launches a new app and reaches a table by Play Now or through the lobby. Other clients
 * come from otherPlayer and act by sending game extension commands. setUp clears the session
 * statistics and the chips-activity flag before launch, and tearDown closes the app. The helpers
 * wait for a turn from the room variable rv.whoseTurn, send a command for another client, and read
 * the local user's spectator flag and a view's screen position.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.helper.GameSessionStatistic;
import com.tormemex.blackjack.popups.LowChipsBalancePopup;
import com.tormemex.blackjack.popups.LowChipsPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sfs2x.client.SmartFox;

/**
 * The table around a round: seats, the countdown and betting, skipping, spectating and taking a
 * free seat, and low chips, through the board's own views against the stand-in server. Seat views:
 * the lowest (layout PLAYER2 ids) is the board's first seat, then PLAYER1, then PLAYER3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class TableTest {

	/** The table Play Now picks for a new guest's 5,000 chips. */
	private static final String PLAY_NOW_TABLE = "Amateur 3";

	/**
	 * A new runner for each test, made in setUp and used by every helper.
	 */
	private AppRunner app;

	@Before
	public void setUp() throws Exception {
		// Runs before launch so that the handsWon and winLossChips checks count only this test's
		// rounds.
		GameSessionStatistic.getInstance().initialize();
		GamePlayActivity.isGetChipsActivityAppeared = false;
		app = new AppRunner();
		app.launch();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Player ids here are seat numbers: waitTurn(2) returns once the seat-2 player is to act, and
	 * the test fails after 20 s.
	 */
	private void waitTurn(final int playerId) {
		assertTrue(app.waitFor(20000, new AppRunner.Condition() {
			public boolean holds() {
				return app.hub().sfsClient.getLastJoinedRoom().getVariable("rv.whoseTurn").getIntValue() == playerId;
			}
		}));
	}

	/**
	 * Every command carries uv.betAmount; a stand passes 0, which the command does not use.
	 */
	private void play(SmartFox player, String cmdType, long bet) {
		ISFSObject params = new SFSObject();
		params.putLong("uv.betAmount", bet);
		app.send(player, "ext.game", cmdType, params);
		app.advance(100);
	}

	/**
	 * Read from the client's own user, so it follows the server's player and spectator messages.
	 */
	private boolean amSpectator() {
		return app.hub().sfsClient.getMySelf().isSpectator();
	}

	/**
	 * The view's top edge in screen pixels; a larger value means lower on the screen.
	 */
	private int screenY(int id) {
		int[] location = new int[2];
		app.view(id).getLocationOnScreen(location);
		return location[1];
	}

	@Test
	public void seatsShowThePlayersAndTheLocalPlayerSitsLowest() {
		SmartFox b = app.otherPlayer("b", PLAY_NOW_TABLE);
		app.playNow();
		assertEquals(PLAY_NOW_TABLE, app.hub().sfsClient.getLastJoinedRoom().getName());
		// b came first (seat 1); I have seat 2, on the lowest seat view.
		assertEquals("GUEST#2", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_NAME));
		assertEquals("$5K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		assertEquals("gameboard_seat_position_2", app.image(GameBoardFragment.ID_IV_SEAT_POSITION_2));
		assertTrue(app.shown(GameBoardFragment.ID_IV_PLAYER2_PROFILE_IMAGE));
		assertTrue(app.shown(GameBoardFragment.ID_IV_PLAYER2_PROFILE_GIFT_IMAGE));
		assertTrue(screenY(GameBoardFragment.ID_RL_PLAYER_VIEW_TWO) > screenY(GameBoardFragment.ID_RL_PLAYER_VIEW_ONE));
		assertTrue(screenY(GameBoardFragment.ID_RL_PLAYER_VIEW_TWO) > screenY(GameBoardFragment.ID_RL_PLAYER_VIEW_THREE));
		assertEquals("GUEST#1", app.text(GameBoardFragment.ID_TV_PLAYER1_PROFILE_NAME));
		assertEquals("gameboard_seat_position_1", app.image(GameBoardFragment.ID_IV_SEAT_POSITION_1));

		// c is the third player, so seat 3 fills the PLAYER3 views.
		app.otherPlayer("c", PLAY_NOW_TABLE);
		assertEquals("GUEST#3", app.text(GameBoardFragment.ID_TV_PLAYER3_PROFILE_NAME));
		assertEquals("gameboard_seat_position_3", app.image(GameBoardFragment.ID_IV_SEAT_POSITION_3));

		// Once b leaves, seat 1 shows as empty: no name, the empty-seat background and no profile
		// image.
		b.disconnect();
		app.advance(300);
		assertEquals("", app.text(GameBoardFragment.ID_TV_PLAYER1_PROFILE_NAME));
		assertEquals("gameboard_empty_seat", app.image(GameBoardFragment.ID_IV_PLAYER1_PROFILE_INFO_BG));
		assertFalse(app.shown(GameBoardFragment.ID_IV_PLAYER1_PROFILE_IMAGE));
	}

	@Test
	public void countdownThenChipsClearAndDonePlaceMyBet() {
		app.playNow();
		SmartFox b = app.otherPlayer("b", PLAY_NOW_TABLE);
		// Checks that the countdown is on screen and shows 3 before betting starts; the betting
		// bar and "Go" follow.
		assertTrue(app.waitFor(5000, new AppRunner.Condition() {
			public boolean holds() {
				return app.shown(GameBoardFragment.ID_TV_COUNT_DOWN) && "3".equals(app.text(GameBoardFragment.ID_TV_COUNT_DOWN));
			}
		}));
		app.waitShown(GameBoardFragment.ID_RL_BETTING_BAR, 5000);
		assertEquals("Go", app.text(GameBoardFragment.ID_TV_COUNT_DOWN));
		assertEquals("the turn timer", "gameboard_seat_holder_focus", app.image(GameBoardFragment.ID_IV_PLAYER2_PROFILE_INFO_BG));
		// The bet starts at $100. Chip 2 is 200, so 100 + 200 = $300, and refresh puts the bet
		// back to $100.
		assertEquals("$100", app.text(GameBoardFragment.ID_TV_BETTING_BAR_BETTED_CHIPS));
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_2);
		assertEquals("$300", app.text(GameBoardFragment.ID_TV_BETTING_BAR_BETTED_CHIPS));
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_REFRESH);
		assertEquals("$100", app.text(GameBoardFragment.ID_TV_BETTING_BAR_BETTED_CHIPS));

		// 100 + the 5,000 chip passes my 5,000: the bet drops to the highest chip below them.
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_5);
		assertEquals("$1K", app.text(GameBoardFragment.ID_TV_BETTING_BAR_BETTED_CHIPS));
		LowChipsPopup popup = app.dialog(LowChipsPopup.class);
		assertNotNull(popup);
		assertEquals("You have only\n$5K chips left.", AppRunner.textOf(popup.getView(), LowChipsPopup.ID_TV_MESSAGE));
		app.click(popup.getView().findViewById(LowChipsPopup.ID_IV_OK));

		// Chip 3 is 500: 1,000 + 500 = $1.5K bet, leaving 5,000 − 1,500 = $3.5K.
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_3);
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_BET_DONE);
		app.advance(700);
		assertEquals("$1.5K", app.text(GameBoardFragment.ID_TV_PLAYER2_BET_TOTAL));
		assertEquals("$3.5K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		assertFalse(app.shown(GameBoardFragment.ID_RL_BETTING_BAR));
		// Done hands the turn to seat 1 (b). b's 200 bet then shows on the PLAYER1 views.
		assertEquals("GUEST#2 is making his move.", app.text(GameBoardFragment.ID_TV_BOTTOM_MSG));
		assertEquals("gameboard_seat_holder_focus", app.image(GameBoardFragment.ID_IV_PLAYER1_PROFILE_INFO_BG));
		play(b, "ext.placeBet", 200);
		assertEquals("$200", app.text(GameBoardFragment.ID_TV_PLAYER1_BET_TOTAL));
	}

	@Test
	public void skipMarksTheSeatAndTheBetTimerMakesMeASpectator() {
		app.playNow();
		app.waitShown(GameBoardFragment.ID_RL_BETTING_BAR, 10000);
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_SKIP);
		// Skipping marks the seat but keeps me a player; only a round with no bet at all turns me
		// into a spectator.
		assertEquals("gameboard_action_status_skip", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		assertFalse(amSpectator());

		// The next round: no bet. The board skips at the turn time + 1 s (the server at + 2 s).
		assertTrue(app.waitFor(15000, new AppRunner.Condition() {
			public boolean holds() {
				return !app.shown(GameBoardFragment.ID_RL_BETTING_BAR);
			}
		}));
		app.waitShown(GameBoardFragment.ID_RL_BETTING_BAR, 15000);
		// Waits past both skip times from the comment above, after which the server has made me a
		// spectator.
		app.advance(16500);
		assertTrue(amSpectator());
		assertEquals("my seat is offered", "gameboard_default_spec", app.image(GameBoardFragment.ID_IV_PLAYER2_PROFILE_IMAGE));
		assertEquals("", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_NAME));
	}

	@Test
	public void aSpectatorSeesTheRoundSoFarAndTakesAFreedSeat() {
		// The wait below checks that this click leads to the lobby.
		app.click(2);
		assertTrue(app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
		// Stepped to Beginner, the lobby's carousel shows Beginner 1 first; b, c and d fill it and
		// start a round.
		app.click(LobbyFragment.ID_IV_MODE_LEFT_STEP);
		SmartFox b = app.otherPlayer("b", "Beginner 1");
		SmartFox c = app.otherPlayer("c", "Beginner 1");
		SmartFox d = app.otherPlayer("d", "Beginner 1");
		// Cards go one to each of b, c, d and the dealer, then a second to each. By the numbering
		// CardTest checks, b gets 10 + 7 = 17, c 10 + 8 = 18, d 10 + 9 = 19, and the dealer's
		// first card, 23 (a ten), shows as 10.
		app.server.setNextCards(10, 10, 10, 23, 7, 8, 9, 20);
		app.advance(7500);
		play(b, "ext.placeBet", 10);
		play(c, "ext.placeBet", 20);
		play(d, "ext.placeBet", 50);
		app.advance(3500);

		app.click(LobbyFragment.ID_IV_SELECT_TABLE);
		assertTrue(app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				// Waits for chatData as well as for the fragment, so the board is loaded before
				// its views are read.
				return app.screen() instanceof GameBoardFragment && ((GameBoardFragment) app.screen()).chatData != null;
			}
		}));
		assertTrue(amSpectator());
		// With me spectating, the lowest views show the board's first seat, b.
		assertEquals("GUEST#2", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_NAME));
		assertEquals("$10", app.text(GameBoardFragment.ID_TV_PLAYER2_BET_TOTAL));
		assertEquals("17", app.text(GameBoardFragment.ID_TV_PLAYER2_MODE_TOTAL));
		assertEquals("$20", app.text(GameBoardFragment.ID_TV_PLAYER1_BET_TOTAL));
		assertEquals("18", app.text(GameBoardFragment.ID_TV_PLAYER1_MODE_TOTAL));
		assertEquals("$50", app.text(GameBoardFragment.ID_TV_PLAYER3_BET_TOTAL));
		assertEquals("19", app.text(GameBoardFragment.ID_TV_PLAYER3_MODE_TOTAL));
		assertEquals("10", app.text(GameBoardFragment.ID_TV_DEALER_MODE_TOTAL));
		assertEquals("b's turn", "gameboard_seat_holder_focus", app.image(GameBoardFragment.ID_IV_PLAYER2_PROFILE_INFO_BG));

		play(b, "ext.stand", 0);
		waitTurn(2);
		app.advance(600);
		assertEquals("You are now Spectator. Please wait!!", app.text(GameBoardFragment.ID_TV_BOTTOM_MSG));
		d.disconnect();
		app.advance(300);
		assertEquals("d's seat is offered", "gameboard_default_spec", app.image(GameBoardFragment.ID_IV_PLAYER3_PROFILE_IMAGE));
		app.click(GameBoardFragment.ID_RL_PLAYER3_PROFILE);
		assertFalse(amSpectator());
		assertEquals("GUEST#1", app.text(GameBoardFragment.ID_TV_PLAYER3_PROFILE_NAME));

		// The next round I play on that seat (b, c, me, the dealer): b 15, c 16, me 20, the dealer 17.
		play(c, "ext.stand", 0);
		// Set before the next round is dealt. Cards 5, 6 and 36 give b 15, c 16 and me 10 + 10 =
		// 20; the dealer's 23 and 20 make 17.
		app.server.setNextCards(10, 10, 10, 23, 5, 6, 36, 20);
		// The new round's betting starts with seat 1.
		waitTurn(1);
		play(b, "ext.placeBet", 10);
		play(c, "ext.placeBet", 10);
		app.waitShown(GameBoardFragment.ID_RL_BETTING_BAR, 2000);
		// Done with the table's starting bet of $10, which the winLossChips check below counts.
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_BET_DONE);
		waitTurn(1);
		app.advance(1000);
		play(b, "ext.stand", 0);
		waitTurn(2);
		play(c, "ext.stand", 0);
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 3000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_STAND);
		assertTrue(app.waitFor(5000, new AppRunner.Condition() {
			public boolean holds() {
				return "gameboard_win_mode".equals(app.image(GameBoardFragment.ID_IV_PLAYER3_MODE_BG));
			}
		}));
		// The reused seat pays my hand once.
		assertEquals(1, GameSessionStatistic.getInstance().handsWon);
		assertEquals(10.0, GameSessionStatistic.getInstance().winLossChips, 0);
	}

	@Test
	public void lowChipsAtTheTablePromptTwiceThenLeave() {
		app.playNow();
		// Me 10 7, the dealer 10 10: my 5,000 are lost.
		app.server.setNextCards(10, 23, 20, 36);
		app.waitShown(GameBoardFragment.ID_RL_BETTING_BAR, 10000);
		// From the chip values found above (chip 4 = 1,000): 100 + 4 × 1,000 + 500 + 2 × 200 =
		// 5,000, my whole balance. The chip view ids are assumed to be consecutive from CHIPS_1.
		for (int chip : new int[] { 4, 4, 4, 4, 3, 2, 2 }) {
			app.click(GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_1 + chip - 1);
		}
		assertEquals("$5K", app.text(GameBoardFragment.ID_TV_BETTING_BAR_BETTED_CHIPS));
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_BET_DONE);
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 5000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_STAND);

		assertTrue(app.waitFor(15000, new AppRunner.Condition() {
			public boolean holds() {
				return app.dialog(LowChipsBalancePopup.class) != null;
			}
		}));
		// Once the balance reaches $0 the seat shows the skip status, since no bet can be placed.
		assertEquals("$0", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		assertEquals("gameboard_action_status_skip", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		// Runs the clock on to the second prompt, which leaves me at the table; the third prompt
		// sends me to the lobby.
		app.advance(8000);
		assertTrue("the second prompt keeps the table", app.screen() instanceof GameBoardFragment);
		assertTrue("the third leaves it", app.waitFor(9000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
		app.advance(1000);
		// Read from the "prefs" shared preferences; rounds skipped for low chips do not add to it.
		assertEquals("only the dealt round counts as a game (the app rater's count)", 1,
				app.hub().getSharedPreferences("prefs", 0).getInt("number_of_games", 0));
	}
}
