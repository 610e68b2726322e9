/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. A name and a value that does not
 * change; an update replaces the variable.
 */
package sfs2x.client.entities.variables;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class SFSUserVariable implements UserVariable {

	private final String name;
	private final Object value;

	public SFSUserVariable(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Integer getIntValue() {
		return value == null ? null : Integer.valueOf(((Number) value).intValue());
	}

	@Override
	public Double getDoubleValue() {
		return value == null ? null : Double.valueOf(((Number) value).doubleValue());
	}

	@Override
	public Boolean getBoolValue() {
		return (Boolean) value;
	}

	@Override
	public String getStringValue() {
		return (String) value;
	}

	@Override
	public ISFSArray getSFSArrayValue() {
		return (ISFSArray) value;
	}

	@Override
	public ISFSObject getSFSObjectValue() {
		return (ISFSObject) value;
	}

	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
