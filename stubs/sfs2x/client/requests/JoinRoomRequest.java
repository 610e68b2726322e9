/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. Joining a room leaves the room the
 * user was in (a user is in one room at a time on the stand-in server).
 */
package sfs2x.client.requests;

public class JoinRoomRequest extends BaseRequest {

	/** idOrName: the room's id (Integer) or name (String). */
	public JoinRoomRequest(Object idOrName) {
		this(idOrName, null, null, false);
	}

	public JoinRoomRequest(Object idOrName, String password, Integer roomIdToLeave, boolean asSpectator) {
		// Stub ignores password and roomIdToLeave, unlike SmartFox.
		super("join");
		if (idOrName instanceof Integer) {
			message.putInt("id", ((Integer) idOrName).intValue());
		} else {
			message.putUtfString("name", String.valueOf(idOrName));
		}
		message.putBool("spec", asSpectator);
	}
}
