/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.entities.variables;

public class SFSRoomVariable extends SFSUserVariable implements RoomVariable {

	public SFSRoomVariable(String name, Object value) {
		super(name, value);
	}
}
