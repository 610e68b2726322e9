/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

public class SpectatorToPlayerRequest extends BaseRequest {

	/** The room the user is in (null: the last joined room); the lowest free seat is taken. */
	public SpectatorToPlayerRequest(Room room) {
		// Room ignored, unlike SmartFox.
		super("toPlayer");
	}
}
