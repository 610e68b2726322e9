/*
 * A single shared instance holds the table's DealerView and a static map of players by user name.
 * Bet limits, chip range, whose turn it is and room speed are read from the variables of
 * sfsClient's last joined room on each call. When the client, room or variable is missing, these
 * fall back to 0 or an empty value. The players map is created only by the first getInstance, so
 * that call must come before any use of the map.
 */
package com.tormemex.blackjack.helper;

import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.models.DealerView;
import com.tormemex.blackjack.util.Constants;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class GameDealer {
	
	private static GameDealer mySingleton = null;
	
	public DealerView dealerView;  
	/**
	 * Keyed by user name in insertion order, so adding a second player with the same name replaces
	 * the first.
	 */
	public static LinkedHashMap<String, GamePlayer> players;
	

	/* Singleton */
	public static GameDealer getInstance() {
		if (mySingleton == null) {
			mySingleton = new GameDealer();
			players = new LinkedHashMap<String, GamePlayer>();
		}

		return mySingleton;
	}
	
	/* Update DealerView */
	public void updateDealerView(DealerView dealerView) {
		this.dealerView = dealerView;
		this.dealerView.updatePotView();
	}
	
	/* Players on table */
	public void addPlayer(GamePlayer player) {
		players.put(player.user.getName(), player);
	}
	
	public void removePlayer(GamePlayer player) {
		players.remove(player.user.getName());
		System.out.println("SSSS Remove Player Called players size : " + players.size());
	}
	
	public void removePlayers() {
		players.clear();
	}
	
	/**
	 * Scans in insertion order and returns the first non-spectator with the given player id.
	 * Spectators are never returned, and any exception during the scan yields null.
	 */
	public GamePlayer getPlayerById(int pId) {
		GamePlayer thisPlayer = null;
		try {
			Set<String> xKey = players.keySet();
			Iterator<String> it = xKey.iterator();
			while (it.hasNext()) {
				String key = it.next();
				thisPlayer = players.get(key);
				if (thisPlayer != null) {
					if (thisPlayer.user != null) {
						if (thisPlayer.user.getPlayerId() == pId && !thisPlayer.user.isSpectator()) {								
							return thisPlayer;
						}						
					}
				}
			}
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Returns null when the local user's name is not in the map.
	 */
	public GamePlayer getMySelf() {
		if (players != null && GamePlayActivity.sfsClient.getMySelf() != null) {
			return players.get(GamePlayActivity.sfsClient.getMySelf().getName());
		}
		return null;
	}
	
	public int getMinLimit() {
		if (GamePlayActivity.sfsClient != null && GamePlayActivity.sfsClient.getLastJoinedRoom() != null && 
				GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_BET_MIN_LIMIT) != null) {	
			return GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_BET_MIN_LIMIT).getIntValue();
		}
		return 0;
	}
	
	public int getMaxLimit() {
		if (GamePlayActivity.sfsClient != null && GamePlayActivity.sfsClient.getLastJoinedRoom() != null && 
				GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_BET_MAX_LIMIT) != null) {	
			return GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_BET_MAX_LIMIT).getIntValue();
		}
		return 0;
	}
	
	/**
	 * For example, "5,10,25" gives {"5","10","25"}. A missing variable gives "".split(","), which
	 * is one empty string rather than an empty array.
	 */
	public String[] getChipsRange() {
		String chipsRangeString = "";
		if (GamePlayActivity.sfsClient != null && GamePlayActivity.sfsClient.getLastJoinedRoom() != null && 
				GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_BET_CHIPS_RANGE) != null) {
			chipsRangeString = GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_BET_CHIPS_RANGE).getStringValue();
		}
		String[] chipsRange = chipsRangeString.split(",");
		return chipsRange;
	}
	
	public int getWhoseTurn() {
		if (GamePlayActivity.sfsClient != null && GamePlayActivity.sfsClient.getLastJoinedRoom() != null &&
				GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_WHOSE_TURN) != null) {
			return GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_WHOSE_TURN).getIntValue();
		}
		return 0;
	}
	
	public int getRoomSpeed() {
		if (GamePlayActivity.sfsClient != null && GamePlayActivity.sfsClient.getLastJoinedRoom() != null && 
				GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_SPEED) != null) {
			return GamePlayActivity.sfsClient.getLastJoinedRoom().getVariable(Constants.RV_SPEED).getIntValue();
		}
		return 0;
	}
	
	/**
	 * When the turn variable is missing, getWhoseTurn gives 0, so this is true only for a local
	 * player id of 0.
	 */
	public boolean isMyTurn() {
		if (getWhoseTurn() == GamePlayActivity.sfsClient.getMySelf().getPlayerId()) {
			return true;
		}
		return false;
	}
	
	public int myPlayerId() {
		return GamePlayActivity.sfsClient.getMySelf().getPlayerId();
	}

}
