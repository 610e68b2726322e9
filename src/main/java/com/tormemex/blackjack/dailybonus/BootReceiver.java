package com.tormemex.blackjack.dailybonus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tormemex.blackjack.util.Constants;

import java.util.Calendar;
import java.util.Date;

/**
 * This class is used to start alarm to show daily bonus notification when
 * android device is started This broadcast is manifested, so are received even
 * when app is not running. and this receiver will set the Alarm only if user
 * has enabled notification from settings menu.
 */
public class BootReceiver extends BroadcastReceiver {
    /**
     * Instance fields are only valid during the current onReceive call, because the system creates
     * a new receiver for each broadcast.
     */
    private Context mContext;
    private SharedPreferences prefs;
    AlarmManager mAlarmManager;
    PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        prefs = context.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

        // If notification is enabled with any interval set by user
        if (prefs.getInt("notification_enabled", 1) != 0) {
            mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first means the repeating alarm is replaced, not doubled, each time this
            // runs. 86400000 ms is 24 hours, with the first alarm one day from now.
            SetAlarmNotification.getInstance().cancelIfAnyAlarmStarted(mContext);
            SetAlarmNotification.getInstance().startAlarmService(mContext, prefs, Constants.ONE_DAY_TIME, 1);
        }
    }

    private void cancelIfAnyAlarmStarted() {
        Intent mIntent = new Intent(mContext, MyAlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, mIntent, 0);
        pendingIntent.cancel();
    }

    private void startAlarmService() {
        long interval = prefs.getLong("notification_interval", 518400000L);
        Date dat = new Date();
        Calendar cal_alarm = Calendar.getInstance();
        Calendar cal_now = Calendar.getInstance();
        cal_now.setTime(dat);
        cal_alarm.setTime(dat);
        cal_alarm.set(Calendar.HOUR_OF_DAY, 17);
        cal_alarm.set(Calendar.MINUTE, 0);
        cal_alarm.set(Calendar.SECOND, 0);

        // Moves the 17:00:00 target to tomorrow if it has already passed today.
        if (cal_alarm.before(cal_now)) { // if its in past than increment date
                                         // by 1
            cal_alarm.add(Calendar.DATE, 1);
        }

        setAlarmManager(cal_alarm, interval);
    }

    private void setAlarmManager(final Calendar c, final long interval) {
        Intent mIntent = new Intent(mContext, MyAlarmService.class);
        pendingIntent = PendingIntent.getService(mContext, 0, mIntent, 0);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval,
                pendingIntent);
    }
}
