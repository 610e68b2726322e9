/*
 * Replacement of the SmartFox 2X client API class of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. The event types SmartFox
 * dispatches; the comment after each names its arguments.
 */
package sfs2x.client.core;

import java.util.Map;

public class SFSEvent extends BaseEvent {

	/** "success" (Boolean) */
	public static final String CONNECTION = "connection";
	/** "reason" (String: "manual" after disconnect(), "unknown" when the server drops it) */
	public static final String CONNECTION_LOST = "connectionLost";
	/** "user" (User: myself), "data" (ISFSObject) */
	public static final String LOGIN = "login";
	/** "errorMessage" (String) */
	public static final String LOGIN_ERROR = "loginError";
	/** no arguments */
	public static final String LOGOUT = "logout";
	/** "room" (Room) */
	public static final String ROOM_JOIN = "roomJoin";
	/** "errorMessage" */
	public static final String ROOM_JOIN_ERROR = "roomJoinError";
	/** "user", "room": another user entered one of my rooms */
	public static final String USER_ENTER_ROOM = "userEnterRoom";
	/** "user", "room": another user left one of my rooms */
	public static final String USER_EXIT_ROOM = "userExitRoom";
	/** "user" (User), "changedVars" (List of String) */
	public static final String USER_VARIABLES_UPDATE = "userVariablesUpdate";
	/** "room" (Room), "changedVars" (List of String) */
	public static final String ROOM_VARIABLES_UPDATE = "roomVariablesUpdate";
	/** "user", "room", "playerId" (Integer) */
	public static final String SPECTATOR_TO_PLAYER = "spectatorToPlayer";
	/** "errorMessage" */
	public static final String SPECTATOR_TO_PLAYER_ERROR = "spectatorToPlayerError";
	/** "user", "room" */
	public static final String PLAYER_TO_SPECTATOR = "playerToSpectator";
	/** "errorMessage" */
	public static final String PLAYER_TO_SPECTATOR_ERROR = "playerToSpectatorError";
	/** "cmd" (String), "params" (ISFSObject), "room" (Room, or null for a zone-level answer) */
	public static final String EXTENSION_RESPONSE = "extensionResponse";

	public SFSEvent(String type, Map<String, Object> arguments) {
		super(type, arguments);
	}
}
