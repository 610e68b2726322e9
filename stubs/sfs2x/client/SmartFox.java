/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. It reaches the in-process
 * stand-in server (standin.server.GameServer) started on the host and port given to connect, and
 * fails to connect when none was started there.
 *
 * The client mirrors what the server tells it: itself, the rooms it joined with their users and
 * room variables, each user's variables and player id per room. Every server message is applied to
 * that mirror and then dispatched as the matching event, on the Android main looper, in the order
 * the server sent them; requests reach the server on the main looper too, so nothing is dispatched
 * inside send(), connect() or disconnect().
 */
package sfs2x.client;

import android.os.Handler;
import android.os.Looper;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.SFSRoom;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.SFSRoomVariable;
import sfs2x.client.entities.variables.SFSUserVariable;
import sfs2x.client.exceptions.SFSException;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.requests.IRequest;
import standin.server.GameServer;

public class SmartFox {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
	private final Map<Integer, SFSUser> users = new HashMap<Integer, SFSUser>();
	private final List<Room> joinedRooms = new ArrayList<Room>();
	private Room lastJoinedRoom;
	private SFSUser mySelf;

	private GameServer server;
	private GameServer.Session session;
	/** The current connection; messages that arrive for an older one are dropped. */
	private Link link;
	private boolean connected;

	/**
	 * The debug flag is ignored; the client API logs its traffic when set.
	 */
	public SmartFox(boolean debug) {
	}

	/** The server's end of one connection hands its messages here. */
	private class Link implements GameServer.Peer {
		@Override
		public void receive(final ISFSObject message) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (link == Link.this) {
						apply(message);
					}
				}
			});
		}
	}

	public void connect(final String host, final int port) {
		if (connected) {
			return;
		}
		final Link newLink = new Link();
		link = newLink;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (link != newLink) {
					return;
				}
				GameServer found = GameServer.get(host, port);
				if (found != null) {
					server = found;
					session = found.connect(newLink);
					connected = true;
				} else {
					link = null;
				}
				fire(SFSEvent.CONNECTION, "success", Boolean.valueOf(found != null));
			}
		});
	}

	public void disconnect() {
		boolean wasConnected = connected;
		if (wasConnected) {
			final GameServer oldServer = server;
			final GameServer.Session oldSession = session;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					oldServer.disconnect(oldSession);
				}
			});
		}
		reset();
		if (wasConnected) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					fire(SFSEvent.CONNECTION_LOST, "reason", "manual");
				}
			});
		}
	}

	private void reset() {
		link = null;
		connected = false;
		server = null;
		session = null;
		clearMirror();
	}

	private void clearMirror() {
		users.clear();
		joinedRooms.clear();
		lastJoinedRoom = null;
		mySelf = null;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Ignored while not connected. */
	public void send(IRequest request) {
		if (!connected) {
			return;
		}
		final Link sentOn = link;
		final GameServer target = server;
		final GameServer.Session from = session;
		final ISFSObject message = ((BaseRequest) request).getMessage();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (link == sentOn) {
					target.request(from, message);
				}
			}
		});
	}

	public void addEventListener(String type, IEventListener listener) {
		List<IEventListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<IEventListener>();
			listeners.put(type, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public void removeEventListener(String type, IEventListener listener) {
		List<IEventListener> list = listeners.get(type);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void removeAllEventListeners() {
		listeners.clear();
	}

	public User getMySelf() {
		return mySelf;
	}

	public Room getLastJoinedRoom() {
		return lastJoinedRoom;
	}

	public Room getRoomByName(String name) {
		for (Room room : joinedRooms) {
			if (room.getName().equals(name)) {
				return room;
			}
		}
		return null;
	}

	public List<Room> getJoinedRooms() {
		return new ArrayList<Room>(joinedRooms);
	}

	private Room roomById(int id) {
		for (Room room : joinedRooms) {
			if (room.getId() == id) {
				return room;
			}
		}
		return null;
	}

	/** Args: name, value, name, value... */
	private void fire(String type, Object... args) {
		Map<String, Object> arguments = new HashMap<String, Object>();
		for (int i = 0; i < args.length; i += 2) {
			arguments.put((String) args[i], args[i + 1]);
		}
		List<IEventListener> list = listeners.get(type);
		if (list == null) {
			return;
		}
		SFSEvent event = new SFSEvent(type, arguments);
		for (IEventListener listener : new ArrayList<IEventListener>(list)) {
			try {
				listener.dispatch(event);
			} catch (SFSException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A user as the server describes it ({id, name, vars: [name, value, ...]}): the one object this
	 * client keeps for that id, with the given variables set on it.
	 */
	private SFSUser user(ISFSObject data) {
		int id = data.getInt("id").intValue();
		SFSUser user = users.get(id);
		if (user == null) {
			user = new SFSUser(id, data.getUtfString("name"), this);
			users.put(id, user);
		}
		ISFSArray vars = data.getSFSArray("vars");
		for (int i = 0; i < vars.size(); i += 2) {
			user.setVariable(new SFSUserVariable(vars.getUtfString(i), vars.getElementAt(i + 1)));
		}
		return user;
	}

	private List<String> setRoomVariables(SFSRoom room, ISFSArray vars) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < vars.size(); i += 2) {
			room.setVariable(new SFSRoomVariable(vars.getUtfString(i), vars.getElementAt(i + 1)));
			names.add(vars.getUtfString(i));
		}
		return names;
	}

	/** Applies one server message (see GameServer) to the mirror, then dispatches its event. */
	private void apply(ISFSObject m) {
		String action = m.getUtfString("a");
		if ("login".equals(action)) {
			mySelf = user(m.getSFSObject("user"));
			fire(SFSEvent.LOGIN, "user", mySelf, "data", m.getSFSObject("data"));
		} else if ("loginError".equals(action)) {
			fire(SFSEvent.LOGIN_ERROR, "errorMessage", m.getUtfString("message"));
		} else if ("logout".equals(action)) {
			clearMirror();
			fire(SFSEvent.LOGOUT);
		} else if ("join".equals(action)) {
			ISFSObject data = m.getSFSObject("room");
			SFSRoom room = new SFSRoom(data.getInt("id").intValue(), data.getUtfString("name"),
					data.getBool("game").booleanValue(), data.getInt("max").intValue());
			setRoomVariables(room, data.getSFSArray("vars"));
			ISFSArray list = data.getSFSArray("users");
			for (int i = 0; i < list.size(); i++) {
				SFSUser user = user(list.getSFSObject(i));
				user.setPlayerId(list.getSFSObject(i).getInt("pid").intValue(), room);
				room.addUser(user);
			}
			joinedRooms.add(room);
			lastJoinedRoom = room;
			fire(SFSEvent.ROOM_JOIN, "room", room);
		} else if ("joinError".equals(action)) {
			fire(SFSEvent.ROOM_JOIN_ERROR, "errorMessage", m.getUtfString("message"));
		} else if ("left".equals(action)) {
			// No event is fired on leaving here, unlike the client API, which sends USER_EXIT_ROOM
			// for oneself.
			Room room = roomById(m.getInt("room").intValue());
			joinedRooms.remove(room);
			if (lastJoinedRoom == room) {
				lastJoinedRoom = joinedRooms.isEmpty() ? null : joinedRooms.get(joinedRooms.size() - 1);
			}
		} else if ("enter".equals(action)) {
			SFSRoom room = (SFSRoom) roomById(m.getInt("room").intValue());
			SFSUser user = user(m.getSFSObject("user"));
			user.setPlayerId(m.getSFSObject("user").getInt("pid").intValue(), room);
			room.addUser(user);
			fire(SFSEvent.USER_ENTER_ROOM, "user", user, "room", room);
		} else if ("exit".equals(action)) {
			SFSRoom room = (SFSRoom) roomById(m.getInt("room").intValue());
			SFSUser user = users.get(m.getInt("user"));
			room.removeUser(user);
			user.removePlayerId(room);
			fire(SFSEvent.USER_EXIT_ROOM, "user", user, "room", room);
		} else if ("userVars".equals(action)) {
			ISFSObject data = m.getSFSObject("user");
			SFSUser user = user(data);
			List<String> names = new ArrayList<String>();
			ISFSArray vars = data.getSFSArray("vars");
			for (int i = 0; i < vars.size(); i += 2) {
				names.add(vars.getUtfString(i));
			}
			fire(SFSEvent.USER_VARIABLES_UPDATE, "user", user, "changedVars", names);
		} else if ("roomVars".equals(action)) {
			SFSRoom room = (SFSRoom) roomById(m.getInt("room").intValue());
			List<String> names = setRoomVariables(room, m.getSFSArray("vars"));
			fire(SFSEvent.ROOM_VARIABLES_UPDATE, "room", room, "changedVars", names);
		} else if ("toPlayer".equals(action)) {
			Room room = roomById(m.getInt("room").intValue());
			SFSUser user = users.get(m.getInt("user"));
			Integer playerId = m.getInt("pid");
			user.setPlayerId(playerId.intValue(), room);
			fire(SFSEvent.SPECTATOR_TO_PLAYER, "user", user, "room", room, "playerId", playerId);
		} else if ("toPlayerError".equals(action)) {
			fire(SFSEvent.SPECTATOR_TO_PLAYER_ERROR, "errorMessage", m.getUtfString("message"));
		} else if ("toSpec".equals(action)) {
			Room room = roomById(m.getInt("room").intValue());
			SFSUser user = users.get(m.getInt("user"));
			user.setPlayerId(-1, room);
			fire(SFSEvent.PLAYER_TO_SPECTATOR, "user", user, "room", room);
		} else if ("toSpecError".equals(action)) {
			fire(SFSEvent.PLAYER_TO_SPECTATOR_ERROR, "errorMessage", m.getUtfString("message"));
		} else if ("ext".equals(action)) {
			fire(SFSEvent.EXTENSION_RESPONSE, "cmd", m.getUtfString("cmd"), "params",
					m.getSFSObject("params"), "room", roomById(m.getInt("room").intValue()));
		} else if ("lost".equals(action)) {
			reset();
			fire(SFSEvent.CONNECTION_LOST, "reason", m.getUtfString("reason"));
		}
	}
}
