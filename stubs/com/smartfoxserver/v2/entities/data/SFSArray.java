/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

public class SFSArray implements ISFSArray {

	private final List<Object> data = new ArrayList<Object>();

	public static SFSArray newInstance() {
		return new SFSArray();
	}

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public Integer getInt(int index) {
		// This stub converts any stored number to the asked type. The SmartFox API casts the
		// stored value instead, so getInt on a long fails there.
		Number n = (Number) data.get(index);
		return n == null ? null : Integer.valueOf(n.intValue());
	}

	@Override
	public Long getLong(int index) {
		Number n = (Number) data.get(index);
		return n == null ? null : Long.valueOf(n.longValue());
	}

	@Override
	public String getUtfString(int index) {
		return (String) data.get(index);
	}

	@Override
	public Boolean getBool(int index) {
		return (Boolean) data.get(index);
	}

	@Override
	public ISFSObject getSFSObject(int index) {
		return (ISFSObject) data.get(index);
	}

	@Override
	public ISFSArray getSFSArray(int index) {
		return (ISFSArray) data.get(index);
	}

	@Override
	public Object getElementAt(int index) {
		return data.get(index);
	}

	@Override
	public void addInt(int value) {
		data.add(Integer.valueOf(value));
	}

	@Override
	public void addLong(long value) {
		data.add(Long.valueOf(value));
	}

	@Override
	public void addDouble(double value) {
		data.add(Double.valueOf(value));
	}

	@Override
	public void addBool(boolean value) {
		data.add(Boolean.valueOf(value));
	}

	@Override
	public void addUtfString(String value) {
		data.add(value);
	}

	@Override
	public void addSFSObject(ISFSObject value) {
		data.add(value);
	}

	@Override
	public void addSFSArray(ISFSArray value) {
		data.add(value);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
