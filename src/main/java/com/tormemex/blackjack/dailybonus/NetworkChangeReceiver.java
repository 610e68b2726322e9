package com.tormemex.blackjack.dailybonus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

/**
 * We neeed to use a broadcast to listen for a connectivity change, if our
 * application does not have a service listening for these connectivity changes
 * or if there is no activity open at the time, our app never knows about the
 * change and data can only be sent once the user uses our app again (by opening
 * another activity or bringing it into focus).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Sends a notification at most once every 24 hours, and only when the notification_enabled
     * int (as the settings write it) is not 0; an absent key counts as on, as in BootReceiver.
     */
    private static boolean flag = true;

    // This method will become invoke when any network changes
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (isWifiEnabled(context) || isMobileDataEnabled(context)) {
            showNotification(context);
        }
    }

    /**
     * Called when Notification is shown on phone when internet is available
     * 
     * @param context
     *            {@link Context} of application or activity from where this
     *            method is called
     */
    private void showNotification(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        long last_shown = prefs.getLong("last_shown_daily_bonus", 0);
        // if notification is not shown in last 24hours
        // show notification
        if (last_shown + Constants.ONE_DAY_TIME <= System.currentTimeMillis()) {
            // if notification is enabled from settings menu we show
            // notification
            if (prefs.getInt("notification_enabled", 1) != 0) {
                // The timestamp is stored before the notification is built, so a failure after
                // this point still suppresses notifications for 24 hours.
                prefsEditor.putLong("last_shown_daily_bonus", System.currentTimeMillis());
                prefsEditor.commit();
                final int amount = Utilities.getRandomNumber(500, 1000);
                final Intent notificationIntent = new Intent(context, GamePlayActivity.class);

                // GamePlayActivity reads these extras to grant the chips when the user taps the
                // notification.
                notificationIntent.putExtra("free_chips_activity", true); // handle
                                                                          // on
                                                                          // notification
                                                                          // click
                                                                          // while
                                                                          // app
                                                                          // in
                                                                          // background
                notificationIntent.putExtra("free_chips", amount);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 4, so
                // only the latest amount is delivered.
                final PendingIntent contentIntent = PendingIntent.getActivity(context, 4,
                        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                prefs.edit().putInt("notification_amount", amount).commit();

                final NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                Resources res = context.getResources();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setTicker(res.getString(R.string.ticker_text)).setWhen(System.currentTimeMillis())
                        .setAutoCancel(true).setContentTitle(res.getString(R.string.notification_title))
                        .setContentText(res.getString(R.string.notification_content));

                Notification notification = builder.build();

                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034128");

                // The fixed tag null and id 1234 mean each new notification replaces the previous
                // one instead of stacking.
                nm.notify(null, 1234, notification); // pop
                // up
                // the
                // notification
            }
        }
    }

    /**
     * Determines whether WiFi is enabled or disabled by the user in settings
     * menu.
     * 
     * @param mContext
     *            the context of the calling activity
     * @return results the Boolean value that specifies whether it is enabled or
     *         not
     */
    private static boolean isWifiEnabled(Context mContext) {
        // Devices without the WiFi feature always report false.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
            final WifiManager wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            if ((wifiManager != null)
                    && (wifiManager.isWifiEnabled()
                            || (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
                    || (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines if mobile data is turned on/off by the user, using Telephony
     * Manager data and network state
     * 
     * @param mContext
     *            the context of the calling activity
     * @return results the Boolean value that specifies whether it is enabled or
     *         not
     */
    private static boolean isMobileDataEnabled(Context mContext) {
        // Only DATA_CONNECTED counts as enabled; connecting and suspended states return false.
        final TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        final int data_state = tm.getDataState();

        return (data_state == TelephonyManager.DATA_CONNECTED);
    }
}
