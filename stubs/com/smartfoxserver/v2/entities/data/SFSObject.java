/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. Keeps the values in insertion
 * order; a numeric getter converts any stored number (getInt on a stored long or double).
 */
package com.smartfoxserver.v2.entities.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SFSObject implements ISFSObject {

	private final Map<String, Object> data = new LinkedHashMap<String, Object>();

	public static SFSObject newInstance() {
		return new SFSObject();
	}

	private Number number(String key) {
		return (Number) data.get(key);
	}

	@Override
	public Integer getInt(String key) {
		// Any stored number converts here, such as a long read by getInt. The SmartFox 2X
		// SFSObject casts the stored value to the asked type, so the same read throws a
		// ClassCastException there.
		Number n = number(key);
		return n == null ? null : Integer.valueOf(n.intValue());
	}

	@Override
	public Long getLong(String key) {
		Number n = number(key);
		return n == null ? null : Long.valueOf(n.longValue());
	}

	@Override
	public Float getFloat(String key) {
		Number n = number(key);
		return n == null ? null : Float.valueOf(n.floatValue());
	}

	@Override
	public Double getDouble(String key) {
		Number n = number(key);
		return n == null ? null : Double.valueOf(n.doubleValue());
	}

	@Override
	public Boolean getBool(String key) {
		return (Boolean) data.get(key);
	}

	@Override
	public String getUtfString(String key) {
		return (String) data.get(key);
	}

	@Override
	public ISFSArray getSFSArray(String key) {
		return (ISFSArray) data.get(key);
	}

	@Override
	public ISFSObject getSFSObject(String key) {
		return (ISFSObject) data.get(key);
	}

	@Override
	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	@Override
	public boolean isNull(String key) {
		return data.get(key) == null;
	}

	@Override
	public Set<String> getKeys() {
		return data.keySet();
	}

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public void putInt(String key, int value) {
		data.put(key, Integer.valueOf(value));
	}

	@Override
	public void putLong(String key, long value) {
		data.put(key, Long.valueOf(value));
	}

	@Override
	public void putFloat(String key, float value) {
		data.put(key, Float.valueOf(value));
	}

	@Override
	public void putDouble(String key, double value) {
		data.put(key, Double.valueOf(value));
	}

	@Override
	public void putBool(String key, boolean value) {
		data.put(key, Boolean.valueOf(value));
	}

	@Override
	public void putUtfString(String key, String value) {
		data.put(key, value);
	}

	@Override
	public void putSFSArray(String key, ISFSArray value) {
		data.put(key, value);
	}

	@Override
	public void putSFSObject(String key, ISFSObject value) {
		data.put(key, value);
	}

	@Override
	public void putNull(String key) {
		data.put(key, null);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
