/*
 * Stores advertising settings sent by the server: a cover advertisement string, an in-game one,
 * and an in-game frequency.
 */
package com.tormemex.blackjack.models;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class ServerConfiguration {

	private String serverCoverAdvertisement,serverInsideAdvertisement;
	private int serverFrequencyOfAds;
	
	public void setServerConfiguration(ISFSObject sfsDataObject){
		// Reads the keys advCover, advInGame and advInGameFq, overwriting any values set earlier
		// through the setters.
		serverCoverAdvertisement = sfsDataObject.getUtfString("advCover");
		serverInsideAdvertisement = sfsDataObject.getUtfString("advInGame");
		serverFrequencyOfAds = sfsDataObject.getInt("advInGameFq");
	}
	
	public String getServerCoverAdvertisement() {
		return serverCoverAdvertisement;
	}
	public void setServerCoverAdvertisement(String serverCoverAdvertisement) {
		this.serverCoverAdvertisement = serverCoverAdvertisement;
	}
	public String getServerInsideAdvertisement() {
		return serverInsideAdvertisement;
	}
	public void setServerInsideAdvertisement(String serverInsideAdvertisement) {
		this.serverInsideAdvertisement = serverInsideAdvertisement;
	}
	public int getServerFrequencyOfAds() {
		return serverFrequencyOfAds;
	}
	public void setServerFrequencyOfAds(int serverFrequencyOfAds) {
		this.serverFrequencyOfAds = serverFrequencyOfAds;
	}
	
	
}
