/*
 * A table seat that wraps an SFSUser, inherited from SFSUserData, together with its PlayerView.
 * Cards, sum, active pot and split state are read from the user's variables on each call, so they
 * track the latest server values.
 */
package com.tormemex.blackjack.helper;

import com.tormemex.blackjack.models.PlayerView;
import com.tormemex.blackjack.models.SFSUserData;
import com.tormemex.blackjack.util.Constants;
import com.smartfoxserver.v2.entities.data.ISFSArray;

import sfs2x.client.entities.SFSUser;

public class GamePlayer extends SFSUserData {
	private GamePlayer gamePlayer;
		
	public PlayerView playerView;
		
	public void initWithUser(SFSUser user) {
		this.user = user;
	}
	/**
	 * Setting the view refreshes its pot display at once.
	 */
	public void updatePlayerView(PlayerView playerView) {
		this.playerView = playerView;
		this.playerView.updatePotView();
	}
	
	public int getBetAmount() {
		return 1;
	}
	// UserVariable(s)
	public ISFSArray getCards() {
		return user.getVariable(Constants.CARDS).getSFSArrayValue();
	}
	public int getCardSum() {
		return user.getVariable(Constants.CARDS_SUM).getIntValue();
	}
	public Constants.ActivePot getActivePot() {
		// The server value is 1-based: 1 picks values()[0] and 2 picks values()[1]. A 0 or an
		// out-of-range value throws.
		return Constants.ActivePot.values()[user.getVariable(Constants.ACTIVE_POT).getIntValue() - 1];
	} 
	public boolean isSplited() {
		return user.getVariable(Constants.SPLITED).getBoolValue();
	}	
	public boolean canSplit() {
		return user.getVariable(Constants.CAN_SPLIT).getBoolValue();
	}	
}
