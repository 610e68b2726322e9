/*
 * Tests the chip store, GetChipsActivity, from each place that opens it: the lobby, the profile
 * popup and both low-chips popups. Each test logs in as a guest holding 5,000 chips, clicks an
 * opener and then drives the hub and store through their lifecycle by hand with Robolectric
 * controllers. It then checks the packs, the toast and the chip total after buying through
 * Billing, and what the lobby or table shows once the hub is back.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.activities.GetChipsActivity;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.popups.LowChipsBalancePopup;
import com.tormemex.blackjack.popups.LowChipsPopup;
import com.tormemex.blackjack.popups.PlayerProfilePopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.billing.Billing;

/** The chip store (GetChipsActivity): its openers, its packs and buying through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ChipStoreTest {

	private AppRunner app;
	private GamePlayActivity hub;

	@Before
	public void setUp() throws Exception {
		// These static flags are set back to false before each test, so a value left by an earlier
		// test cannot change which popup or store appears.
		LobbyFragment.getChipsAppeared = false;
		GamePlayActivity.isGetChipsActivityAppeared = false;
		app = new AppRunner();
		hub = app.launch();
		app.loginAsGuest();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** The hub pauses, the store it started is built and shows, then the hub stops, as on a device. */
	private GetChipsActivity enterStore() throws Exception {
		// The hub pauses before the store is built and stops after it, matching the order of a
		// real activity switch.
		app.controllers.get(hub).pause();
		assertTrue("the store starts", app.followStartedActivity() instanceof GetChipsActivity);
		app.controllers.get(hub).stop();
		// followStartedActivity has made the store current.
		return (GetChipsActivity) app.current;
	}

	/** The store's close button, then the store pauses, the hub comes back and the store goes. */
	private void leaveStore(GetChipsActivity store) {
		app.click(store.findViewById(GetChipsActivity.ID_IV_CLOSE));
		// The close button finishes the store; the lifecycle steps below only happen because the
		// test drives them.
		assertTrue(store.isFinishing());
		app.controllers.get(store).pause();
		app.controllers.get(hub).restart().resume();
		app.controllers.get(store).stop().destroy();
		// Nothing switches back on its own, so the hub is made current again for app.screen and
		// app.dialog.
		app.current = hub;
		app.advance(300);
	}

	private String credit() {
		return AppRunner.textOf(app.screen().getView(), LobbyFragment.ID_TV_CREDIT);
	}

	@Test
	public void theLobbyOpensTheSixPacksAndAnUnpaidPurchaseChangesNothing() throws Exception {
		app.click(LobbyFragment.ID_IV_GET_CHIPS);
		GetChipsActivity store = enterStore();
		String[] packs = { "10,000 Chips\n$2.99", "25,000 Chips\n$4.99", "75,000 Chips\n$9.99",
				"250,000 Chips\n$19.99", "900,000 Chips\n$49.99", "2,500,000 Chips\n$99.99" };
		View screen = store.getWindow().getDecorView();
		for (int i = 0; i < packs.length; i++) {
			// Pack labels and buy buttons use ids that run on from the first one, one per pack.
			assertEquals(packs[i], AppRunner.textOf(screen, GetChipsActivity.ID_TV_PACK_FIRST + i));
			assertTrue(screen.findViewById(GetChipsActivity.ID_IV_BUY_FIRST + i).isShown());
		}

		// The last pack, with no payment arranged, so Billing does not complete the purchase.
		app.click(store.findViewById(GetChipsActivity.ID_IV_BUY_FIRST + 5));
		assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
		// The balance and purchase flag keep the guest's starting values.
		assertEquals(5000.0, GamePlayActivity.sfsUserData.getTotalChips(), 0.0);
		assertFalse(GamePlayActivity.sfsUserData.isEverPurchased());

		leaveStore(store);
		assertEquals("Credits:$5,000", credit());
	}

	@Test
	public void aPaidPurchaseCreditsThePackAndTheLobbyShowsIt() throws Exception {
		app.click(LobbyFragment.ID_RL_PROFILE);
		PlayerProfilePopup profile = app.dialog(PlayerProfilePopup.class);
		assertNotNull(profile);
		app.click(profile.getView().findViewById(PlayerProfilePopup.ID_GET_CHIPS));
		GetChipsActivity store = enterStore();

		// Only the next purchase is paid.
		Billing.payNextPurchase();
		app.click(store.findViewById(GetChipsActivity.ID_IV_BUY_FIRST + 1));
		assertEquals("Thank you! Your chips are on their way.", ShadowToast.getTextOfLatestToast());
		// The second pack adds 25,000 to the 5,000 start: 30,000.
		assertEquals(30000.0, GamePlayActivity.sfsUserData.getTotalChips(), 0.0);
		assertTrue(GamePlayActivity.sfsUserData.isEverPurchased());

		leaveStore(store);
		assertEquals("Credits:$30,000", credit());
		// Opening the store from the profile popup also closes that popup.
		assertTrue("the profile popup closed", app.dialog(PlayerProfilePopup.class) == null);
	}

	@Test
	public void theLowChipsPopupsOpenTheStore() throws Exception {
		// The lobby: a table type whose minimum is above the guest's 5,000 chips.
		for (int i = 0; i < 3; i++) {
			app.click(LobbyFragment.ID_IV_MODE_RIGHT_STEP);
		}
		app.click(LobbyFragment.ID_IV_SELECT_TABLE);
		LowChipsBalancePopup lowBalance = app.dialog(LowChipsBalancePopup.class);
		assertNotNull("the low balance popup shows", lowBalance);
		app.click(lowBalance.getView().findViewById(LowChipsBalancePopup.ID_IV_INAPP));
		leaveStore(enterStore());
		assertTrue(app.dialog(LowChipsBalancePopup.class) == null);

		// The table: a bet above the balance.
		app.click(LobbyFragment.ID_IV_PLAY);
		// A one-slot array lets the anonymous Condition hand the found chip view back to the test.
		final View[] chip = new View[1];
		// Up to ten seconds for the table to reach betting and make this chip clickable.
		assertTrue("my bet is asked", app.waitFor(10000, new AppRunner.Condition() {
			public boolean holds() {
				if (!(app.screen() instanceof GameBoardFragment) || app.screen().getView() == null) {
					return false;
				}
				chip[0] = app.screen().getView().findViewById(GameBoardFragment.ID_IV_BETTING_BAR_CHIPS_5);
				return chip[0] != null && chip[0].isShown() && chip[0].isClickable();
			}
		}));
		// Two clicks on the chip take the bet past the balance, which brings up the LowChipsPopup.
		app.click(chip[0]);
		app.click(chip[0]);
		LowChipsPopup lowChips = app.dialog(LowChipsPopup.class);
		assertNotNull("the low chips popup shows", lowChips);
		app.click(lowChips.getView().findViewById(LowChipsPopup.ID_IV_INAPP));
		// Set when the popup opened the store.
		assertTrue(GamePlayActivity.isGetChipsActivityAppeared);
		leaveStore(enterStore());
		// Back at the table the flag is cleared, so the table can prompt for chips again.
		assertFalse("the table prompts for chips again", GamePlayActivity.isGetChipsActivityAppeared);
	}
}
