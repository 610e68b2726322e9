package com.tormemex.blackjack.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tormemex.blackjack.models.BlackJackUser;
import com.tormemex.blackjack.models.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps the user and the server Config across starts: each is written, serialized, to the "prefs"
 * SharedPreferences and held in memory. init(Context) must be called first (GamePlayActivity does
 * it in onCreate); before that nothing is read or written, and the values live only in memory.
 */
public class DataStore {

	private static final String KEY_USER = "data_store_user";
	private static final String KEY_CONFIG = "data_store_config";

	private static SharedPreferences pref;
	private static BlackJackUser user;
	private static Config config;

	/**
	 * Gives the store its preferences. The values in memory are dropped, so the saved ones are read
	 * again on first use.
	 */
	public static void init(Context context) {
		// The application context keeps the static field from holding an activity.
		pref = context.getApplicationContext().getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		user = null;
		config = null;
	}

	/**
	 * The current user. This is BlackJackUser.getInstance(), which on first use is filled from the
	 * copy saved by an earlier start, if any; after setUserInfo it is the user given there.
	 */
	public static BlackJackUser getUserInfo() {
		// Saved fields are copied into the singleton rather than replacing it, so code holding
		// BlackJackUser.getInstance() sees them. Only the fields in copyUser are restored.
		if (user == null) {
			user = BlackJackUser.getInstance();
			BlackJackUser saved = (BlackJackUser) read(KEY_USER);
			if (saved != null && saved != user) {
				copyUser(saved, user);
			}
		}
		return user;
	}

	/**
	 * Makes the given user the current one and saves it.
	 */
	public static void setUserInfo(BlackJackUser userInfo) {
		// null removes the saved user. The next getUserInfo then returns the singleton with no
		// saved copy.
		user = userInfo;
		write(KEY_USER, userInfo);
	}

	/**
	 * The server Config last set, or the one saved by an earlier start, or an empty Config (all 0)
	 * when there has been none.
	 */
	public static Config getConfigData() {
		if (config == null) {
			// Data that cannot be read back also comes out as null and gives an empty Config.
			config = (Config) read(KEY_CONFIG);
			if (config == null) {
				config = new Config();
			}
		}
		return config;
	}

	/**
	 * Makes the given Config the current one and saves it.
	 */
	public static void setConfigData(Config configData) {
		config = configData;
		write(KEY_CONFIG, configData);
	}

	private static void copyUser(BlackJackUser from, BlackJackUser to) {
		to.setUserId(from.getUserId());
		to.setPassword(from.getPassword());
		to.setScreenName(from.getScreenName());
		to.setEmailAddress(from.getEmailAddress());
		to.setLoginType(from.getLoginType());
		to.setDeviceId(from.getDeviceId());
		to.setFirstName(from.getFirstName());
		to.setMiddleName(from.getMiddleName());
		to.setLastName(from.getLastName());
		to.setWinnings(from.getWinnings());
		to.setId(from.getId());
		to.setBalance(from.getBalance());
		to.setIdFacebook(from.getIdFacebook());
		to.setIdGuest(from.getIdGuest());
		to.setLoggedWithFacebook(from.isLoggedWithFacebook());
		to.setLoggedAsGuest(from.isLoggedAsGuest());
	}

	/**
	 * Before init nothing is written, though the setter has already kept the value in memory.
	 */
	private static void write(String key, Serializable value) {
		if (pref == null) {
			return;
		}
		// null deletes the key, so a later read finds nothing.
		if (value == null) {
			pref.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// NO_WRAP here must match the decode in read. commit writes before returning.
			pref.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static Object read(String key) {
		if (pref == null) {
			return null;
		}
		String text = pref.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			// Data saved by a class that no longer matches fails with an exception caught below
			// and reads as nothing saved.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
