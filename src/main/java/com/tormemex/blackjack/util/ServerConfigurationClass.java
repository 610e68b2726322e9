package com.tormemex.blackjack.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.tormemex.blackjack.helper.GameSessionStatistic;
import com.tormemex.blackjack.models.ServerConfiguration;

import standin.ads.InterstitialAd;

/**
 * Holds the advertising settings (models/ServerConfiguration) that the login delivers, and shows
 * the in-game ad when enough hands have been won since the last one.
 */
public class ServerConfigurationClass {

	private static ServerConfigurationClass instance;

	/**
	 * Created with the instance, so getServerConfiguration never returns null. Before login it
	 * holds its initial values.
	 */
	private ServerConfiguration serverConfiguration = new ServerConfiguration();

	public static ServerConfigurationClass getInstance() {
		if (instance == null) {
			instance = new ServerConfigurationClass();
		}
		return instance;
	}

	/**
	 * Reads advCover, advInGame and advInGameFq from the login data.
	 */
	public void setServerConfiguration(ISFSObject loginData) {
		serverConfiguration.setServerConfiguration(loginData);
	}

	public ServerConfiguration getServerConfiguration() {
		return serverConfiguration;
	}

	/**
	 * The hands won since the last ad are the stored count (hands_won_since_last_adv) plus this
	 * session's handsWonForAds. When advInGame is "1" or "true" and that sum reaches advInGameFq
	 * (above 0), the ad is shown and both counts start again at 0.
	 */
	public void checkForInGameAdvertisement(Activity activity, GameSessionStatistic sessionStat) {
		String inGame = serverConfiguration.getServerInsideAdvertisement();
		// The literals come first, so a missing (null) setting reads as off instead of throwing.
		boolean enabled = "1".equals(inGame) || "true".equalsIgnoreCase(inGame);
		int frequency = serverConfiguration.getServerFrequencyOfAds();

		SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Example: 3 stored and 2 this session with advInGameFq 5 shows the ad. When no ad is
		// shown, nothing is written back here.
		int handsWon = prefs.getInt(Constants.HANDS_WON_SINCE_LAST_ADV, 0) + sessionStat.handsWonForAds;

		if (enabled && frequency > 0 && handsWon >= frequency) {
			new InterstitialAd(activity).show();
			prefs.edit().putInt(Constants.HANDS_WON_SINCE_LAST_ADV, 0).commit();
			sessionStat.handsWonForAds = 0;
		}
	}
}
