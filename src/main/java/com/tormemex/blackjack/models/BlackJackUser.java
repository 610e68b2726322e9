/*
 * Serializable profile of the player, reached through a lazily created shared instance. The two
 * save methods copy login values from their arguments and derive email and device id from the
 * Context through Utilities; only saveUserDetails then passes an object to DataStore.setUserInfo.
 * Everything else is plain get and set access, with no checks on the values.
 */
package com.tormemex.blackjack.models;

import android.content.Context;

import com.tormemex.blackjack.util.DataStore;
import com.tormemex.blackjack.util.Utilities;

import java.io.Serializable;

/**
 * Class which contains the BlackJack user information
 *
 */
public class BlackJackUser implements Serializable {

    /**
     * Fixed value, so serialized users stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6561468071961669844L;

    private String userId;
    private String firstName;
    private String lastName;
    private String middleName;
    private String screenName;
    private String emailAddress;
    private long winnings;
    /**
     * id, idFacebook and idGuest start at -1 instead of Java's default 0 and keep it until their
     * setters run.
     */
    private long id = -1;
    private long balance;
    private long idFacebook = -1;
    private long idGuest = -1;
    private boolean isLoggedWithFacebook;
    
    private String deviceId;
    // Attributes for guest login
    private boolean isLoggedAsGuest;
    
    /**
     * Other params related to login
     */
    private String password;
    private String loginType;

    private static BlackJackUser instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static BlackJackUser getInstance() {
        if (instance == null) {
            instance = new BlackJackUser();
        }
        return instance;
    }

    /**
     * Fills the login fields of this object, then stores alias rather than this in DataStore.
     */
    public void saveUserDetails(Context context, String userId, String password, String screenName, String loginType, BlackJackUser alias){
        this.userId = userId;
        this.password = password;
        this.screenName = screenName;
        // Email and device id come from the Context through Utilities, not from the arguments, so
        // they reflect the device the call runs on.
        this.emailAddress = Utilities.getEmailAddress(context); 
        this.loginType = loginType;
        this.deviceId = Utilities.getDeviceId(context);      
        
        // The fields set above reach the store only when the caller passes this same object as
        // alias.
        DataStore.setUserInfo(alias);
    }
    
    /**
     * Same field updates as saveUserDetails, but nothing is handed to DataStore, so the values
     * live only in this object.
     */
    public void saveUserDetailsLocal(Context context, String userId, String password, String screenName, String loginType){
        this.userId = userId;
        this.password = password;
        this.screenName = screenName;
        this.emailAddress = Utilities.getEmailAddress(context); 
        this.loginType = loginType;
        this.deviceId = Utilities.getDeviceId(context);           
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String strFirstName) {
        firstName = strFirstName;
    }

    public long getWinnings() {
        return winnings;
    }

    public void setWinnings(long winnings) {
        this.winnings = winnings;
    }

    public long getId() {
        return id;
    }

    public void setId(long _id) {
        id = _id;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String strScreenName) {
        screenName = strScreenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String strMiddleName) {
        middleName = strMiddleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String strLastName) {
        lastName = strLastName;
    }

    public boolean isLoggedWithFacebook() {
        return isLoggedWithFacebook;
    }

    public void setLoggedWithFacebook(boolean isLogIn) {
        isLoggedWithFacebook = isLogIn;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean isLoggedAsGuest() {
        return isLoggedAsGuest;
    }

    public void setLoggedAsGuest(boolean isLoggedAsGuest) {
        this.isLoggedAsGuest = isLoggedAsGuest;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public String getDeviceId() {
        return deviceId;
    }

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public long getIdGuest() {
		return idGuest;
	}

	public void setIdGuest(long idGuest) {
		this.idGuest = idGuest;
	}

	public long getIdFacebook() {
		return idFacebook;
	}

	public void setIdFacebook(long idFacebook) {
		this.idFacebook = idFacebook;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	
}
