/*
 * Plays whole blackjack rounds through the game board's buttons and popups, with extra players as
 * separate SmartFox clients sending extension requests. Each test first tells the server which
 * cards to deal, then bets, acts and checks the board's totals, status images and chip amounts.
 * The helpers wait by advancing the clock until a view, image, popup or room variable appears, so
 * the order is always the same: set the cards, bet, wait for the turn, act, wait for the result.
 * Every test starts already seated at a table after Play Now.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.popups.CountDownPopup;
import com.tormemex.blackjack.popups.InsurancePopup;
import com.tormemex.blackjack.popups.LowChipsPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import sfs2x.client.SmartFox;

/**
 * A round at the table, played through the board's own buttons against the stand-in server, whose
 * next cards each test sets (deal order: each seat one card, the dealer, the second round, then
 * the hits). Card numbers: 1 an ace, 10, 23 and 36 tens, 11 to 13 faces, 20 a seven, 21 an eight.
 * My seat is the board's lowest one (the layout's PLAYER2 ids), the second player's the PLAYER1 ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class TableRoundTest {

	private AppRunner app;

	@Before
	public void setUp() throws Exception {
		app = new AppRunner();
		app.launch();
		app.playNow();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Fails with the view id and expected image name when the image does not appear in time, which
	 * shows which wait broke.
	 */
	private void waitImage(final int id, final String name, long ms) {
		assertTrue(name + " on " + id, app.waitFor(ms, new AppRunner.Condition() {
			public boolean holds() {
				return name.equals(app.image(id));
			}
		}));
	}

	/**
	 * The turn is read from the room variable rv.whoseTurn. Second clients act only once it names
	 * their player id (2 for b, 3 for c in join order), because a command sent out of turn would
	 * not be part of the round.
	 */
	private void waitTurn(final int playerId) {
		assertTrue(app.waitFor(10000, new AppRunner.Condition() {
			public boolean holds() {
				return app.hub().sfsClient.getLastJoinedRoom().getVariable("rv.whoseTurn").getIntValue() == playerId;
			}
		}));
	}

	private SmartFox other(String deviceId) {
		return app.otherPlayer(deviceId, app.hub().sfsClient.getLastJoinedRoom().getName());
	}

	/**
	 * The extra 100 ms lets the server's answer reach my board before the next assertion or
	 * command.
	 */
	private void play(SmartFox player, String cmdType, ISFSObject params) {
		app.send(player, "ext.game", cmdType, params);
		app.advance(100);
	}

	/**
	 * A second client's bet amount goes in as a long under uv.betAmount, with no board involved.
	 */
	private void bet(SmartFox player, long amount) {
		ISFSObject params = new SFSObject();
		params.putLong("uv.betAmount", amount);
		play(player, "ext.placeBet", params);
	}

	/** Waits for my betting turn, taps the chips given and Done. */
	private void placeMyBet(int... chips) {
		// The betting bar shows when my betting turn comes. Tapping Done with no chips places the
		// default bet, which the chip counts below show to be 100.
		app.waitShown(GameBoardFragment.ID_RL_BETTING_BAR, 20000);
		for (int chip : chips) {
			app.click(chip);
		}
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_BET_DONE);
	}

	/**
	 * Cards must be set before the bet, because Done starts the deal. The wait then ends only when
	 * the dealer's up card brings the insurance popup.
	 */
	private void dealUntilInsurance(int... cards) {
		app.server.setNextCards(cards);
		placeMyBet();
		assertTrue(app.waitFor(6000, new AppRunner.Condition() {
			public boolean holds() {
				return app.dialog(InsurancePopup.class) != null;
			}
		}));
	}

	@Test
	public void dealGivesEveryoneTwoCardsAndTheResultsPayEachHand() {
		// b and c join after me, so the deal order is me, b, c, then the dealer.
		SmartFox b = other("b");
		SmartFox c = other("c");
		// Me A K (blackjack), b 10 6 (16), c 10 7 (17), the dealer 10 and a hidden 7.
		app.server.setNextCards(1, 10, 10, 23, 13, 6, 7, 20);
		placeMyBet();
		bet(b, 1000);
		bet(c, 100);
		// With that order the cards give me A and K, b 10 and 6, c 10 and 7, and the dealer 10 and
		// a 7 face down.
		waitImage(GameBoardFragment.ID_IV_PLAYER2_STATUS, "gameboard_action_status_bj", 6000);
		assertEquals("21", app.text(GameBoardFragment.ID_TV_PLAYER2_MODE_TOTAL));
		assertEquals("16", app.text(GameBoardFragment.ID_TV_PLAYER1_MODE_TOTAL));
		assertEquals("17", app.text(GameBoardFragment.ID_TV_PLAYER3_MODE_TOTAL));
		// Only the first dealer card counts in the shown total until the hole card is turned.
		assertEquals("the dealer shows his first card", "10", app.text(GameBoardFragment.ID_TV_DEALER_MODE_TOTAL));
		assertEquals("the hole card", "back", app.image(GameBoardFragment.ID_IV_DEALER_CARD_2));
		assertTrue(app.view(GameBoardFragment.ID_IV_PLAYER2_CARD_2).isShown());

		// The test takes no action for me, since my two cards already make 21, and waits straight
		// for b's turn.
		waitTurn(2);
		play(b, "ext.stand", new SFSObject());
		waitTurn(3);
		play(c, "ext.stand", new SFSObject());
		waitImage(GameBoardFragment.ID_IV_PLAYER2_MODE_BG, "gameboard_win_mode", 5000);
		assertEquals("17", app.text(GameBoardFragment.ID_TV_DEALER_MODE_TOTAL));
		assertFalse("the hole card is turned", "back".equals(app.image(GameBoardFragment.ID_IV_DEALER_CARD_2)));
		// My default 100 bet wins 150, so 5,000 + 150 = 5,150 is shown as $5.15K.
		assertEquals("blackjack pays 3 to 2", "$150", app.text(GameBoardFragment.ID_TV_PLAYER2_BET_TOTAL));
		assertEquals("$5.15K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		assertEquals("gameboard_loose_mode", app.image(GameBoardFragment.ID_IV_PLAYER1_MODE_BG));
		// b's 1,000 bet loses 16 against 17: 5,000 - 1,000 = 4,000. c's 17 ties the dealer, so c
		// keeps 5,000.
		assertEquals("$-1K", app.text(GameBoardFragment.ID_TV_PLAYER1_BET_TOTAL));
		assertEquals("$4K", app.text(GameBoardFragment.ID_TV_PLAYER1_PROFILE_AMOUNT));
		assertEquals("gameboard_push_mode", app.image(GameBoardFragment.ID_IV_PLAYER3_MODE_BG));
		assertEquals("$5K", app.text(GameBoardFragment.ID_TV_PLAYER3_PROFILE_AMOUNT));

		// gameOver clears the table for the next round.
		app.advance(4000);
		// These checks come after the 4 s advance, once gameOver has reset my seat.
		assertFalse(app.view(GameBoardFragment.ID_RL_PLAYER2_MODE).isShown());
		assertFalse(app.view(GameBoardFragment.ID_IV_PLAYER2_STATUS).isShown());
		assertEquals("", app.text(GameBoardFragment.ID_TV_PLAYER2_BET_TOTAL));
	}

	@Test
	public void theShuffleBannerShowsOnceTheRoundsHaveDealt104Cards() {
		SmartFox b = other("b");
		SmartFox c = other("c");
		// Three rounds of 35 cards: after two rounds only 70 are dealt, under the 104 at which the
		// banner shows, and the third brings the count to 105.
		for (int round = 1; round <= 3; round++) {
			// Aces to the three of us, the dealer 10 and 7; each of us hits nine aces to 21:
			// 35 cards a round.
			int[] cards = new int[35];
			Arrays.fill(cards, 1);
			// Index 3 is the dealer's first card and index 7 the hole card, after one card to each
			// of the three seats per round, so the dealer stands on 10 + 7 = 17.
			cards[3] = 10;
			cards[7] = 20;
			app.server.setNextCards(cards);
			placeMyBet();
			bet(b, 100);
			bet(c, 100);
			// Two aces and nine more make eleven aces, which count 11 + 10 = 21, so nine hits end
			// each player's hand at 21 without a bust.
			for (int hit = 0; hit < 9; hit++) {
				app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 6000);
				app.click(GameBoardFragment.ID_IV_HITTING_BAR_HIT);
			}
			for (SmartFox player : new SmartFox[] { b, c }) {
				waitTurn(player == b ? 2 : 3);
				for (int hit = 0; hit < 9; hit++) {
					play(player, "ext.hit", new SFSObject());
				}
			}
			// The condition also waits for the countdown popup to leave and my seat to clear, so
			// the banner is checked only between rounds.
			final boolean shuffled = round == 3;
			assertTrue("banner after round " + round + ": " + shuffled, app.waitFor(8000, new AppRunner.Condition() {
				public boolean holds() {
					return app.dialog(CountDownPopup.class) == null
							&& app.view(GameBoardFragment.ID_IV_SHUFFLE).isShown() == shuffled
							&& !app.view(GameBoardFragment.ID_RL_PLAYER2_MODE).isShown();
				}
			}));
		}
	}

	@Test
	public void hitThenTheTurnTimeStandsAndABustLoses() {
		SmartFox b = other("b");
		// Me 10 2, b 10 6, the dealer 10 8; then my hit 5 and b's hit 10.
		app.server.setNextCards(10, 10, 23, 2, 6, 21, 5, 36);
		// The cards give me 10 and 2, b 10 and 6, and the dealer 10 and 8; the hits then give me 5
		// and b a ten.
		placeMyBet();
		bet(b, 100);
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 6000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_HIT);
		// 10 + 2 + 5 = 17.
		assertEquals("17", app.text(GameBoardFragment.ID_TV_PLAYER2_MODE_TOTAL));
		assertEquals("gameboard_action_status_hit", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		app.advance(1000);
		assertTrue("the bar is back for the next move", app.view(GameBoardFragment.ID_RL_HITTING_BAR).isShown());
		// Double is only offered on the first two cards of a hand, so after one hit the button is
		// not clickable.
		assertFalse("no double after a hit", app.view(GameBoardFragment.ID_IV_HITTING_BAR_DOUBLE).isClickable());

		// The board stands by itself at the turn time + 1 s, before the server's own timeout (+ 2 s).
		app.advance(15200);
		assertEquals("gameboard_action_status_stand", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		assertFalse(app.view(GameBoardFragment.ID_RL_HITTING_BAR).isShown());

		waitTurn(2);
		play(b, "ext.hit", new SFSObject());
		waitImage(GameBoardFragment.ID_IV_PLAYER1_STATUS, "gameboard_action_status_bust", 2000);
		waitImage(GameBoardFragment.ID_IV_PLAYER2_MODE_BG, "gameboard_loose_mode", 5000);
		assertEquals("$4.9K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		assertEquals("gameboard_loose_mode", app.image(GameBoardFragment.ID_IV_PLAYER1_MODE_BG));
		assertEquals("$4.9K", app.text(GameBoardFragment.ID_TV_PLAYER1_PROFILE_AMOUNT));
	}

	@Test
	public void doubleDrawsOneCardOnTheDoubledBet() {
		// Me 5 6, the dealer 10 7; the double's card 9.
		app.server.setNextCards(5, 23, 6, 20, 9);
		placeMyBet();
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 6000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_DOUBLE);
		app.advance(500);
		// Doubling adds a second 100 to the bet: 5,000 - 200 = 4,800 at once. 5 + 6 + 9 makes 20.
		assertEquals("$200", app.text(GameBoardFragment.ID_TV_PLAYER2_BET_TOTAL));
		assertEquals("$4.8K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		assertEquals("20", app.text(GameBoardFragment.ID_TV_PLAYER2_MODE_TOTAL));
		assertEquals("gameboard_action_status_stand", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		waitImage(GameBoardFragment.ID_IV_PLAYER2_MODE_BG, "gameboard_win_mode", 5000);
		// 20 beats 17, so the 200 stake returns with 200 more: 4,800 + 400 = 5,200.
		assertEquals("$5.2K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
	}

	@Test
	public void doubleWithTooFewChipsShowsLowChipsAndKeepsTheTurn() {
		app.server.setNextCards(5, 23, 6, 20);
		// Three CHIPS_4 taps on top of the default 100 make the bet 3,100 ($3.1K), leaving 1,900,
		// too little for the 3,100 a double needs.
		placeMyBet(GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_4, GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_4,
				GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_4);
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 6000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_DOUBLE);
		LowChipsPopup popup = app.dialog(LowChipsPopup.class);
		assertNotNull(popup);
		assertEquals("You have only\n$1.9K chips left.", AppRunner.textOf(popup.getView(), LowChipsPopup.ID_TV_MESSAGE));
		assertEquals("$3.1K", app.text(GameBoardFragment.ID_TV_PLAYER2_BET_TOTAL));
		app.click(popup.getView().findViewById(LowChipsPopup.ID_IV_OK));
		// Closing the low-chips popup leaves my turn running, so stand is still available.
		assertTrue(app.view(GameBoardFragment.ID_RL_HITTING_BAR).isShown());
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_STAND);
		assertEquals("gameboard_action_status_stand", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
	}

	@Test
	public void splitPlaysBothHandsAndSwitchesPots() throws Exception {
		// Me 8 8, the dealer 10 7; the first hand gets a 10 (18), the second a 9 (17).
		app.server.setNextCards(8, 23, 21, 20, 10, 9);
		placeMyBet();
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 6000);
		assertTrue(app.view(GameBoardFragment.ID_IV_HITTING_BAR_SPLIT).isClickable());
		// Split is offered because both first cards are eights.
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_SPLIT);
		app.advance(500);
		assertEquals("gameboard_action_status_split", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		assertEquals("$100", app.text(GameBoardFragment.ID_TV_SPLIT_PLAYER2_BET_TOTAL));
		// The second hand takes another 100 of my chips: 5,000 - 200 = 4,800. The first hand's
		// next card makes it 18, and the second hand shows only its 8 until its own card comes.
		assertEquals("$4.8K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		assertEquals("18", app.text(GameBoardFragment.ID_TV_PLAYER2_MODE_TOTAL));
		assertEquals("8", app.text(GameBoardFragment.ID_TV_SPLIT_PLAYER2_MODE_TOTAL));

		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 1000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_STAND);
		assertEquals("gameboard_action_status_stand", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		// Standing on the first hand deals the second hand's card: 8 + 9 = 17.
		assertEquals("the second hand plays on", "17", app.text(GameBoardFragment.ID_TV_SPLIT_PLAYER2_MODE_TOTAL));
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 1000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_STAND);
		assertEquals("gameboard_action_status_stand", app.image(GameBoardFragment.ID_IV_SPLIT_PLAYER2_STATUS));

		waitImage(GameBoardFragment.ID_IV_PLAYER2_MODE_BG, "gameboard_win_mode", 5000);
		assertEquals("gameboard_push_mode", app.image(GameBoardFragment.ID_IV_SPLIT_PLAYER2_MODE_BG));
		// 18 beats the dealer's 17 and returns 200, and 17 pushes and returns 100: 4,800 + 300 =
		// 5,100.
		assertEquals("$5.1K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		// The count is read straight from the board's private field, since nothing on screen shows
		// it.
		assertEquals("each of the six cards counts once toward the shuffle", 6,
				AppRunner.field(GameBoardFragment.class, app.screen(), "totalDealtCardCount"));
	}

	@Test
	public void takenInsurancePaysOnTheDealersBlackjack() {
		// Me 10 9, the dealer an ace and a hidden king.
		dealUntilInsurance(10, 1, 9, 13);
		// Insurance is half the 100 bet, 50, so the chips drop to 5,000 - 100 - 50 = 4,850.
		app.click(app.dialog(InsurancePopup.class).getView().findViewById(InsurancePopup.ID_IV_INSURANCE));
		assertEquals("$50", app.text(GameBoardFragment.ID_TV_INSURANCE_PLAYER2_BET_TOTAL));
		assertEquals("gameboard_action_status_insurance_taken", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		assertEquals("$4.85K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));

		// Insurance pays 2 to 1 (+ the 50 back); the hand loses to the blackjack.
		waitImage(GameBoardFragment.ID_IV_DEALER_STATUS, "gameboard_action_status_bj", 4000);
		waitImage(GameBoardFragment.ID_IV_PLAYER2_MODE_BG, "gameboard_loose_mode", 3000);
		// The dealer's ace and king make blackjack, so 19 loses its 100, and the insurance returns
		// 150: 4,850 + 150 = 5,000.
		assertEquals("$5K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
	}

	@Test
	public void insuranceIsRefusedByTheButtonOrWhenTheTurnRunsOut() {
		// Me 10 9, the dealer an ace and a 7: no blackjack.
		dealUntilInsurance(10, 1, 9, 20);
		app.click(app.dialog(InsurancePopup.class).getView().findViewById(InsurancePopup.ID_IV_CANCEL));
		assertEquals("gameboard_action_status_insurance_cancel", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));
		assertFalse("no insurance chips", app.view(GameBoardFragment.ID_TV_INSURANCE_PLAYER2_BET_TOTAL).isShown());
		// Refusing costs nothing beyond the 100 bet: 4,900.
		assertEquals("$4.9K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 3000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_STAND);

		// The next round: no answer. The board refuses at the turn time + 1 s (the server at + 2 s).
		dealUntilInsurance(10, 1, 9, 20);
		// The wait runs past the moment the board refuses by itself, so the popup must be gone and
		// the refused status set.
		app.advance(16500);
		assertNull(app.dialog(InsurancePopup.class));
		assertEquals("gameboard_action_status_insurance_cancel", app.image(GameBoardFragment.ID_IV_PLAYER2_STATUS));

		// The next round the turn runs out while the game is in the background: the popup is gone on return.
		app.waitShown(GameBoardFragment.ID_RL_HITTING_BAR, 3000);
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_STAND);
		dealUntilInsurance(10, 1, 9, 20);
		// The controller for the current activity drives its lifecycle, so the turn runs out while
		// the activity is stopped and the popup is checked after it resumes.
		ActivityController<? extends Activity> hub = app.controllers.get(app.current);
		hub.pause().stop();
		app.advance(16500);
		hub.restart().start().resume();
		app.advance(100);
		assertNull(app.dialog(InsurancePopup.class));
	}

	@Test
	public void insuranceWithTooFewChipsShowsLowChipsAndRefuses() {
		app.server.setNextCards(10, 1, 9, 20);
		// A bet of 3,400 leaves 1,600, less than the 1,700 insurance.
		placeMyBet(GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_4, GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_4,
				GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_4, GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_2,
				GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_1);
		// With too few chips for insurance, the board shows the low-chips popup instead of the
		// insurance popup and sets the refused status itself.
		assertTrue(app.waitFor(6000, new AppRunner.Condition() {
			public boolean holds() {
				return app.dialog(LowChipsPopup.class) != null;
			}
		}));
		assertNull(app.dialog(InsurancePopup.class));
		waitImage(GameBoardFragment.ID_IV_PLAYER2_STATUS, "gameboard_action_status_insurance_cancel", 1000);
		// Only the 3,400 bet was taken: 5,000 - 3,400 = 1,600.
		assertEquals("$1.6K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
	}
}
