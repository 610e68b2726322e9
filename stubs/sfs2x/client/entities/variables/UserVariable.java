/*
 * Replacement of the SmartFox 2X client API type of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.entities.variables;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public interface UserVariable {

	String getName();

	Object getValue();

	/** Numbers convert to the asked type; null when the value is null. */
	Integer getIntValue();

	Double getDoubleValue();

	Boolean getBoolValue();

	String getStringValue();

	ISFSArray getSFSArrayValue();

	ISFSObject getSFSObjectValue();

	boolean isNull();
}
