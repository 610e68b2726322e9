/*
 * Stand-in game server: a plain in-process replacement of the game's SmartFox server and its
 * blackjack extension, written for this project from the game's handlers and
 * ../shared/PROTOCOL.md, not the vendor's code. SmartFox.connect(host, port) reaches it when it was
 * started on that host and port. It answers every request from the request's own data and the
 * accounts it holds in memory. All its work runs on the Android main looper: requests arrive
 * there, and its timers (the round in Table) are Handler(Looper.getMainLooper()).postDelayed, so
 * Robolectric's clock drives them.
 *
 * For a test or the start: start(host, port), get, stopAll, stop, setNextCards, dropConnections,
 * setAnswerPings, getConfig (the login's Config and ServerConfiguration values), setAd,
 * getVisitedAds and setUserVariable.
 *
 * Messages to a client are SFSObjects with "a" = the action, which SmartFox applies to its mirror
 * before it dispatches the event: login {user, data}, loginError {message}, logout,
 * join {room: {id, name, game, max, vars, users}}, joinError {message}, left {room}, enter {room, user},
 * exit {room, user id}, userVars {user}, roomVars {room, vars}, toPlayer {room, user id, pid},
 * toPlayerError {message}, toSpec {room, user id}, toSpecError {message}, ext {cmd, params, room id or 0},
 * lost {reason}. A user is {id, name, pid, vars}; vars is [name, value, name, value, ...].
 */
package standin.server;

import android.os.Handler;
import android.os.Looper;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameServer {

	/** The client end of a connection: it gets each message the server sends on it. */
	public interface Peer {
		void receive(ISFSObject message);
	}

	/** One connection, and the user logged in on it. */
	public static class Session {
		final Peer peer;
		int id;
		Account account;
		Room room;
		/** In the room: 1..3 seated, -1 spectator, 0 in the lobby. */
		int playerId;

		Session(Peer peer) {
			this.peer = peer;
		}

		String name() {
			return account.name;
		}
	}

	static class Account {
		String name, email, password;
		Session session;
		/** The user variables, kept with the account between logins. */
		final Map<String, Object> vars = new LinkedHashMap<String, Object>();
	}

	static class Room {
		final int id;
		final String name;
		final List<Session> users = new ArrayList<Session>();
		final Map<String, Object> vars = new LinkedHashMap<String, Object>();

		Room(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	static final String ZONE = "gZone";
	static final double NEW_ACCOUNT_CHIPS = 5000;
	/** tp, typeAlias, mn, mx, chips; three rooms of each. */
	private static final String[][] TABLE_TYPES = {
			{ "T1", "Beginner", "10", "1000", "10,20,50,100,200" },
			{ "T2", "Amateur", "100", "10000", "100,200,500,1000,5000" },
			{ "T3", "Pro", "1000", "100000", "1000,5000,10000,20000,50000" },
			{ "T4", "High Roller", "10000", "1000000", "10000,50000,100000,200000,500000" } };
	private static final int TURN_SECONDS = 15;
	/** The gift catalogue: ids 1..8, the first half one section, the second half the other. */
	private static final int[] GIFT_PRICES = { 100, 250, 500, 1000, 50, 150, 300, 750 };
	/** ext.chatColor per seat 1..3, then for anyone else. */
	private static final String[] CHAT_COLOURS = { "1 0.84 0 1", "0.53 0.81 0.98 1", "0.6 0.98 0.6 1", "1 1 1 1" };
	private static final String[] INT_CONFIG_KEYS = { "ssp", "aXgssp", "bpg", "cbc", "shrs", "vu", "vchk", "cvn", "vchkn",
			"advInGameFq" };
	private static final String[] STRING_CONFIG_KEYS = { "cv", "advCover", "advInGame" };

	private static final Map<String, GameServer> servers = new HashMap<String, GameServer>();

	final Handler handler = new Handler(Looper.getMainLooper());
	private final String key;
	private final String giftUrl;
	private final List<Session> sessions = new ArrayList<Session>();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Account> guestByDevice = new HashMap<String, Account>();
	private final Room lobby = new Room(1, "The Lobby");
	private final List<Table> tables = new ArrayList<Table>();
	private final ISFSObject config = new SFSObject();
	private final LinkedList<Integer> nextCards = new LinkedList<Integer>();
	private boolean answerPings = true;
	private String ad = "0,0";
	private final List<String> visitedAds = new ArrayList<String>();
	private int nextUserId = 100;
	private int guests = 0;

	private GameServer(String host, int port) {
		key = host + ":" + port;
		giftUrl = "http://" + host + "/gifts/";
		int roomId = 2;
		for (String[] type : TABLE_TYPES) {
			for (int i = 1; i <= 3; i++) {
				tables.add(new Table(this, roomId++, type[1] + " " + i, type[0], Integer.parseInt(type[2]),
						Integer.parseInt(type[3]), type[4], TURN_SECONDS));
			}
		}
		config.putInt("ssp", 1);
		config.putInt("aXgssp", 5);
		config.putInt("bpg", 1);
		config.putInt("cbc", 1000);
		config.putInt("shrs", 3);
		config.putInt("vu", 0);
		config.putUtfString("cv", "1.0");
		config.putInt("vchk", 0);
		config.putInt("cvn", 1);
		config.putInt("vchkn", 0);
		config.putUtfString("advCover", "0");
		config.putUtfString("advInGame", "1");
		config.putInt("advInGameFq", 5);
	}

	// ---- control, for a test or the start ----

	/** Starts a server on host:port, or returns the one already running there. */
	public static GameServer start(String host, int port) {
		GameServer server = get(host, port);
		if (server == null) {
			server = new GameServer(host, port);
			servers.put(server.key, server);
		}
		return server;
	}

	public static GameServer get(String host, int port) {
		return servers.get(host + ":" + port);
	}

	public static void stopAll() {
		for (GameServer server : new ArrayList<GameServer>(servers.values())) {
			server.stop();
		}
	}

	/** Drops every connection, cancels the timers and frees host:port. */
	public void stop() {
		dropConnections();
		handler.removeCallbacksAndMessages(null);
		servers.remove(key);
	}

	/** The next cards dealt, at any table, in deal order (replacing earlier ones not dealt yet). */
	public void setNextCards(int... cards) {
		nextCards.clear();
		for (int card : cards) {
			nextCards.add(card);
		}
	}

	/** Every client sees CONNECTION_LOST (reason "unknown"). */
	public void dropConnections() {
		List<Session> all = new ArrayList<Session>(sessions);
		for (Session session : all) {
			ISFSObject m = message("lost");
			m.putUtfString("reason", "unknown");
			send(session, m);
		}
		for (Session session : all) {
			disconnect(session);
		}
	}

	public void setAnswerPings(boolean answer) {
		answerPings = answer;
	}

	/**
	 * What the LOGIN data carries besides ext.tableTypeList; a test may change it: ints ssp, aXgssp,
	 * bpg, cbc, shrs, vu, vchk, cvn, vchkn, advInGameFq; strings cv, advCover, advInGame.
	 */
	public ISFSObject getConfig() {
		return config;
	}

	/** The one ad that ext.adToShow offers. */
	public void setAd(String id, String imageUrl, String targetUrl) {
		ad = id + "," + imageUrl + "," + targetUrl;
	}

	/** The ad ids that ext.visitedAd reported, in order. */
	public List<String> getVisitedAds() {
		return visitedAds;
	}

	/** Sets a user variable of a logged-in user (uv.totalChips a Double), as a round would. */
	public void setUserVariable(String userName, String name, Object value) {
		setUserVars(byName(userName).session, name, value);
	}

	// ---- connections, used by SmartFox ----

	public Session connect(Peer peer) {
		Session session = new Session(peer);
		sessions.add(session);
		return session;
	}

	public void disconnect(Session session) {
		if (!sessions.remove(session)) {
			return;
		}
		leaveRoom(session);
		if (session.account != null) {
			session.account.session = null;
		}
	}

	/** One request of a client (see BaseRequest.getMessage), on the main looper. */
	public void request(Session s, ISFSObject m) {
		if (!sessions.contains(s)) {
			return;
		}
		String action = m.getUtfString("a");
		if ("login".equals(action)) {
			ISFSObject params = m.getSFSObject("params");
			login(s, m.getUtfString("user"), m.getUtfString("password"), m.getUtfString("zone"),
					params != null ? params : new SFSObject());
		} else if (s.account == null) {
			return;
		} else if ("logout".equals(action)) {
			leaveRoom(s);
			s.account.session = null;
			s.account = null;
			send(s, message("logout"));
		} else if ("join".equals(action)) {
			join(s, m.containsKey("id") ? roomById(m.getInt("id")) : roomByName(m.getUtfString("name")),
					Boolean.TRUE.equals(m.getBool("spec")));
		} else if ("leave".equals(action)) {
			leaveRoom(s);
		} else if ("toSpec".equals(action)) {
			toSpectator(s);
		} else if ("toPlayer".equals(action)) {
			toPlayer(s);
		} else if ("ext".equals(action)) {
			extension(s, m.getUtfString("cmd"), m.getSFSObject("params"));
		}
	}

	// ---- login ----

	private void login(Session s, String userName, String password, String zone, ISFSObject p) {
		String type = p.getUtfString("t");
		String email = text(p, "lem", userName);
		String pass = text(p, "lpp", password);
		Account account;
		if (s.account != null) {
			loginError(s, "ulogged");
			return;
		}
		if (!ZONE.equals(zone)) {
			loginError(s, "sdown");
			return;
		}
		if ("forgotPassword".equals(type)) {
			account = byEmail(email);
			if (account != null && pass.length() > 0) {
				account.password = pass;
				loginError(s, "pcsuccess");
			} else {
				loginError(s, "pcerror");
			}
			return;
		} else if ("signupreq".equals(type)) {
			String screenName = text(p, "uv.screenName", "");
			if (email.length() == 0 || pass.length() == 0 || screenName.length() == 0) {
				loginError(s, "signupfail");
				return;
			}
			if (byEmail(email) != null) {
				loginError(s, "demail");
				return;
			}
			account = newAccount(email, screenName, 3, false);
			account.email = email;
			account.password = pass;
		} else if ("ureq".equals(type)) {
			account = byEmail(email);
			if (account == null) {
				loginError(s, "baduser");
				return;
			}
			if (!account.password.equals(pass)) {
				loginError(s, "badpass");
				return;
			}
		} else if ("freq".equals(type)) {
			String name = userName.startsWith("fb#") ? userName : "fb#" + userName;
			account = byName(name);
			if (account == null) {
				account = newAccount(name, text(p, "uv.screenName", name.substring(3)), 2, false);
			}
		} else if ("greq".equals(type)) {
			String deviceId = text(p, "did", password);
			account = guestByDevice.get(deviceId);
			if (account == null) {
				guests++;
				account = newAccount("guest#" + guests, "GUEST#" + guests, 1, true);
				guestByDevice.put(deviceId, account);
			}
		} else {
			loginError(s, "baduser");
			return;
		}
		if (account.session != null) {
			loginError(s, "ulogged");
			return;
		}
		account.session = s;
		s.account = account;
		s.id = nextUserId++;
		s.playerId = 0;

		ISFSObject data = new SFSObject();
		for (String k : INT_CONFIG_KEYS) {
			data.putInt(k, config.getInt(k));
		}
		for (String k : STRING_CONFIG_KEYS) {
			data.putUtfString(k, config.getUtfString(k));
		}
		ISFSArray types = new SFSArray();
		for (String[] tableType : TABLE_TYPES) {
			ISFSObject t = new SFSObject();
			t.putUtfString("tp", tableType[0]);
			t.putUtfString("typeAlias", tableType[1]);
			t.putInt("mn", Integer.parseInt(tableType[2]));
			t.putInt("mx", Integer.parseInt(tableType[3]));
			types.addSFSObject(t);
		}
		data.putSFSArray("ext.tableTypeList", types);
		ISFSObject m = message("login");
		m.putSFSObject("user", userData(s, account.vars));
		m.putSFSObject("data", data);
		send(s, m);
	}

	/**
	 * A new account with its user variables. User ids start at 100 (nextUserId), apart from the
	 * seats' player ids 1..3.
	 */
	private Account newAccount(String name, String screenName, int loggedAs, boolean guest) {
		Account account = new Account();
		account.name = name;
		account.vars.put("uv.screenName", screenName);
		account.vars.put("uv.totalChips", Double.valueOf(NEW_ACCOUNT_CHIPS));
		account.vars.put("uv.level", Integer.valueOf(1));
		account.vars.put("uv.levelBar", Integer.valueOf(0));
		account.vars.put("uv.handsPlayed", Integer.valueOf(0));
		account.vars.put("uv.handsWon", Integer.valueOf(0));
		account.vars.put("uv.bigPotWon", Integer.valueOf(0));
		account.vars.put("uv.isImageActive", Boolean.FALSE);
		account.vars.put("uv.fileName", "");
		account.vars.put("uv.giftId", "");
		account.vars.put("uv.loggedAs", Integer.valueOf(loggedAs));
		account.vars.put("uv.isGuest", Boolean.valueOf(guest));
		account.vars.put("uv.everPurchased", Boolean.FALSE);
		accounts.add(account);
		return account;
	}

	private void loginError(Session s, String text) {
		ISFSObject m = message("loginError");
		m.putUtfString("message", text);
		send(s, m);
	}

	private Account byEmail(String email) {
		for (Account account : accounts) {
			if (account.email != null && account.email.equalsIgnoreCase(email)) {
				return account;
			}
		}
		return null;
	}

	private Account byName(String name) {
		for (Account account : accounts) {
			if (account.name.equals(name)) {
				return account;
			}
		}
		return null;
	}

	/** The param, or otherwise when it is missing or empty. */
	private static String text(ISFSObject p, String key, String otherwise) {
		String value = p.getUtfString(key);
		if (value == null || value.length() == 0) {
			value = otherwise;
		}
		return value == null ? "" : value;
	}

	private static long number(ISFSObject p, String key) {
		Long value = p.getLong(key);
		return value == null ? 0 : value.longValue();
	}

	// ---- rooms ----

	private Room roomById(Integer id) {
		if (id != null && id.intValue() == lobby.id) {
			return lobby;
		}
		for (Table table : tables) {
			if (id != null && table.id == id.intValue()) {
				return table;
			}
		}
		return null;
	}

	private Room roomByName(String name) {
		if (lobby.name.equals(name)) {
			return lobby;
		}
		for (Table table : tables) {
			if (table.name.equals(name)) {
				return table;
			}
		}
		return null;
	}

	/** Leaves the user's room first; at a table a player takes the lowest free seat. */
	private void join(Session s, Room room, boolean asSpectator) {
		if (room == null || room == s.room) {
			ISFSObject m = message("joinError");
			m.putUtfString("message", room == null ? "Room not found" : "Room already joined");
			send(s, m);
			return;
		}
		leaveRoom(s);
		int playerId = 0;
		if (room instanceof Table) {
			playerId = asSpectator ? 0 : ((Table) room).freeSeat();
			if (playerId == 0) {
				playerId = -1;
			}
		}
		s.room = room;
		s.playerId = playerId;
		room.users.add(s);

		ISFSObject data = new SFSObject();
		data.putInt("id", room.id);
		data.putUtfString("name", room.name);
		data.putBool("game", room instanceof Table);
		data.putInt("max", room instanceof Table ? 3 : 1000);
		data.putSFSArray("vars", varArray(room.vars));
		ISFSArray list = new SFSArray();
		for (Session user : room.users) {
			list.addSFSObject(userData(user, user.account.vars));
		}
		data.putSFSArray("users", list);
		ISFSObject m = message("join");
		m.putSFSObject("room", data);
		send(s, m);

		ISFSObject enter = message("enter");
		enter.putInt("room", room.id);
		enter.putSFSObject("user", userData(s, s.account.vars));
		for (Session other : room.users) {
			if (other != s) {
				send(other, enter);
			}
		}
		if (room instanceof Table) {
			((Table) room).joined(s);
		}
	}

	/** The others in the room see the user exit; a player in a round forfeits the hand. */
	private void leaveRoom(Session s) {
		Room room = s.room;
		if (room == null) {
			return;
		}
		int playerId = s.playerId;
		room.users.remove(s);
		s.room = null;
		s.playerId = 0;
		ISFSObject left = message("left");
		left.putInt("room", room.id);
		send(s, left);
		ISFSObject exit = message("exit");
		exit.putInt("room", room.id);
		exit.putInt("user", s.id);
		for (Session other : room.users) {
			send(other, exit);
		}
		if (room instanceof Table && playerId > 0) {
			((Table) room).playerGone(s);
		}
	}

	void toSpectator(Session s) {
		if (!(s.room instanceof Table) || s.playerId <= 0) {
			ISFSObject m = message("toSpecError");
			m.putUtfString("message", "Not a player");
			send(s, m);
			return;
		}
		s.playerId = -1;
		ISFSObject m = message("toSpec");
		m.putInt("room", s.room.id);
		m.putInt("user", s.id);
		sendToRoom(s.room, m);
		((Table) s.room).playerGone(s);
	}

	private void toPlayer(Session s) {
		int seat = s.room instanceof Table && s.playerId == -1 ? ((Table) s.room).freeSeat() : 0;
		if (seat == 0) {
			ISFSObject m = message("toPlayerError");
			m.putUtfString("message", s.playerId == -1 ? "No free seat" : "Not a spectator");
			send(s, m);
			return;
		}
		s.playerId = seat;
		ISFSObject m = message("toPlayer");
		m.putInt("room", s.room.id);
		m.putInt("user", s.id);
		m.putInt("pid", seat);
		sendToRoom(s.room, m);
		((Table) s.room).maybeStart();
	}

	// ---- extension requests ----

	private void extension(Session s, String cmd, ISFSObject p) {
		String type = p.getUtfString("ext.cmdType");
		if ("ext.game".equals(cmd)) {
			if (s.room instanceof Table) {
				((Table) s.room).request(s, type, p);
			}
		} else if ("ext.lobby".equals(cmd)) {
			lobbyRequest(s, type, p);
		} else if ("ext.chat".equals(cmd)) {
			if (s.room != null) {
				ISFSObject o = new SFSObject();
				o.putUtfString("ext.chatMsg", s.account.vars.get("uv.screenName") + ": " + p.getUtfString("ext.chatMsg"));
				o.putUtfString("ext.chatColor", CHAT_COLOURS[s.playerId > 0 ? s.playerId - 1 : 3]);
				sendExtToRoom(s.room, cmd, o);
			}
		} else if ("ext.gift".equals(cmd)) {
			giftRequest(s, type, p);
		} else if ("ext.profile".equals(cmd)) {
			Account account = byName(p.getUtfString("userId"));
			if (account != null) {
				ISFSObject o = new SFSObject();
				o.putInt("uv.handsPlayed", intVar(account, "uv.handsPlayed"));
				o.putInt("uv.handsWon", intVar(account, "uv.handsWon"));
				o.putUtfString("uv.screenName", (String) account.vars.get("uv.screenName"));
				o.putInt("uv.bigPotWon", intVar(account, "uv.bigPotWon"));
				o.putLong("uv.totalChips", (long) chips(account));
				o.putUtfString("uv.fileName", (String) account.vars.get("uv.fileName"));
				o.putUtfString("uv.giftId", (String) account.vars.get("uv.giftId"));
				o.putInt("uv.levelBar", intVar(account, "uv.levelBar"));
				o.putInt("uv.level", intVar(account, "uv.level"));
				sendExt(s, cmd, o, null);
			}
		} else if ("ext.setting".equals(cmd)) {
			settingRequest(s, type, p);
		} else if ("ext.misc".equals(cmd)) {
			miscRequest(s, type, p);
		} else if ("ext.inApp".equals(cmd)) {
			long pack = chipsOfPack(p.getUtfString("ext.inAppIdentifier"));
			if (pack > 0) {
				setUserVars(s, "uv.totalChips", Double.valueOf(chips(s.account) + pack), "uv.everPurchased", Boolean.TRUE);
				ISFSObject o = new SFSObject();
				o.putUtfString("ext.cmdType", "ext.inAppPayment");
				o.putLong("uv.totalChips", (long) chips(s.account));
				sendExt(s, cmd, o, null);
			}
		} else if ("ext.pingPong".equals(cmd)) {
			if (answerPings) {
				sendExt(s, cmd, new SFSObject(), null);
			}
		}
	}

	private void lobbyRequest(Session s, String type, ISFSObject p) {
		if ("ext.tablePreview".equals(type)) {
			String tableType = p.getUtfString("ext.tableType");
			ISFSArray list = new SFSArray();
			for (Table table : tables) {
				if (!table.tp.equals(tableType)) {
					continue;
				}
				ISFSArray players = new SFSArray();
				for (Session user : table.users) {
					if (user.playerId > 0) {
						ISFSObject u = new SFSObject();
						u.putUtfString("uv.screenName", (String) user.account.vars.get("uv.screenName"));
						u.putUtfString("uv.fileName", (String) user.account.vars.get("uv.fileName"));
						u.putLong("uv.totalChips", (long) chips(user.account));
						u.putBool("uv.isImageActive", Boolean.TRUE.equals(user.account.vars.get("uv.isImageActive")));
						players.addSFSObject(u);
					}
				}
				ISFSObject t = new SFSObject();
				t.putUtfString("roomName", table.name);
				t.putSFSArray("userList", players);
				list.addSFSObject(t);
			}
			ISFSObject o = new SFSObject();
			o.putUtfString("ext.cmdType", type);
			o.putSFSArray("ext.tables", list);
			sendExt(s, "ext.lobby", o, null);
		} else if ("ext.joinTable".equals(type)) {
			join(s, roomByName(p.getUtfString("ext.tableName")), Boolean.TRUE.equals(p.getBool("ext.asSpec")));
		} else if ("ext.playNow".equals(type)) {
			// The highest type whose minimum the chips cover twenty times, else the lowest affordable
			// one; a room with a free seat.
			double chips = chips(s.account);
			Table pick = null;
			for (Table table : tables) {
				if (table.mn <= chips && table.freeSeat() > 0 && (pick == null || table.mn * 20 <= chips)) {
					pick = table;
				}
			}
			if (pick != null) {
				join(s, pick, false);
			} else {
				ISFSObject m = message("joinError");
				m.putUtfString("message", "No table available");
				send(s, m);
			}
		}
	}

	private void giftRequest(Session s, String type, ISFSObject p) {
		if ("ext.displayGift".equals(type)) {
			ISFSArray list = new SFSArray();
			for (int i = 0; i < GIFT_PRICES.length; i++) {
				ISFSObject gift = new SFSObject();
				gift.putInt("ext.giftId", i + 1);
				gift.putFloat("ext.giftPrice", GIFT_PRICES[i]);
				list.addSFSObject(gift);
			}
			ISFSObject o = new SFSObject();
			o.putUtfString("ext.cmdType", type);
			o.putInt("ext.giftInSec", GIFT_PRICES.length / 2);
			o.putUtfString("ext.giftUrl", giftUrl);
			o.putSFSArray("ext.giftList", list);
			sendExt(s, "ext.gift", o, null);
		} else if ("ext.buyGift".equals(type)) {
			Account ownerAccount = byName(p.getUtfString("userId"));
			Session owner = ownerAccount != null ? ownerAccount.session : null;
			int id = (int) number(p, "ext.giftId");
			boolean ok = owner != null && id >= 1 && id <= GIFT_PRICES.length
					&& chips(s.account) >= GIFT_PRICES[id - 1];
			if (ok) {
				setUserVars(s, "uv.totalChips", Double.valueOf(chips(s.account) - GIFT_PRICES[id - 1]));
				setUserVars(owner, "uv.giftId", giftUrl + id + ".png");
			}
			ISFSObject o = new SFSObject();
			o.putUtfString("ext.cmdType", type);
			o.putBool("result", ok);
			o.putInt("playerId", owner != null ? owner.playerId : 0);
			o.putInt("ext.playerId", s.playerId);
			if (ok && s.room != null) {
				sendExtToRoom(s.room, "ext.gift", o);
			} else {
				sendExt(s, "ext.gift", o, null);
			}
		}
	}

	private void settingRequest(Session s, String type, ISFSObject p) {
		if ("ext.changeSnm".equals(type)) {
			setUserVars(s, "uv.screenName", p.getUtfString("uv.screenName"));
		} else if ("ext.changeImage".equals(type)) {
			setUserVars(s, "uv.fileName", p.getUtfString("uv.fileName"), "uv.isImageActive",
					Boolean.valueOf(!Boolean.FALSE.equals(p.getBool("uv.isImageActive"))));
		} else if ("ext.clearGift".equals(type)) {
			setUserVars(s, "uv.giftId", "");
		} else if ("ext.changePass".equals(type)) {
			String password = p.getUtfString("password");
			boolean ok = s.account.email != null && password != null && password.length() > 0;
			if (ok) {
				s.account.password = password;
			}
			ISFSObject o = new SFSObject();
			o.putUtfString("ext.cmdType", type);
			o.putUtfString("result", ok ? "pcsuccess" : "pcerror");
			sendExt(s, "ext.setting", o, null);
		}
	}

	private void miscRequest(Session s, String type, ISFSObject p) {
		if ("ext.miscBonus".equals(type) || "ext.miscBribe".equals(type)) {
			long credit = number(p, "ext.miscBonus".equals(type) ? "ext.miscBonusChips" : "ext.miscBribeChips");
			setUserVars(s, "uv.totalChips", Double.valueOf(chips(s.account) + credit));
			ISFSObject o = new SFSObject();
			o.putUtfString("ext.cmdType", type);
			o.putLong("uv.totalChips", (long) chips(s.account));
			sendExt(s, "ext.misc", o, null);
		} else if ("ext.adToShow".equals(type)) {
			ISFSObject o = new SFSObject();
			o.putUtfString("ext.cmdType", type);
			o.putUtfString("ext.ad", ad);
			sendExt(s, "ext.misc", o, null);
		} else if ("ext.visitedAd".equals(type)) {
			// No answer.
			visitedAds.add(p.getUtfString("ext.ad"));
		}
	}

	/** The chips of a store pack (util/Constants CHIPS_*), 0 for an unknown identifier. */
	private static long chipsOfPack(String identifier) {
		String[] ids = { "com.tormemex.blackjack.cup_2.99", "com.tormemex.blackjack.bag_4.99",
				"com.tormemex.blackjack.bucket_9.99", "com.tormemex.blackjack.chest_19.99",
				"com.tormemex.blackjack.vault_49.99", "com.tormemex.blackjack.pool_99.99" };
		long[] chips = { 10000, 25000, 75000, 250000, 900000, 2500000 };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(identifier)) {
				return chips[i];
			}
		}
		return 0;
	}

	// ---- state and messages, also used by Table ----

	static double chips(Account account) {
		return ((Number) account.vars.get("uv.totalChips")).doubleValue();
	}

	static int intVar(Account account, String name) {
		return ((Number) account.vars.get(name)).intValue();
	}

	/**
	 * Sets user variables (name, value, ...; uv.totalChips a Double) and tells the user and the
	 * others in its room.
	 */
	void setUserVars(Session s, Object... namesAndValues) {
		Map<String, Object> changed = new LinkedHashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			s.account.vars.put((String) namesAndValues[i], namesAndValues[i + 1]);
			changed.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		ISFSObject m = message("userVars");
		m.putSFSObject("user", userData(s, changed));
		send(s, m);
		if (s.room != null) {
			for (Session other : s.room.users) {
				if (other != s) {
					send(other, m);
				}
			}
		}
	}

	/** Sets room variables (name, value, ...) and tells everyone in the room. */
	void setRoomVars(Room room, Object... namesAndValues) {
		Map<String, Object> changed = new LinkedHashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			room.vars.put((String) namesAndValues[i], namesAndValues[i + 1]);
			changed.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		ISFSObject m = message("roomVars");
		m.putInt("room", room.id);
		m.putSFSArray("vars", varArray(changed));
		sendToRoom(room, m);
	}

	private static ISFSObject userData(Session s, Map<String, Object> vars) {
		ISFSObject o = new SFSObject();
		o.putInt("id", s.id);
		o.putUtfString("name", s.name());
		o.putInt("pid", s.playerId);
		o.putSFSArray("vars", varArray(vars));
		return o;
	}

	private static ISFSArray varArray(Map<String, Object> vars) {
		ISFSArray list = new SFSArray();
		for (Map.Entry<String, Object> e : vars.entrySet()) {
			Object v = e.getValue();
			list.addUtfString(e.getKey());
			if (v instanceof Integer) {
				list.addInt(((Integer) v).intValue());
			} else if (v instanceof Long) {
				list.addLong(((Long) v).longValue());
			} else if (v instanceof Double) {
				list.addDouble(((Double) v).doubleValue());
			} else if (v instanceof Boolean) {
				list.addBool(((Boolean) v).booleanValue());
			} else if (v instanceof ISFSArray) {
				list.addSFSArray((ISFSArray) v);
			} else {
				list.addUtfString((String) v);
			}
		}
		return list;
	}

	/** The next card: from the table's shoe, unless setNextCards gave one. */
	int nextCard(int fromShoe) {
		Integer forced = nextCards.poll();
		return forced != null ? forced.intValue() : fromShoe;
	}

	private static ISFSObject message(String action) {
		ISFSObject m = new SFSObject();
		m.putUtfString("a", action);
		return m;
	}

	private void send(Session s, ISFSObject m) {
		s.peer.receive(m);
	}

	private void sendToRoom(Room room, ISFSObject m) {
		for (Session s : new ArrayList<Session>(room.users)) {
			send(s, m);
		}
	}

	/** An EXTENSION_RESPONSE: cmd is the group, params the answer, room the room or null. */
	void sendExt(Session s, String cmd, ISFSObject params, Room room) {
		ISFSObject m = message("ext");
		m.putUtfString("cmd", cmd);
		m.putSFSObject("params", params);
		m.putInt("room", room != null ? room.id : 0);
		send(s, m);
	}

	void sendExtToRoom(Room room, String cmd, ISFSObject params) {
		for (Session s : new ArrayList<Session>(room.users)) {
			sendExt(s, cmd, params, room);
		}
	}
}
