/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.requests;

public class LogoutRequest extends BaseRequest {

	public LogoutRequest() {
		super("logout");
	}
}
