/*
 * Replacement of the SmartFox 2X client API type of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. A list of typed values.
 */
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {

	int size();

	/** Numbers convert to the asked type. */
	Integer getInt(int index);

	Long getLong(int index);

	String getUtfString(int index);

	Boolean getBool(int index);

	ISFSObject getSFSObject(int index);

	ISFSArray getSFSArray(int index);

	/** The value as stored. */
	Object getElementAt(int index);

	void addInt(int value);

	void addLong(long value);

	void addDouble(double value);

	void addBool(boolean value);

	void addUtfString(String value);

	void addSFSObject(ISFSObject value);

	void addSFSArray(ISFSArray value);
}
