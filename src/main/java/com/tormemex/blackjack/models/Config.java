/*
 * Holds server settings read from a SmartFox response object: setConfigData copies nine ints and
 * one UTF string, each under its short key from the d-prefixed fields, then passes a Config to
 * DataStore. The object is Serializable and otherwise plain get and set access.
 */
package com.tormemex.blackjack.models;

import com.tormemex.blackjack.util.DataStore;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;

public class Config implements Serializable{
	
	/**
	 * Every int stays 0 and currentVersion stays null until setConfigData or a setter runs.
	 */
	private int showSpecialPopup, afterxGamesShowSpecialPopup,
	            buyPage, collectBonusChips, snoozingHrs, 
	            upgradeVersion, cVersionNew, versionCheck, 
	            versionCheckNew;
	
	private String currentVersion; 
	
	private static final long serialVersionUID = 6572165207978391622L;
	
	/**
	 * Keys into the response, one per value: dBuyPage fills buyPage, dCVersion fills
	 * currentVersion, dVUpgrade fills upgradeVersion, and the rest pair by name the same way. As
	 * instance fields they are serialized with the object.
	 */
	private String dShowSpecialPopup = "ssp", dAfterxGamesShowSpecialPopup = "aXgssp",
		          dBuyPage = "bpg", dCollectBonusChips = "cbc", dSnoozingHrs = "shrs",
		          dVUpgrade = "vu", dCVersion = "cv", dVersionCheck = "vchk", 
		          dCVersionNew = "cvn", dVersionCheckNew = "vchkn";
	
	public Config() {
		
	}
	
	public void setConfigData(ISFSObject response, Config config) {
		
		showSpecialPopup = response.getInt(dShowSpecialPopup);
		afterxGamesShowSpecialPopup = response.getInt(dAfterxGamesShowSpecialPopup);
		buyPage = response.getInt(dBuyPage);
		collectBonusChips = response.getInt(dCollectBonusChips);
		snoozingHrs = response.getInt(dSnoozingHrs);
		upgradeVersion = response.getInt(dVUpgrade);
		// currentVersion is the only value read as a UTF string; the rest are ints.
		currentVersion = response.getUtfString(dCVersion);
		versionCheck = response.getInt(dVersionCheck);
		cVersionNew = response.getInt(dCVersionNew);
		versionCheckNew = response.getInt(dVersionCheckNew);
		
        // DataStore receives the config argument, so the values read above reach it only when the
        // caller passes this same object.
        DataStore.setConfigData(config);
		
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public int getShowSpecialPopup() {
		return showSpecialPopup;
	}

	public void setShowSpecialPopup(int showSpecialPopup) {
		this.showSpecialPopup = showSpecialPopup;
	}

	public int getAfterxGamesShowSpecialPopup() {
		return afterxGamesShowSpecialPopup;
	}

	public void setAfterxGamesShowSpecialPopup(int afterxGamesShowSpecialPopup) {
		this.afterxGamesShowSpecialPopup = afterxGamesShowSpecialPopup;
	}

	public int getBuyPage() {
		return buyPage;
	}

	public void setBuyPage(int buyPage) {
		this.buyPage = buyPage;
	}
	
	public int getCollectBonusChips() {
		return collectBonusChips;
	}

	public void setCollectBonusChips(int collectBonusChips) {
		this.collectBonusChips = collectBonusChips;
	}

	public int getSnoozingHrs() {
		return snoozingHrs;
	}

	public void setSnoozingHrs(int snoozingHrs) {
		this.snoozingHrs = snoozingHrs;
	}

	public int getUpgradeVersion() {
		return upgradeVersion;
	}

	public void setUpgradeVersion(int upgradeVersion) {
		this.upgradeVersion = upgradeVersion;
	}

	public int getVersionCheck() {
		return versionCheck;
	}

	public void setVersionCheck(int versionCheck) {
		this.versionCheck = versionCheck;
	}

	public int getcVersionNew() {
		return cVersionNew;
	}

	public void setcVersionNew(int cVersionNew) {
		this.cVersionNew = cVersionNew;
	}

	public int getVersionCheckNew() {
		return versionCheckNew;
	}

	public void setVersionCheckNew(int versionCheckNew) {
		this.versionCheckNew = versionCheckNew;
	}
	
}
