/*
 * Part of the replacement of the SmartFox 2X client API written for this project (not the vendor's
 * code): the base of the requests here. getMessage() is what SmartFox.send hands to the stand-in
 * server ("a" = the action, then the request's own data).
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public abstract class BaseRequest implements IRequest {

	protected final ISFSObject message = new SFSObject();

	protected BaseRequest(String action) {
		message.putUtfString("a", action);
	}

	public ISFSObject getMessage() {
		return message;
	}
}
