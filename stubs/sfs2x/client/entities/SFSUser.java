/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. A client keeps one object per
 * user id; SmartFox updates it from the server's messages (variables, and the player id per room).
 */
package sfs2x.client.entities;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import sfs2x.client.SmartFox;
import sfs2x.client.entities.variables.UserVariable;

public class SFSUser implements User {

	private final int id;
	private final String name;
	private final SmartFox client;
	private final Map<String, UserVariable> variables = new LinkedHashMap<String, UserVariable>();
	/** room id -> player id in that room */
	private final Map<Integer, Integer> playerIds = new HashMap<Integer, Integer>();

	public SFSUser(int id, String name, SmartFox client) {
		this.id = id;
		this.name = name;
		this.client = client;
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
	public int getPlayerId() {
		Room room = client.getLastJoinedRoom();
		return room == null ? 0 : getPlayerId(room);
	}

	public int getPlayerId(Room room) {
		Integer playerId = playerIds.get(room.getId());
		return playerId == null ? 0 : playerId.intValue();
	}

	public void setPlayerId(int playerId, Room room) {
		playerIds.put(room.getId(), playerId);
	}

	public void removePlayerId(Room room) {
		playerIds.remove(room.getId());
	}

	@Override
	public boolean isSpectator() {
		return getPlayerId() == -1;
	}

	@Override
	public boolean isPlayer() {
		return getPlayerId() > 0;
	}

	@Override
	public boolean isItMe() {
		return client.getMySelf() == this;
	}

	@Override
	public UserVariable getVariable(String name) {
		return variables.get(name);
	}

	@Override
	public boolean containsVariable(String name) {
		return variables.containsKey(name);
	}

	public void setVariable(UserVariable variable) {
		variables.put(variable.getName(), variable);
	}

	@Override
	public String toString() {
		return "[User: " + name + ", Id: " + id + "]";
	}
}
