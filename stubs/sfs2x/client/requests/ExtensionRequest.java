/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. Answered with an EXTENSION_RESPONSE of
 * the same group (cmd) where the protocol has an answer.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

public class ExtensionRequest extends BaseRequest {

	public ExtensionRequest(String cmd, ISFSObject params) {
		this(cmd, params, null);
	}

	/** room: the room the user is in, or null; the server uses the user's room either way. */
	public ExtensionRequest(String cmd, ISFSObject params, Room room) {
		// Room is ignored, unlike SmartFox, which targets that room's extension.
		super("ext");
		message.putUtfString("cmd", cmd);
		message.putSFSObject("params", params != null ? params : new SFSObject());
	}
}
