/*
 * Replacement of the SmartFox 2X client API type of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.core;

import sfs2x.client.exceptions.SFSException;

public interface IEventListener {

	void dispatch(BaseEvent evt) throws SFSException;
}
