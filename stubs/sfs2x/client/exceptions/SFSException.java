/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.exceptions;

public class SFSException extends Exception {

	private static final long serialVersionUID = 1L;

	public SFSException() {
	}

	public SFSException(String message) {
		super(message);
	}
}
