/*
 * Replacement of the SmartFox 2X client API type of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.entities;

import java.util.List;

import sfs2x.client.entities.variables.RoomVariable;

public interface Room {

	int getId();

	String getName();

	RoomVariable getVariable(String name);

	boolean containsVariable(String name);

	/** Every user in the room, in the order they came in. */
	List<User> getUserList();

	/** The users with a player id above 0 in this room. */
	List<User> getPlayerList();

	/** The users with player id -1 in this room. */
	List<User> getSpectatorList();

	User getUserById(int id);

	User getUserByName(String name);

	/** For a game room: the number of seats. */
	int getMaxUsers();

	boolean isGame();
}
