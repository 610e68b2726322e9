package com.tormemex.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.tormemex.blackjack.util.Constants;

import java.io.IOException;

import standin.push.PushRegistration;

/**
 * Registers the device for push messages off the main thread and keeps the registration id in the
 * "prefs" preferences under "registration_id" (Constants.PROPERTY_REG_ID), where the login reads
 * its deviceToken. The activity that asks must implement GcmListner: onGcmFinished is called on the
 * main thread when registration ends, whether it succeeded or failed.
 */
public class GCMRegisteration {

	/**
	 * Called on the main thread after registration ends, even when it failed.
	 */
	public interface GcmListner {
		void onGcmFinished();
	}

	/**
	 * The activity must implement GcmListner, or the cast throws.
	 */
	public void registerForGcm(final Activity activity) {
		final GcmListner listener = (GcmListner) activity;
		// Preferences are read and written through the application context.
		final Context context = activity.getApplicationContext();

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return PushRegistration.register(context);
				} catch (IOException e) {
					System.out.println("GCMRegisteration.registerForGcm# failed: " + e.getMessage());
					// A null id means failure; the listener is still called below.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String regId) {
				// A failed registration keeps the id stored before, if any.
				if (regId != null) {
					SharedPreferences prefs = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
					// Stored before the listener runs, so a login started from onGcmFinished finds
					// the new id.
					prefs.edit().putString(Constants.PROPERTY_REG_ID, regId).commit();
				}
				listener.onGcmFinished();
			}
		}.execute();
	}
}
