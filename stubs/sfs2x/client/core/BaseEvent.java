/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code.
 */
package sfs2x.client.core;

import java.util.Map;

public class BaseEvent {

	private final String type;
	private final Map<String, Object> arguments;

	public BaseEvent(String type, Map<String, Object> arguments) {
		this.type = type;
		this.arguments = arguments;
	}

	public String getType() {
		return type;
	}

	public Map<String, Object> getArguments() {
		return arguments;
	}

	@Override
	public String toString() {
		return type + " " + arguments;
	}
}
