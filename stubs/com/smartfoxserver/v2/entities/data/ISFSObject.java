/*
 * Replacement of the SmartFox 2X client API type of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. A map of typed values by key.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.Set;

public interface ISFSObject {

	/** The getters return null when the key is absent; numbers convert to the asked type. */
	Integer getInt(String key);

	Long getLong(String key);

	Float getFloat(String key);

	Double getDouble(String key);

	Boolean getBool(String key);

	String getUtfString(String key);

	ISFSArray getSFSArray(String key);

	ISFSObject getSFSObject(String key);

	boolean containsKey(String key);

	boolean isNull(String key);

	Set<String> getKeys();

	int size();

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putFloat(String key, float value);

	void putDouble(String key, double value);

	void putBool(String key, boolean value);

	void putUtfString(String key, String value);

	void putSFSArray(String key, ISFSArray value);

	void putSFSObject(String key, ISFSObject value);

	void putNull(String key);
}
