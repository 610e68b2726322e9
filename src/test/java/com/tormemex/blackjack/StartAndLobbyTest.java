/*
 * Walks the app from launch through guest login, Play Now and back out of the table and the game,
 * checking each screen through the AppRunner, which launches the app before every test and closes
 * it after.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.fragment.LoginScreenFragment;
import com.tormemex.blackjack.popups.QuitGamePopup;

import sfs2x.client.SmartFox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start, a guest's login, Play Now, leaving the table and leaving the game, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class StartAndLobbyTest {

	private AppRunner app;

	@Before
	public void setUp() throws Exception {
		app = new AppRunner();
		app.launch();
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void startReachesTheLoginScreen() {
		assertTrue(app.screen() instanceof LoginScreenFragment);
		// Views with ids 1 and 2 must both be showing on the login screen.
		assertTrue(app.screen().getView().findViewById(1).isShown());
		assertTrue(app.screen().getView().findViewById(2).isShown());
	}

	@Test
	public void guestLoginShowsTheLobbyWithNameAndCredits() {
		app.loginAsGuest();
		assertTrue(AppRunner.textOf(app.screen().getView(), LobbyFragment.ID_TV_PROFILE_NAME).startsWith("GUEST#"));
		// A guest starts with 5000 credits, shown with a grouping separator.
		assertEquals("Credits:$5,000", AppRunner.textOf(app.screen().getView(), LobbyFragment.ID_TV_CREDIT));
	}

	@Test
	public void playNowSeatsThePlayerAndLeavingReturnsToTheLobby() {
		app.loginAsGuest();
		app.click(LobbyFragment.ID_IV_PLAY);
		// The board counts as ready only once its chat data is set, and the player must then be
		// seated rather than a spectator.
		assertTrue("board shows", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof GameBoardFragment && ((GameBoardFragment) app.screen()).chatData != null;
			}
		}));
		assertTrue(!app.hub().sfsClient.getMySelf().isSpectator());

		// Home asks to quit, and confirming must return to the lobby within 3000 ms.
		app.click(GameBoardFragment.ID_IV_GENERAL_BUTTON_HOME);
		QuitGamePopup quit = app.dialog(QuitGamePopup.class);
		assertNotNull(quit);
		app.click(quit.getView().findViewById(QuitGamePopup.ID_IV_OK));
		assertTrue("lobby shows again", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
	}

	@Test
	public void backEndsTheSessionSoTheSeatIsFreedAndTheNextStartLogsInAgain() throws Exception {
		app.playNow();
		// A second client, b, joins the same room by name, so the room lists two players.
		SmartFox other = app.otherPlayer("b", app.hub().sfsClient.getLastJoinedRoom().getName());
		assertEquals(2, other.getLastJoinedRoom().getPlayerList().size());

		// Back must finish the activity. Its lifecycle is then driven to destroy by hand, and 500
		// ms more must leave one player in the room.
		app.hub().onBackPressed();
		assertTrue(app.hub().isFinishing());
		app.controllers.get(app.hub()).pause().stop().destroy();
		app.advance(500);
		assertEquals("the seat is freed", 1, other.getLastJoinedRoom().getPlayerList().size());

		// A second launch on the same runner must go through guest login again, because the
		// session has ended.
		app.launch();
		app.loginAsGuest();
	}
}
