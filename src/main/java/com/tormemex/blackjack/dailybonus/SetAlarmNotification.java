package com.tormemex.blackjack.dailybonus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * Triggers an Alarm after every 'constant' value amount of time
 */
public class SetAlarmNotification {
    /**
     * Lazy singleton without synchronization; it keeps the AlarmManager and PendingIntent from the
     * last call.
     */
    private static SetAlarmNotification instance;
    private AlarmManager mAlarmManager;
    private PendingIntent pendingIntent;

    /**
     * Get the instance of the class
     * 
     * @return the instance of the class
     */
    public static SetAlarmNotification getInstance() {
        if (instance == null)
            instance = new SetAlarmNotification();

        return instance;
    }

    /**
     * Start the alarm to show notification after every 'interval' time
     * 
     * @param mContext
     *            the context of the activity
     * @param prefs
     *            to fetch the last saved values of the alarm settings
     * @param interval
     *            the interval between the alarm triggers
     * @param noOfDays
     *            the no. of days after which the alarm is being set
     */
    public void startAlarmService(Context mContext, SharedPreferences prefs, final long interval,
            final int noOfDays) {
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Date dat = new Date(); // initializes to now
        Calendar cal_alarm = Calendar.getInstance();
        cal_alarm.setTime(dat);
        // These set calls write back each field's current value, so the time of day stays as it is
        // now.
        cal_alarm.set(Calendar.HOUR_OF_DAY, cal_alarm.get(Calendar.HOUR_OF_DAY));
        cal_alarm.set(Calendar.MINUTE, cal_alarm.get(Calendar.MINUTE));
        cal_alarm.set(Calendar.SECOND, cal_alarm.get(Calendar.SECOND));
        cal_alarm.add(Calendar.DATE, noOfDays); // noOfDays is number of days
                                             // you want to increment from
                                             // current date

        setAlarmManager(mContext, cal_alarm, interval); // pass the Calendar
                                                        // object and interval
                                                        // to this method
    }

    /**
     * Schedules a one-time notification alarm after the given number of
     * minutes.
     * 
     * @param mContext
     *            the context of the calling activity
     * @param minutes
     *            the minutes from now after which the alarm triggers
     */
    public void notificationAfterFifteenMin(Context mContext, int minutes) {

        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Date dat = new Date(); // initializes to now
        Calendar cal_alarm = Calendar.getInstance();
        cal_alarm.setTime(dat);
        cal_alarm.set(Calendar.HOUR_OF_DAY, cal_alarm.get(Calendar.HOUR_OF_DAY));
        cal_alarm.set(Calendar.MINUTE, cal_alarm.get(Calendar.MINUTE));
        cal_alarm.set(Calendar.SECOND, cal_alarm.get(Calendar.SECOND));
        cal_alarm.add(Calendar.MINUTE, minutes); // adds the given minutes to the
                                                 // current time

        Intent mIntent = new Intent(mContext, AlarmServiceForFifteenMin.class);
        // Request code 12345 with a different service keeps this alarm separate from the repeating
        // alarm on request code 0, so cancelling one leaves the other alone.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 12345, mIntent, 0);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), pendingIntent); // triggers
                                                                                               // alarm
                                                                                               // just
                                                                                               // once
    }

    /**
     * Set the the Alarm Manager to fire at the linked calendar time, and
     * repeated at regular interval
     * 
     * @param mContext
     *            the context of the activity
     * @param c
     *            calendar object specifies the time when to start the alarm
     * @param interval
     *            the interval between the alarm triggers
     */
    private void setAlarmManager(Context mContext, Calendar c, final long interval) {
        Intent mIntent = new Intent(mContext, MyAlarmService.class);
        // It must match the intent and request code 0 used in cancelIfAnyAlarmStarted, or
        // cancellation will not find this alarm.
        pendingIntent = PendingIntent.getService(mContext, 0, mIntent, 0);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval,
                pendingIntent);
    }

    /**
     * Cancels the repeating alarm if one was started.
     * 
     * @param mContext
     *            the context of the activity
     */
    public void cancelIfAnyAlarmStarted(Context mContext) {
        Intent mIntent = new Intent(mContext, MyAlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, mIntent, 0);

        pendingIntent.cancel();
    }
}
