package com.tormemex.blackjack.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

/**
 * Static helpers shared by the screens: drawables looked up by name, number and time formatting,
 * random numbers, view clean-up, and device, network and account look-ups.
 */
public class Utilities {

	private static final Random RANDOM = new Random();

	/**
	 * Returns the drawable whose resource name is given, e.g. "ca" or "gameboard_win_mode". A name
	 * that is not a drawable resource throws Resources.NotFoundException.
	 */
	public static Drawable getDrawableByName(Context context, String name) {
		// getIdentifier gives 0 for an unknown name, and getDrawable(0) throws.
		Resources res = context.getResources();
		return res.getDrawable(res.getIdentifier(name, "drawable", context.getPackageName()));
	}

	/**
	 * Press selector of a button image: the drawable name + "_pressed" while pressed, the drawable
	 * name otherwise. Both drawables must exist.
	 */
	public static StateListDrawable getDrawableSelector(Context context, String name) {
		StateListDrawable selector = new StateListDrawable();
		// The pressed state must be added first: a StateListDrawable uses the first matching
		// entry, and the empty set matches every state.
		selector.addState(new int[] { android.R.attr.state_pressed }, getDrawableByName(context, name + "_pressed"));
		selector.addState(new int[] {}, getDrawableByName(context, name));
		return selector;
	}

	/**
	 * Frame animation of the drawables name_1 .. name_frames, each shown for duration ms. With
	 * oneShot false it loops until stopped.
	 */
	public static AnimationDrawable getAnimationDrawable(Context context, String name, int frames, int duration, boolean oneShot) {
		AnimationDrawable animation = new AnimationDrawable();
		// Frames are numbered from 1: name "x" with 3 frames uses x_1, x_2 and x_3. frames 0 gives
		// an empty animation.
		for (int i = 1; i <= frames; i++) {
			animation.addFrame(getDrawableByName(context, name + "_" + i), duration);
		}
		animation.setOneShot(oneShot);
		return animation;
	}

	/**
	 * Chip amount as shown on the views: "$" and the whole amount below 1,000 ("$100"), otherwise
	 * the amount in thousands, millions or billions with up to two decimals and a K, M or B suffix
	 * ("$1K", "$1.5K", "$2.25M"). Fractions are cut, never rounded up, so the text never shows more
	 * chips than there are (999,999 gives "$999.99K", not "$1000K"). A loss takes the same form
	 * after its minus sign ("$-3.5K").
	 */
	public static String convertToMillionFormat(double amount) {
		if (amount < 0) {
			return "$-" + convertToMillionFormat(-amount).substring(1);
		}
		// Whole chips only: 999.9 gives "$999".
		long value = (long) Math.floor(amount);
		if (value < 1000) {
			return "$" + value;
		}
		long unit;
		String suffix;
		// unit / 100 is then 10, 10,000 or 10,000,000, all exact. There is no suffix above B:
		// 5,000 billion gives "$5000B".
		if (value < 1000000L) {
			unit = 1000L;
			suffix = "K";
		} else if (value < 1000000000L) {
			unit = 1000000L;
			suffix = "M";
		} else {
			unit = 1000000000L;
			suffix = "B";
		}
		// The amount in hundredths of the unit, e.g. 1,250 -> 125 (1.25K).
		long hundredths = value / (unit / 100);
		long whole = hundredths / 100;
		long fraction = hundredths % 100;
		String text = "$" + whole;
		if (fraction != 0) {
			// A trailing zero is dropped: 1,500 is 150 hundredths, fraction 50, which gives
			// "$1.5K".
			if (fraction % 10 == 0) {
				text += "." + (fraction / 10);
			} else {
				// A one-digit fraction keeps its leading zero: 1,050 has fraction 5, which gives
				// "$1.05K".
				text += "." + (fraction < 10 ? "0" : "") + fraction;
			}
		}
		return text + suffix;
	}

	/**
	 * Random whole number from min (included) to max (excluded), so getRandomNumber(0, size) is a
	 * valid index of a list of that size.
	 */
	public static int getRandomNumber(int min, int max) {
		// max must be above min, or nextInt throws IllegalArgumentException.
		return min + RANDOM.nextInt(max - min);
	}

	/**
	 * Hours of a number of seconds, two digits: 10,800 gives "03".
	 */
	public static String getHours(long seconds) {
		// Hours do not wrap at a day: 90,000 seconds gives "25", and 100 hours or more gives three
		// digits.
		return twoDigits(seconds / 3600);
	}

	/**
	 * Minutes left over after the whole hours of a number of seconds, two digits: 3,725 gives "02".
	 */
	public static String getminutes(long seconds) {
		return twoDigits((seconds % 3600) / 60);
	}

	/**
	 * Seconds left over after the whole minutes, two digits: 3,725 gives "05".
	 */
	public static String getSeconds(long seconds) {
		return twoDigits(seconds % 60);
	}

	private static String twoDigits(long value) {
		// Pads to two digits only; values of 100 or more keep all their digits.
		return (value < 10 ? "0" : "") + value;
	}

	/**
	 * Reads a colour selector XML (e.g. R.drawable.color_selector_black) as a ColorStateList;
	 * returns null if it cannot be read.
	 */
	public static ColorStateList getTintColor(Context context, int resourceId) {
		ColorStateList colorStateList = null;
		try {
			// Errors are only logged. Callers then get null and must handle it.
			colorStateList = ColorStateList.createFromXml(context.getResources(), context.getResources().getXml(resourceId));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return colorStateList;
	}

	/**
	 * Releases a view tree that is going away: detaches its drawables from the views (this also
	 * stops frame animations from scheduling) and removes the children of every group.
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			((ImageView) view).getDrawable().setCallback(null);
		}
		// An AdapterView does not support removeAllViews; its rows belong to its adapter.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			// Children are unbound before removeAllViews, while they can still be reached.
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	/**
	 * Removes a global layout listener from the view's current tree observer.
	 */
	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// 16 is the first API level with the new name; below it only the deprecated one exists.
		if (Build.VERSION.SDK_INT >= 16) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null when there is no active network.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The device's ANDROID_ID. Where the system has none, a random id is made once and kept in the
	 * "prefs" preferences, so the value is stable across starts and never null.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// An empty ANDROID_ID is treated like a missing one.
		if (deviceId == null || deviceId.length() == 0) {
			SharedPreferences pref = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
			deviceId = pref.getString("device_id", null);
			if (deviceId == null) {
				// 32 hex characters, kept under "device_id" until the app's data is cleared.
				deviceId = UUID.randomUUID().toString().replace("-", "");
				pref.edit().putString("device_id", deviceId).commit();
			}
		}
		return deviceId;
	}

	/**
	 * The guest password of this device: the MD5 of the device id in hex, so it is the same on
	 * every start.
	 */
	public static String getPasswordFromDeviceId(Context context) {
		try {
			// MD5 gives 16 bytes, so the password is always 32 lower-case hex characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(getDeviceId(context).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Setting bit 8 and dropping the first character keeps a leading zero: byte 0x0a
				// becomes 0x10a, then "10a", then "0a".
				hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The first e-mail address among the device's accounts, or "" when there is none.
	 */
	public static String getEmailAddress(Context context) {
		Account[] accounts = AccountManager.get(context).getAccounts();
		// The first account whose name matches the address pattern wins, in the order
		// AccountManager returns them.
		for (Account account : accounts) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				return account.name;
			}
		}
		return "";
	}
}
