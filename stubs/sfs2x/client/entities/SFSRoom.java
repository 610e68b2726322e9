/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. SmartFox keeps it up to date from
 * the server's messages while the client is in the room.
 */
package sfs2x.client.entities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.entities.variables.RoomVariable;

/**
 * Keeps a room's users and variables in memory, filled only through addUser, which skips a user
 * already present, removeUser and setVariable. The player and spectator lists cast each user to
 * SFSUser and filter on that user's player id for this room.
 */
public class SFSRoom implements Room {

	private final int id;
	private final String name;
	private final boolean game;
	private final int maxUsers;
	private final List<User> users = new ArrayList<User>();
	private final Map<String, RoomVariable> variables = new LinkedHashMap<String, RoomVariable>();

	public SFSRoom(int id, String name, boolean game, int maxUsers) {
		this.id = id;
		this.name = name;
		this.game = game;
		this.maxUsers = maxUsers;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public RoomVariable getVariable(String name) {
		return variables.get(name);
	}

	@Override
	public boolean containsVariable(String name) {
		return variables.containsKey(name);
	}

	public void setVariable(RoomVariable variable) {
		variables.put(variable.getName(), variable);
	}

	@Override
	public List<User> getUserList() {
		return new ArrayList<User>(users);
	}

	@Override
	public List<User> getPlayerList() {
		List<User> list = new ArrayList<User>();
		for (User user : users) {
			if (((SFSUser) user).getPlayerId(this) > 0) {
				list.add(user);
			}
		}
		return list;
	}

	@Override
	public List<User> getSpectatorList() {
		List<User> list = new ArrayList<User>();
		for (User user : users) {
			if (((SFSUser) user).getPlayerId(this) == -1) {
				list.add(user);
			}
		}
		return list;
	}

	@Override
	public User getUserById(int id) {
		for (User user : users) {
			if (user.getId() == id) {
				return user;
			}
		}
		return null;
	}

	@Override
	public User getUserByName(String name) {
		for (User user : users) {
			if (user.getName().equals(name)) {
				return user;
			}
		}
		return null;
	}

	public void addUser(User user) {
		if (!users.contains(user)) {
			users.add(user);
		}
	}

	public void removeUser(User user) {
		users.remove(user);
	}

	@Override
	public int getMaxUsers() {
		return maxUsers;
	}

	@Override
	public boolean isGame() {
		return game;
	}

	@Override
	public String toString() {
		return "[Room: " + name + ", Id: " + id + "]";
	}
}
