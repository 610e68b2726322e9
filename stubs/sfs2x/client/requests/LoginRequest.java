/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class LoginRequest extends BaseRequest {

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		super("login");
		message.putUtfString("user", userName);
		message.putUtfString("password", password);
		message.putUtfString("zone", zoneName);
		message.putSFSObject("params", params);
	}
}
