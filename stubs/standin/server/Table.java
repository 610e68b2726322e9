/*
 * Stand-in game server (see GameServer): one game room, written for this project from the game's
 * handlers (fragment/GameBoardFragment) and ../shared/PROTOCOL.md, not the vendor's code. Three
 * seats (player ids 1..3), any number of spectators, and the blackjack round, played from a
 * shuffled two-deck shoe with plain rules: the dealer stands on all 17s, blackjack pays 3 to 2,
 * insurance 2 to 1, double on the first two cards, one split of a pair (same value).
 *
 * The round, as ext.game messages to the room (each also kept for a spectator's ext.specData):
 * countdown "3", "2", "1", "Go" a second apart; per seat: rv.whoseTurn, bettingRound, then placeBet
 * or skip (a seat below the table minimum gets ext.misc miscChips and is skipped); the user
 * variables uv.splited, uv.activePot, uv.canSplit, then dealCard; if the dealer shows an ace, per
 * player promptInsurance and insuranceTaken; insurancePayout for the insured once the dealer's
 * blackjack is known; per player (a blackjack gets stopHit at once): rv.whoseTurn, hit, then
 * placeHit and continueHit or stopHit, a double as placeBet, placeHit, stopHit, a split as split,
 * placeHit, ..., stopHit, then switchPot, placeHit, ..., stopHit; the dealer's placeHit -1 cards
 * and stopHit -1; per player win; gameOver; the next round.
 * A turn not answered within sp seconds plus TURN_GRACE ends as the client's own timer would end it
 * (the client's timer fires at sp + 1): betting is skipped and the seat becomes a spectator, a turn
 * stands, insurance is refused.
 */
package standin.server;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.GameServer.Session;

class Table extends GameServer.Room {

	/** From a seated player at an idle table, or from gameOver, to the countdown. */
	static final int ROUND_PAUSE = 3000;
	/** Between the steps of a round: betting to dealing, one player to the next, dealer cards. */
	static final int STEP = 1000;
	/** From dealCard to the first insurance prompt or turn. */
	static final int DEAL_PAUSE = 2000;
	/** From the last ext.win to ext.gameOver. */
	static final int RESULT_PAUSE = 3000;
	static final int TURN_GRACE = 2;

	private static final int IDLE = 0, STARTING = 1, BETTING = 2, PLAYING = 3;
	private static final int PRE_BLACKJACK = 1, POST_BLACKJACK = 2, STAND = 4, BUST = 5;
	private static final int WIN = 1, LOSS = 2, PUSH = 3, WIN_BUST = 4, BLACKJACK = 5;

	private static class Hand {
		final List<Integer> cards = new ArrayList<Integer>();
		long bet;
	}

	/** A player who bet in this round. */
	private static class Bettor {
		final Session user;
		final int playerId;
		final Hand[] hands = { new Hand(), null };
		int active;
		boolean insured;
		long insurance;
		/** Left the seat during the round: the bet is lost. */
		boolean gone;

		Bettor(Session user) {
			this.user = user;
			this.playerId = user.playerId;
		}

		Hand hand() {
			return hands[active];
		}

		boolean natural() {
			return hands[1] == null && hands[0].cards.size() == 2 && sum(hands[0].cards) == 21;
		}
	}

	private final GameServer server;
	final String tp;
	final int mn, mx, sp;

	private final List<Integer> shoe = new ArrayList<Integer>();
	private final List<Bettor> bettors = new ArrayList<Bettor>();
	private final List<Integer> dealer = new ArrayList<Integer>();
	private ISFSArray log = new SFSArray();
	private int phase = IDLE;

	private Session turnUser;
	private int turnPlayerId;
	/** "bet", "insurance" or "hit" */
	private String turnKind;
	private final Runnable turnTimeout = new Runnable() {
		@Override
		public void run() {
			timedOut();
		}
	};

	Table(GameServer server, int id, String name, String tp, int mn, int mx, String chips, int sp) {
		super(id, name);
		this.server = server;
		this.tp = tp;
		this.mn = mn;
		this.mx = mx;
		this.sp = sp;
		vars.put("mn", Integer.valueOf(mn));
		vars.put("mx", Integer.valueOf(mx));
		vars.put("chips", chips);
		vars.put("sp", Integer.valueOf(sp));
		vars.put("rv.whoseTurn", Integer.valueOf(0));
	}

	// ---- seats ----

	/** The lowest free player id, 0 when the three seats are taken. */
	int freeSeat() {
		for (int playerId = 1; playerId <= 3; playerId++) {
			if (seatedAt(playerId) == null) {
				return playerId;
			}
		}
		return 0;
	}

	private Session seatedAt(int playerId) {
		for (Session user : users) {
			if (user.playerId == playerId) {
				return user;
			}
		}
		return null;
	}

	/** A user came in: the round so far if one is running, and a round if none is. */
	void joined(Session user) {
		if (phase >= BETTING) {
			ISFSArray copy = new SFSArray();
			for (int i = 0; i < log.size(); i++) {
				copy.addSFSObject(log.getSFSObject(i));
			}
			ISFSObject o = new SFSObject();
			o.putUtfString("ext.cmdType", "ext.specData");
			o.putSFSArray("ext.specData", copy);
			o.putInt("playerId", turnUser != null ? turnPlayerId : 0);
			server.sendExt(user, "ext.game", o, this);
		}
		maybeStart();
	}

	/** A player left the seat (left the room or became a spectator). */
	void playerGone(Session user) {
		for (Bettor b : bettors) {
			if (b.user == user) {
				b.gone = true;
			}
		}
		if (user == turnUser) {
			String kind = turnKind;
			int playerId = turnPlayerId;
			endTurn();
			if ("bet".equals(kind)) {
				nextBet(playerId);
			} else if ("insurance".equals(kind)) {
				nextInsurance(playerId);
			} else {
				nextPlayer(playerId);
			}
		}
	}

	// ---- requests of a player ----

	void request(Session user, String type, ISFSObject p) {
		if (user != turnUser) {
			return;
		}
		if ("bet".equals(turnKind)) {
			if ("ext.placeBet".equals(type)) {
				Long amount = p.getLong("uv.betAmount");
				if (amount != null) {
					bet(user, amount.longValue());
				}
			} else if ("ext.skip".equals(type)) {
				skip(user, false);
			}
		} else if ("insurance".equals(turnKind)) {
			if ("ext.insuranceTaken".equals(type)) {
				insurance(user, Boolean.TRUE.equals(p.getBool("uv.insured")));
			}
		} else if ("hit".equals(turnKind)) {
			Bettor b = bettorOf(user);
			if ("ext.hit".equals(type)) {
				hit(b);
			} else if ("ext.stand".equals(type)) {
				handDone(b, STAND);
			} else if ("ext.double".equals(type)) {
				doubleDown(b);
			} else if ("ext.split".equals(type)) {
				split(b);
			}
		}
	}

	private void timedOut() {
		Session user = turnUser;
		if ("bet".equals(turnKind)) {
			skip(user, true);
		} else if ("insurance".equals(turnKind)) {
			insurance(user, false);
		} else if ("hit".equals(turnKind)) {
			handDone(bettorOf(user), STAND);
		}
	}

	private void startTurn(Session user, String kind) {
		turnUser = user;
		turnPlayerId = user.playerId;
		turnKind = kind;
		server.handler.removeCallbacks(turnTimeout);
		server.handler.postDelayed(turnTimeout, (sp + TURN_GRACE) * 1000L);
	}

	private void endTurn() {
		turnUser = null;
		turnKind = null;
		server.handler.removeCallbacks(turnTimeout);
	}

	// ---- the round ----

	void maybeStart() {
		if (phase != IDLE || seatedAt(1) == null && seatedAt(2) == null && seatedAt(3) == null) {
			return;
		}
		phase = STARTING;
		later(ROUND_PAUSE, new Runnable() {
			@Override
			public void run() {
				countdown();
			}
		});
	}

	private void countdown() {
		log = new SFSArray();
		bettors.clear();
		dealer.clear();
		final String[] counts = { "3", "2", "1", "Go" };
		for (int i = 0; i < counts.length; i++) {
			final String count = counts[i];
			later(i * 1000, new Runnable() {
				@Override
				public void run() {
					ISFSObject o = command("ext.countdown");
					o.putUtfString("ext.countdown", count);
					send(o);
				}
			});
		}
		later(counts.length * 1000, new Runnable() {
			@Override
			public void run() {
				phase = BETTING;
				nextBet(0);
			}
		});
	}

	/** The betting turn of the next seat after the given player id, or the deal. */
	private void nextBet(int after) {
		for (int playerId = after + 1; playerId <= 3; playerId++) {
			Session user = seatedAt(playerId);
			if (user == null) {
				continue;
			}
			if (GameServer.chips(user.account) < mn) {
				ISFSObject prompt = new SFSObject();
				prompt.putUtfString("ext.cmdType", "ext.miscChips");
				prompt.putInt("ext.playerId", playerId);
				prompt.putLong("uv.totalChips", (long) GameServer.chips(user.account));
				server.sendExt(user, "ext.misc", prompt, null);
				ISFSObject o = command("ext.skip");
				o.putInt("ext.playerId", playerId);
				send(o);
				continue;
			}
			server.setRoomVars(this, "rv.whoseTurn", Integer.valueOf(playerId));
			ISFSObject o = command("ext.bettingRound");
			o.putInt("rv.whoseTurn", playerId);
			send(o);
			startTurn(user, "bet");
			return;
		}
		if (live().isEmpty()) {
			gameOver();
		} else {
			later(STEP, new Runnable() {
				@Override
				public void run() {
					deal();
				}
			});
		}
	}

	/** The client checks the limits and the balance; a bet outside them is ignored. */
	private void bet(Session user, long amount) {
		if (amount < mn || amount > mx || amount > GameServer.chips(user.account)) {
			return;
		}
		endTurn();
		Bettor b = new Bettor(user);
		b.hands[0].bet = amount;
		bettors.add(b);
		server.setUserVars(user, "uv.totalChips", Double.valueOf(GameServer.chips(user.account) - amount));
		ISFSObject o = command("ext.placeBet");
		o.putInt("ext.playerId", b.playerId);
		o.putLong("uv.betAmount", amount);
		o.putLong("uv.totalChips", (long) GameServer.chips(user.account));
		send(o);
		nextBet(b.playerId);
	}

	/** automatic: the turn timed out, and the seat becomes a spectator. */
	private void skip(Session user, boolean automatic) {
		int playerId = user.playerId;
		endTurn();
		ISFSObject o = command("ext.skip");
		o.putInt("ext.playerId", playerId);
		send(o);
		if (automatic) {
			server.toSpectator(user);
		}
		nextBet(playerId);
	}

	private void deal() {
		phase = PLAYING;
		List<Bettor> live = live();
		if (live.isEmpty()) {
			gameOver();
			return;
		}
		for (int round = 0; round < 2; round++) {
			for (Bettor b : live) {
				b.hands[0].cards.add(draw());
			}
			dealer.add(draw());
		}
		ISFSArray initCards = new SFSArray();
		for (Bettor b : live) {
			List<Integer> cards = b.hands[0].cards;
			server.setUserVars(b.user, "uv.splited", Boolean.FALSE, "uv.activePot", Integer.valueOf(1), "uv.canSplit",
					Boolean.valueOf(value(cards.get(0)) == value(cards.get(1))
							&& GameServer.chips(b.user.account) >= b.hands[0].bet));
			initCards.addSFSObject(initialCards(b.playerId, cards));
		}
		initCards.addSFSObject(initialCards(-1, dealer));
		ISFSObject o = command("ext.dealCard");
		o.putSFSArray("uv.initCards", initCards);
		send(o);
		later(DEAL_PAUSE, new Runnable() {
			@Override
			public void run() {
				if (value(dealer.get(0)) == 11) {
					nextInsurance(0);
				} else {
					peek();
				}
			}
		});
	}

	private static ISFSObject initialCards(int playerId, List<Integer> cards) {
		ISFSObject o = new SFSObject();
		o.putInt("playerId", playerId);
		ISFSArray two = new SFSArray();
		two.addInt(cards.get(0));
		two.addInt(cards.get(1));
		o.putSFSArray("uv.cards", two);
		o.putInt("uv.firstCardValue", value(cards.get(0)));
		o.putInt("uv.cardsSUM", sum(cards));
		return o;
	}

	private void nextInsurance(int after) {
		for (Bettor b : live()) {
			if (b.playerId > after) {
				ISFSObject o = command("ext.promptInsurance");
				o.putInt("ext.playerId", b.playerId);
				send(o);
				startTurn(b.user, "insurance");
				return;
			}
		}
		later(STEP, new Runnable() {
			@Override
			public void run() {
				peek();
			}
		});
	}

	/** Half the bet, when the player takes it and has the chips. */
	private void insurance(Session user, boolean take) {
		Bettor b = bettorOf(user);
		endTurn();
		long amount = b.hands[0].bet / 2;
		if (take && amount <= GameServer.chips(user.account)) {
			b.insured = true;
			b.insurance = amount;
			server.setUserVars(user, "uv.totalChips", Double.valueOf(GameServer.chips(user.account) - amount));
		}
		ISFSObject o = command("ext.insuranceTaken");
		o.putInt("ext.playerId", b.playerId);
		o.putLong("uv.totalChips", (long) GameServer.chips(user.account));
		o.putLong("uv.insuranceAmount", b.insurance);
		// InsuranceStatus, 1-based: 3 YES_INSURED; a refusal is 2 CANCEL, the one the board shows as
		// refused (it shows 4 NOT_INSURED, like 3, as insurance chips on the table).
		o.putInt("uv.insured", b.insured ? 3 : 2);
		send(o);
		nextInsurance(b.playerId);
	}

	/** The dealer's blackjack decides the insurance and whether the players play. */
	private void peek() {
		boolean dealerBlackjack = sum(dealer) == 21;
		for (Bettor b : live()) {
			if (b.insured) {
				if (dealerBlackjack) {
					server.setUserVars(b.user, "uv.totalChips",
							Double.valueOf(GameServer.chips(b.user.account) + b.insurance * 3));
				}
				ISFSObject o = command("ext.insurancePayout");
				o.putInt("ext.playerId", b.playerId);
				o.putLong("uv.totalChips", (long) GameServer.chips(b.user.account));
				o.putBool("uv.insured", dealerBlackjack);
				send(o);
			}
		}
		if (dealerBlackjack) {
			dealerTurn();
		} else {
			nextPlayer(0);
		}
	}

	/** The turn of the next player after the given player id, or the dealer. */
	private void nextPlayer(int after) {
		for (Bettor b : live()) {
			if (b.playerId <= after) {
				continue;
			}
			if (b.natural()) {
				stopHit(b.playerId, PRE_BLACKJACK);
				continue;
			}
			server.setRoomVars(this, "rv.whoseTurn", Integer.valueOf(b.playerId));
			ISFSObject o = command("ext.hit");
			o.putInt("rv.whoseTurn", b.playerId);
			send(o);
			startTurn(b.user, "hit");
			return;
		}
		later(STEP, new Runnable() {
			@Override
			public void run() {
				dealerTurn();
			}
		});
	}

	private void hit(Bettor b) {
		Hand hand = b.hand();
		hand.cards.add(draw());
		placeHit(b.playerId, hand);
		afterCard(b);
	}

	/** After a card on the active hand: it busts, reaches 21, or the turn goes on. */
	private void afterCard(Bettor b) {
		int sum = sum(b.hand().cards);
		if (sum > 21) {
			handDone(b, BUST);
		} else if (sum == 21) {
			handDone(b, POST_BLACKJACK);
		} else {
			ISFSObject o = command("ext.continueHit");
			o.putInt("ext.playerId", b.playerId);
			send(o);
			startTurn(b.user, "hit");
		}
	}

	/** The bet doubled, one card, and the hand stops; only on the first two cards of a hand not split. */
	private void doubleDown(Bettor b) {
		Hand hand = b.hand();
		double chips = GameServer.chips(b.user.account);
		if (b.hands[1] != null || hand.cards.size() != 2 || chips < hand.bet) {
			return;
		}
		endTurn();
		server.setUserVars(b.user, "uv.totalChips", Double.valueOf(chips - hand.bet));
		hand.bet *= 2;
		ISFSObject o = command("ext.placeBet");
		o.putInt("ext.playerId", b.playerId);
		o.putLong("uv.betAmount", hand.bet);
		o.putLong("uv.totalChips", (long) GameServer.chips(b.user.account));
		send(o);
		hand.cards.add(draw());
		placeHit(b.playerId, hand);
		int sum = sum(hand.cards);
		handDone(b, sum > 21 ? BUST : sum == 21 ? POST_BLACKJACK : STAND);
	}

	/** A pair (same value) becomes two hands of one card each; the first gets its second card. */
	private void split(Bettor b) {
		Hand first = b.hands[0];
		double chips = GameServer.chips(b.user.account);
		if (b.hands[1] != null || first.cards.size() != 2
				|| value(first.cards.get(0)) != value(first.cards.get(1)) || chips < first.bet) {
			return;
		}
		endTurn();
		Hand second = new Hand();
		second.bet = first.bet;
		second.cards.add(first.cards.remove(1));
		b.hands[1] = second;
		server.setUserVars(b.user, "uv.totalChips", Double.valueOf(chips - second.bet), "uv.splited", Boolean.TRUE,
				"uv.canSplit", Boolean.FALSE);
		ISFSObject o = command("ext.split");
		o.putInt("ext.playerId", b.playerId);
		o.putInt("uv.card", first.cards.get(0));
		o.putInt("uv.card.split", second.cards.get(0));
		o.putInt("uv.cardsSUM", sum(first.cards));
		o.putInt("uv.cardsSUM.split", sum(second.cards));
		o.putLong("uv.betAmount.split", second.bet);
		o.putLong("uv.totalChips", (long) GameServer.chips(b.user.account));
		send(o);
		hit(b);
	}

	/** The active hand stops; after the first of a split the second is played, else the next player. */
	private void handDone(final Bettor b, int reason) {
		endTurn();
		stopHit(b.playerId, reason);
		if (b.hands[1] != null && b.active == 0) {
			b.active = 1;
			server.setUserVars(b.user, "uv.activePot", Integer.valueOf(2));
			ISFSObject o = command("ext.switchPot");
			o.putInt("ext.playerId", b.playerId);
			send(o);
			hit(b);
		} else {
			later(STEP, new Runnable() {
				@Override
				public void run() {
					nextPlayer(b.playerId);
				}
			});
		}
	}

	/** The dealer draws to 17, unless every hand has busted or is a blackjack already paid. */
	private void dealerTurn() {
		boolean draw = false;
		for (Bettor b : live()) {
			for (Hand hand : b.hands) {
				if (hand != null && sum(hand.cards) <= 21 && !b.natural()) {
					draw = true;
				}
			}
		}
		dealerDraw(draw);
	}

	private void dealerDraw(boolean draw) {
		if (draw && sum(dealer) < 17) {
			dealer.add(draw());
			ISFSObject o = command("ext.placeHit");
			o.putInt("ext.playerId", -1);
			o.putInt("uv.card", dealer.get(dealer.size() - 1));
			o.putInt("uv.cardsSUM", sum(dealer));
			send(o);
			later(STEP, new Runnable() {
				@Override
				public void run() {
					dealerDraw(true);
				}
			});
			return;
		}
		int sum = sum(dealer);
		stopHit(-1, dealer.size() == 2 && sum == 21 ? PRE_BLACKJACK : sum > 21 ? BUST : STAND);
		later(STEP, new Runnable() {
			@Override
			public void run() {
				results();
			}
		});
	}

	/** Pays each hand and updates the player's statistics. uv.winAmount is the net win (a loss negative). */
	private void results() {
		boolean dealerBlackjack = dealer.size() == 2 && sum(dealer) == 21;
		int dealerSum = sum(dealer);
		for (Bettor b : live()) {
			GameServer.Account account = b.user.account;
			double chips = GameServer.chips(account);
			int played = GameServer.intVar(account, "uv.handsPlayed");
			int won = GameServer.intVar(account, "uv.handsWon");
			int biggest = GameServer.intVar(account, "uv.bigPotWon");
			ISFSObject o = command("ext.win");
			o.putInt("playerId", b.playerId);
			for (int i = 0; i < 2; i++) {
				Hand hand = b.hands[i];
				if (hand == null) {
					continue;
				}
				int sum = sum(hand.cards);
				int status;
				if (sum > 21) {
					status = WIN_BUST;
				} else if (b.natural()) {
					status = dealerBlackjack ? PUSH : BLACKJACK;
				} else if (dealerBlackjack) {
					status = LOSS;
				} else if (dealerSum > 21 || sum > dealerSum) {
					status = WIN;
				} else {
					status = sum == dealerSum ? PUSH : LOSS;
				}
				long net = status == BLACKJACK ? hand.bet * 3 / 2
						: status == WIN ? hand.bet : status == PUSH ? 0 : -hand.bet;
				chips += hand.bet + net;
				played++;
				if (net > 0) {
					won++;
					biggest = (int) Math.max(biggest, net);
				}
				String suffix = i == 0 ? "" : ".split";
				o.putInt("uv.winStatus" + suffix, status);
				o.putLong("uv.winAmount" + suffix, net);
			}
			server.setUserVars(b.user, "uv.totalChips", Double.valueOf(chips), "uv.handsPlayed", Integer.valueOf(played),
					"uv.handsWon", Integer.valueOf(won), "uv.bigPotWon", Integer.valueOf(biggest), "uv.level",
					Integer.valueOf(played / 10 + 1), "uv.levelBar", Integer.valueOf(played % 10 * 10));
			o.putLong("uv.totalChips", (long) chips);
			send(o);
		}
		later(RESULT_PAUSE, new Runnable() {
			@Override
			public void run() {
				gameOver();
			}
		});
	}

	private void gameOver() {
		endTurn();
		send(command("ext.gameOver"));
		phase = IDLE;
		bettors.clear();
		dealer.clear();
		maybeStart();
	}

	// ---- helpers ----

	private List<Bettor> live() {
		List<Bettor> list = new ArrayList<Bettor>();
		for (Bettor b : bettors) {
			if (!b.gone) {
				list.add(b);
			}
		}
		return list;
	}

	private Bettor bettorOf(Session user) {
		for (Bettor b : bettors) {
			if (b.user == user && !b.gone) {
				return b;
			}
		}
		return null;
	}

	private void placeHit(int playerId, Hand hand) {
		ISFSObject o = command("ext.placeHit");
		o.putInt("ext.playerId", playerId);
		o.putInt("uv.card", hand.cards.get(hand.cards.size() - 1));
		o.putInt("uv.cardsSUM", sum(hand.cards));
		send(o);
	}

	private void stopHit(int playerId, int reason) {
		ISFSObject o = command("ext.stopHit");
		o.putInt("ext.playerId", playerId);
		o.putInt("ext.stopHitReason", reason);
		send(o);
	}

	/** From a shuffled two-deck shoe, a new one when it runs out; setNextCards overrides the card. */
	private int draw() {
		if (shoe.isEmpty()) {
			for (int i = 0; i < 104; i++) {
				shoe.add(i % 52 + 1);
			}
			Collections.shuffle(shoe);
		}
		return server.nextCard(shoe.remove(shoe.size() - 1));
	}

	/** Cards 1..52 as models/Card reads them: an ace 11, a face card 10. */
	static int value(int card) {
		int rank = (card - 1) % 13 + 1;
		return rank == 1 ? 11 : rank > 10 ? 10 : rank;
	}

	/** The best total: aces count 1 while 11 would bust. */
	static int sum(List<Integer> cards) {
		int sum = 0, aces = 0;
		for (int card : cards) {
			sum += value(card);
			if (value(card) == 11) {
				aces++;
			}
		}
		while (sum > 21 && aces > 0) {
			sum -= 10;
			aces--;
		}
		return sum;
	}

	private static ISFSObject command(String type) {
		ISFSObject o = new SFSObject();
		o.putUtfString("ext.cmdType", type);
		return o;
	}

	/** To everyone in the room, kept for a spectator's ext.specData. */
	private void send(ISFSObject o) {
		log.addSFSObject(o);
		server.sendExtToRoom(this, "ext.game", o);
	}

	private void later(long delay, Runnable step) {
		server.handler.postDelayed(step, delay);
	}
}
