/*
 * A single shared set of public session counters that callers update directly. getInstance zeroes
 * them once when it creates the instance, and initialize can be called again to reset them.
 */
package com.tormemex.blackjack.helper;

public class GameSessionStatistic {
	
	private static GameSessionStatistic mySingleton = null;
	
	public int handsPlayed;
	public int handsWon;
	public double winLossChips;
	public int blackjackCount;
	public int handsWonForAds;
	
	/* Singleton */
	public static GameSessionStatistic getInstance() {
		if (mySingleton == null) {
			mySingleton = new GameSessionStatistic();
			mySingleton.initialize();
		}

		return mySingleton;
	}
	
	
	public void initialize() {
		handsPlayed = 0;
		handsWon = 0;
		winLossChips = 0.0;
		blackjackCount = 0;
		handsWonForAds = 0;
	}

}
