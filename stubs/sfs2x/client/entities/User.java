/*
 * Replacement of the SmartFox 2X client API type of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.entities;

import sfs2x.client.entities.variables.UserVariable;

public interface User {

	int getId();

	String getName();

	/** In the client's last joined room: 1..n seated, -1 spectator, 0 in a room that is no game. */
	int getPlayerId();

	boolean isSpectator();

	boolean isPlayer();

	/** True for the client's own user (SmartFox.getMySelf()). */
	boolean isItMe();

	UserVariable getVariable(String name);

	boolean containsVariable(String name);
}
