/*
 * Keeps one process-wide wrapper around a SmartFoxServer user and reads that user's variables by
 * key. getInstance stores its argument only when no instance exists, so later calls return the
 * first user until renewSFSUserData clears it.
 */
package com.tormemex.blackjack.models;

import sfs2x.client.entities.SFSUser;

public class SFSUserData {

	public static SFSUserData mySingleton = null;
	public SFSUser user;

	public static SFSUserData getInstance(SFSUser o)
	{
		if (mySingleton == null)
		{
			mySingleton = new SFSUserData();
			mySingleton.user = o;
		}
		return mySingleton;
	}
	
	public static void renewSFSUserData(){
		mySingleton = null;
	}
	
	public String getName(){
		return user.getName(); 
	}
	
	public double getTotalChips(){
		// Every getter other than isEverPurchased calls a method on the variable directly, so a
		// user without that key throws.
		return user.getVariable("uv.totalChips").getDoubleValue(); 
	}
	
	public String getPublicName(){
		return user.getVariable("uv.screenName").getStringValue(); 
	}
	
	public String getGiftId(){
		return user.getVariable("uv.giftId").getStringValue(); 
	}
	
	public int getHandsPlayed(){
		return user.getVariable("uv.handsPlayed").getIntValue(); 
	}
	
	public int getHandsWon(){
		return user.getVariable("uv.handsWon").getIntValue(); 
	}
	
	public int getBiggestPotWon(){
		return user.getVariable("uv.bigPotWon").getIntValue(); 
	}
	
	public int getLevel(){
		return user.getVariable("uv.level").getIntValue(); 
	}
	
	public int getLevelBar(){
		return user.getVariable("uv.levelBar").getIntValue(); 
	}
	
	public String getImageName(){
		return user.getVariable("uv.fileName").getStringValue(); 
	}
	
	public int getPlayerId(){
		return user.getPlayerId(); 
	}
	
	public boolean isImageActive(){
		return user.getVariable("uv.isImageActive").getBoolValue(); 
	}
	
	public boolean isGuest(){
		return user.getVariable("uv.isGuest").getBoolValue(); 
	}

	public int loggedAs(){
		return user.getVariable("uv.loggedAs").getIntValue();
	}
	
	public boolean isEverPurchased(){
		// Treats a missing user or a missing variable as true.
		if(user != null && user.getVariable("uv.everPurchased") != null) 
			return user.getVariable("uv.everPurchased").getBoolValue(); 
		else return true;
	}
	
}
