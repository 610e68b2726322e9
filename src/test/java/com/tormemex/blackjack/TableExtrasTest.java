package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.fragment.LoginScreenFragment;
import com.tormemex.blackjack.helper.GameSessionStatistic;
import com.tormemex.blackjack.popups.ChatPopup;
import com.tormemex.blackjack.popups.GiftPopup;
import com.tormemex.blackjack.popups.PlayerProfilePopup;
import com.tormemex.blackjack.popups.QuitGamePopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;
import standin.ads.InterstitialAd;

/**
 * Chat, gifts, another player's profile and the in-game ads at the table, through the board's own
 * views against the stand-in server, with other players as second SmartFox clients. Seat views: I
 * sit on the lowest (layout PLAYER2 ids); b, who came first, on the PLAYER1 ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class TableExtrasTest {

	/** The table Play Now picks for a new guest's 5,000 chips. */
	private static final String TABLE = "Amateur 3";
	/** The stand-in server's gift images: its ext.giftUrl, then the gift id and ".png". */
	private static final String GIFTS = "http://127.0.0.1/gifts/";

	private AppRunner app;

	@Before
	public void setUp() throws Exception {
		// Both counters are static and outlive a test in the same JVM. Reset them first so won
		// hands and shown ads don't carry into the next test.
		GameSessionStatistic.getInstance().initialize();
		InterstitialAd.resetShownCount();
		app = new AppRunner();
		app.launch();
	}

	@After
	public void tearDown() {
		app.close();
	}

	private void say(SmartFox client, String message) {
		ISFSObject params = new SFSObject();
		params.putUtfString("ext.chatMsg", message);
		client.send(new ExtensionRequest("ext.chat", params));
		// 300 ms lets the message go to the server and come back to my board.
		app.advance(300);
	}

	/** The chat list's rows: each text and its colour. */
	private String rows(ChatPopup chat) {
		// Only the rows laid out are children, and each row's first child is its text. The colour
		// prints as ARGB, e.g. #ff87cef9.
		ListView list = (ListView) chat.getView().findViewById(ChatPopup.ID_LIST_VIEW);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
			rows.append(row.getText()).append(String.format(" #%08x;", row.getCurrentTextColor()));
		}
		return rows.toString();
	}

	/** The URL the image loader was last handed for this view (its key ends with the size). */
	private static String loaderUrl(View root, int id) {
		String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) root.findViewById(id));
		// Null when the loader was never handed this view. Otherwise everything before the last
		// '_' is kept, so "<url>_<size>" gives "<url>".
		return key == null ? null : key.substring(0, key.lastIndexOf('_'));
	}

	/** A gift popup cell: its price label; its click selects it. */
	private static View cell(GiftPopup popup, int page, int index) {
		ViewGroup pager = (ViewGroup) popup.getView().findViewById(GiftPopup.ID_VIEW_PAGER);
		// The pager's child at the page index holds that tab's cells, in catalogue order.
		return ((ViewGroup) pager.getChildAt(page)).getChildAt(index);
	}

	private static String price(View cell) {
		// The cell's first text is its price label.
		return AppRunner.texts(cell).get(0);
	}

	private GiftPopup openGifts(int giftIcon) {
		app.click(giftIcon);
		GiftPopup popup = app.dialog(GiftPopup.class);
		assertNotNull(popup);
		return popup;
	}

	@Test
	public void chatReachesTheRoomInTheSendersColourAndTheBannerWhenClosed() {
		SmartFox b = app.otherPlayer("b", TABLE);
		app.playNow();
		app.click(GameBoardFragment.ID_IV_GENERAL_BUTTON_CHAT);
		ChatPopup chat = app.dialog(ChatPopup.class);
		((EditText) chat.getView().findViewById(ChatPopup.ID_EDIT_TEXT)).setText("hello");
		app.click(chat.getView().findViewById(ChatPopup.ID_IV_SEND));
		say(b, "hi");
		// Seat 2 "0.53 0.81 0.98 1", seat 1 "1 0.84 0 1".
		assertEquals("GUEST#2: hello #ff87cef9;GUEST#1: hi #ffffd600;", rows(chat));
		// Sending clears the input field.
		assertEquals("", ((EditText) chat.getView().findViewById(ChatPopup.ID_EDIT_TEXT)).getText().toString());

		app.click(chat.getView().findViewById(0));
		assertNull(app.dialog(ChatPopup.class));
		say(b, "bye");
		assertTrue(app.view(GameBoardFragment.ID_TV_CHAT_NOTIFICATION).isShown());
		assertEquals("GUEST#1: bye", app.text(GameBoardFragment.ID_TV_CHAT_NOTIFICATION));
		// The extra 500 ms past the banner's 10 s keeps the check off the exact moment it hides.
		app.advance(10500);
		assertFalse("the banner leaves after 10 s", app.view(GameBoardFragment.ID_TV_CHAT_NOTIFICATION).isShown());
		app.click(GameBoardFragment.ID_IV_GENERAL_BUTTON_CHAT);
		assertTrue("the popup keeps the history", rows(app.dialog(ChatPopup.class)).endsWith("GUEST#1: bye #ffffd600;"));

		// A configuration change starts the game again at the login screen, with no chat of the old table.
		Bundle state = new Bundle();
		// This runs the lifecycle a configuration change would, saving into the bundle that the
		// new activity is then built from.
		app.controllers.get(app.current).pause().stop().saveInstanceState(state).destroy();
		app.current = Robolectric.buildActivity(GamePlayActivity.class).setup(state).get();
		app.advance(2000);
		assertTrue(app.screen() instanceof LoginScreenFragment);
		assertNull(app.dialog(ChatPopup.class));
	}

	@Test
	public void aSpectatorIsToldToTakeASeatAndSendsNothing() {
		app.click(2);
		assertTrue(app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
		// b, c and d fill Amateur 1, the lobby's front table: I join it as a spectator.
		app.otherPlayer("b", "Amateur 1");
		app.otherPlayer("c", "Amateur 1");
		app.otherPlayer("d", "Amateur 1");
		app.click(LobbyFragment.ID_IV_SELECT_TABLE);
		assertTrue(app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				// A non-null chatData marks the board as set up for the room it joined.
				return app.screen() instanceof GameBoardFragment && ((GameBoardFragment) app.screen()).chatData != null;
			}
		}));
		assertTrue(app.hub().sfsClient.getMySelf().isSpectator());
		app.click(GameBoardFragment.ID_IV_GENERAL_BUTTON_CHAT);
		ChatPopup chat = app.dialog(ChatPopup.class);
		((EditText) chat.getView().findViewById(ChatPopup.ID_EDIT_TEXT)).setText("hello");
		app.click(chat.getView().findViewById(ChatPopup.ID_IV_SEND));
		assertEquals("You must be player to start chatting.", ShadowToast.getTextOfLatestToast());
		assertEquals("nothing reached the room", 0, ((GameBoardFragment) app.screen()).chatData.size());
	}

	@Test
	public void aBoughtGiftCostsItsPriceAndGoesToTheSeatForEveryone() {
		SmartFox b = app.otherPlayer("b", TABLE);
		app.playNow();
		// The PLAYER1 icon is b's seat, so the gift is for b.
		GiftPopup popup = openGifts(GameBoardFragment.ID_IV_PLAYER1_PROFILE_GIFT_IMAGE);
		// The catalogue's first half on the first tab, the second half on the second.
		assertEquals(Arrays.asList("$100", "$250", "$500", "$1K"), Arrays.asList(price(cell(popup, 0, 0)),
				price(cell(popup, 0, 1)), price(cell(popup, 0, 2)), price(cell(popup, 0, 3))));
		// Four cells a tab.
		assertEquals(4, ((ViewGroup) cell(popup, 0, 0).getParent()).getChildCount());
		assertEquals("the cell's picture (id 100)", GIFTS + "1.png", loaderUrl(cell(popup, 0, 0), 100));
		app.click(popup.getView().findViewById(GiftPopup.ID_TAB_DRINKS_AND_PARTY));
		// The selected tab turns disabled.
		assertFalse(popup.getView().findViewById(GiftPopup.ID_TAB_DRINKS_AND_PARTY).isEnabled());
		assertEquals("$50", price(cell(popup, 1, 0)));
		assertEquals("$750", price(cell(popup, 1, 3)));
		// This is the second tab's second cell, gift 6, as the URL below shows. The first tab
		// holds ids 1 to 4. It costs 150: 5,000 − 150 = 4,850, shown as "$4.85K".
		app.click(cell(popup, 1, 1));
		app.click(popup.getView().findViewById(GiftPopup.ID_BUY_GIFT_BUTTON));
		assertNull("the popup closes", app.dialog(GiftPopup.class));
		assertEquals("$4.85K", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
		// The gift flies from my seat to b's, whose gift icon then shows it.
		assertEquals(GIFTS + "6.png", loaderUrl(app.screen().getView(), GameBoardFragment.ID_IV_PLAYER2_PROFILE_GIFT_IMAGE_TO_MOVE));

		// b buys me one: my board shows it leaving b's seat, and b's chips.
		ISFSObject buy = new SFSObject();
		// userId names the receiver, here me.
		buy.putUtfString("userId", app.hub().sfsClient.getMySelf().getName());
		buy.putInt("ext.giftId", 4);
		buy.putInt("ext.giftPrice", 1000);
		app.send(b, "ext.gift", "ext.buyGift", buy);
		app.advance(300);
		assertEquals(GIFTS + "4.png", loaderUrl(app.screen().getView(), GameBoardFragment.ID_IV_PLAYER1_PROFILE_GIFT_IMAGE_TO_MOVE));
		// b's chips: 5,000 − 1,000 = 4,000, shown as "$4K".
		assertEquals("$4K", app.text(GameBoardFragment.ID_TV_PLAYER1_PROFILE_AMOUNT));
	}

	@Test
	public void aGiftIsRefusedForTooFewChipsOrWhenTheServerSaysNo() {
		SmartFox b = app.otherPlayer("b", TABLE);
		app.playNow();
		// With 200 chips the $250 gift in the next cell is beyond my balance. The $100 one is
		// still within it.
		app.server.setUserVariable(app.hub().sfsClient.getMySelf().getName(), "uv.totalChips", Double.valueOf(200));
		app.advance(100);
		GiftPopup popup = openGifts(GameBoardFragment.ID_IV_PLAYER1_PROFILE_GIFT_IMAGE);
		app.click(cell(popup, 0, 1));
		app.click(popup.getView().findViewById(GiftPopup.ID_BUY_GIFT_BUTTON));
		assertEquals("You don't have enough balance to Buy this Gift.", ShadowToast.getTextOfLatestToast());
		// A refusal for the balance keeps the popup open.
		assertNotNull(app.dialog(GiftPopup.class));
		assertEquals("$200", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));

		// b leaves before the $100 gift is bought: the server refuses, the button works again.
		app.click(cell(popup, 0, 0));
		// b leaves after the gift is selected, so the purchase has no receiver when it reaches the
		// server.
		b.disconnect();
		app.advance(100);
		app.click(popup.getView().findViewById(GiftPopup.ID_BUY_GIFT_BUTTON));
		assertTrue(popup.getView().findViewById(GiftPopup.ID_BUY_GIFT_BUTTON).isClickable());
		// The toast comes 3 s later, also when the popup was closed before.
		app.click(popup.getView().findViewById(0));
		app.advance(3000);
		assertEquals("Something went wrong while purchasing Gift. Try later!", ShadowToast.getTextOfLatestToast());
		// A refused purchase takes no chips.
		assertEquals("$200", app.text(GameBoardFragment.ID_TV_PLAYER2_PROFILE_AMOUNT));
	}

	@Test
	public void aTakenSeatsPictureOpensThatPlayersProfileFromTheServer() {
		app.otherPlayer("b", TABLE);
		app.playNow();
		// b's name on the server is in lower case; the board shows it as "GUEST#1".
		String b = "guest#1";
		app.server.setUserVariable(b, "uv.handsPlayed", Integer.valueOf(8));
		app.server.setUserVariable(b, "uv.handsWon", Integer.valueOf(3));
		app.server.setUserVariable(b, "uv.bigPotWon", Integer.valueOf(1500));
		app.server.setUserVariable(b, "uv.level", Integer.valueOf(4));
		app.server.setUserVariable(b, "uv.levelBar", Integer.valueOf(60));
		app.server.setUserVariable(b, "uv.giftId", GIFTS + "3.png");
		app.advance(100);

		app.click(GameBoardFragment.ID_RL_PLAYER3_PROFILE);
		// Seat 3 is empty in this test.
		assertNull("an empty seat has no profile", app.dialog(PlayerProfilePopup.class));
		app.click(GameBoardFragment.ID_RL_PLAYER1_PROFILE);
		// One second for the profile request to come back from the server.
		app.advance(1000);
		View profile = app.dialog(PlayerProfilePopup.class).getView();
		// The win rate is 3 of 8 = 37.5%, shown as "37%", so the fraction is dropped.
		assertEquals(Arrays.asList("GUEST#1", "$5K", "$1.5K", "8", "3", "37%", "4"), AppRunner.texts(profile));
		assertEquals(60, ((ProgressBar) profile.findViewById(PlayerProfilePopup.ID_PROGRESS_BAR)).getProgress());
		assertEquals(GIFTS + "3.png", loaderUrl(profile, PlayerProfilePopup.ID_IV_GIFT_IMAGE));
	}

	/** The won hands since the last ad as the game stored them. */
	private int storedHandsWon() {
		// 0 when the game has stored nothing yet.
		return app.hub().getSharedPreferences("prefs", 0).getInt("hands_won_since_last_adv", 0);
	}

	/** Me 10 10 against the dealer's 10 7: I stand and win. */
	private void winAHand() {
		// Deal order with me alone: me 10, dealer 23, me 36, dealer 20. That gives me 20 against
		// the dealer's 17.
		app.server.setNextCards(10, 23, 36, 20);
		final View bettingBar = app.view(GameBoardFragment.ID_RL_BETTING_BAR);
		// Up to 20 s covers the wait between rounds before my betting turn.
		assertTrue(app.waitFor(20000, new AppRunner.Condition() {
			public boolean holds() {
				return bettingBar.isShown();
			}
		}));
		app.click(GameBoardFragment.ID_IV_BETTING_BAR_BET_DONE);
		assertTrue(app.waitFor(6000, new AppRunner.Condition() {
			public boolean holds() {
				return app.view(GameBoardFragment.ID_RL_HITTING_BAR).isShown();
			}
		}));
		app.click(GameBoardFragment.ID_IV_HITTING_BAR_STAND);
		assertTrue(app.waitFor(5000, new AppRunner.Condition() {
			public boolean holds() {
				return "gameboard_win_mode".equals(app.image(GameBoardFragment.ID_IV_PLAYER2_MODE_BG));
			}
		}));
	}

	/** The user leaves the app with the home button and comes back. */
	private void homeAndBack() {
		// The lifecycle calls go straight to the hub activity, as a trip to the home screen would
		// make them.
		Instrumentation instrumentation = new Instrumentation();
		GamePlayActivity hub = app.hub();
		instrumentation.callActivityOnPause(hub);
		instrumentation.callActivityOnStop(hub);
		instrumentation.callActivityOnRestart(hub);
		instrumentation.callActivityOnStart(hub);
		instrumentation.callActivityOnResume(hub);
		app.advance(100);
	}

	@Test
	public void theAdShowsAfterTheLoginsNumberOfWonHandsCountedOnceAcrossStops() {
		// advInGameFq 2: the ad needs two won hands.
		app.server.getConfig().putInt("advInGameFq", 2);
		app.playNow();
		winAHand();
		// One win is below the login's 2.
		assertEquals(0, InterstitialAd.getShownCount());
		// The round ends (gameOver), so the table is idle when I come back to it (a seat taken in a
		// running round gets the round so far, with this seat's win, as its own).
		app.advance(4000);
		// The board stores the hand when it stops, once however often it stops.
		homeAndBack();
		homeAndBack();
		assertEquals(1, storedHandsWon());

		// A new session at a table: the stored hand counts with the next one.
		app.click(GameBoardFragment.ID_IV_GENERAL_BUTTON_HOME);
		app.click(app.dialog(QuitGamePopup.class).getView().findViewById(QuitGamePopup.ID_IV_OK));
		assertTrue(app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
		app.click(LobbyFragment.ID_IV_PLAY);
		assertTrue(app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof GameBoardFragment && ((GameBoardFragment) app.screen()).chatData != null;
			}
		}));
		winAHand();
		// The stored hand plus this win makes 2, the login's frequency.
		assertEquals(1, InterstitialAd.getShownCount());
		assertTrue(InterstitialAd.getLastDialog().isShowing());
		assertEquals("the count starts again", 0, storedHandsWon());
		// The in-memory session count is reset along with the stored one.
		assertEquals(0, GameSessionStatistic.getInstance().handsWonForAds);
	}
}
