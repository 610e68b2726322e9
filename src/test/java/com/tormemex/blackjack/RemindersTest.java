/*
 * Drives the app's reminder paths under Robolectric and checks what the shadow alarm and
 * notification managers record. Each test gets a fresh AppRunner in setUp, closed in tearDown,
 * together with the application's "prefs" store and the shadow AlarmManager. The
 * notification_enabled flag (0 or 1) in that store is set before the boot, leave-game and network
 * steps. An armed alarm is fired by hand through fire, which also runs the service the alarm
 * starts, because the shadow only records started services. The notification that service posts is
 * then read back and its tap intent inspected.
 */
package com.tormemex.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.dailybonus.AlarmServiceForFifteenMin;
import com.tormemex.blackjack.dailybonus.MyAlarmService;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.popups.DefaultPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

/** The daily and 15-minute reminders, their re-arming at boot, and the network-change daily bonus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class RemindersTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The first start is expected to
	 * repeat every 2 * DAY, and a boot re-arm every DAY.
	 */
	private static final long DAY = 86400000L;

	private AppRunner app;
	private Application context;
	private SharedPreferences prefs;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		app = new AppRunner();
		context = RuntimeEnvironment.getApplication();
		// The tests write notification_enabled here before each step and read notification_amount
		// back after a daily notification.
		prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// Shadow of the system AlarmManager. getScheduledAlarms lists what the app armed, and
		// nothing fires unless a test fires it.
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** Fires the alarm, runs the service it starts, and returns the notification it posts. */
	private Notification fire(ScheduledAlarm alarm, Class<? extends Service> type, int id) {
		// Firing only sends the alarm's PendingIntent, and the shadow records the started service
		// without running it. So the next started service is checked to be of the expected type,
		// then built and given one start command by hand. The notification is looked up under the
		// id given, for example 1234 for the daily service and 1235 for the fifteen-minute one,
		// and is null if nothing was posted there.
		alarms.fireAlarm(alarm);
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(type.getName(), started.getComponent().getClassName());
		Robolectric.buildService(type, started).create().startCommand(0, 1);
		return shadowOf(notifications()).getNotification(id);
	}

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Intent target(Notification n) {
		// The contentIntent is a PendingIntent; its saved Intent is what a tap would start, with
		// its component and extras.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private void networkChange() {
		// Broadcast delivery is queued on the main looper; idling it runs the receivers before the
		// caller asserts.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void wifi(boolean on) {
		// Marks the device as having wifi before setting whether wifi is enabled.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
	}

	@Test
	public void firstStartArmsTheDailyAlarmWhoseNotificationOffersFreeChips() throws Exception {
		// Launching must arm exactly one alarm that first triggers at 17:00 in the default time
		// zone and repeats every two days.
		app.launch();
		List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(1, armed.size());
		ScheduledAlarm daily = armed.get(0);
		assertEquals(2 * DAY, daily.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(daily.getTriggerAtMs());
		assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));

		// The daily service posts under id 1234. Its tap opens GamePlayActivity with the
		// free_chips_activity flag and an amount from 500 to 1000 inclusive. The app must also
		// have saved that same amount as notification_amount.
		Notification n = fire(daily, MyAlarmService.class, 1234);
		Intent tap = target(n);
		assertEquals(GamePlayActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("free_chips_activity", false));
		int chips = tap.getIntExtra("free_chips", 0);
		assertTrue(chips >= 500 && chips <= 1000);
		assertEquals(chips, prefs.getInt("notification_amount", 0));
	}

	@Test
	public void bootReArmsTheDailyAlarmOnlyWhenNotificationsAreOn() {
		// With notifications off, a boot broadcast must arm nothing. Turning them on and
		// broadcasting again must arm one alarm that repeats every DAY and targets MyAlarmService.
		prefs.edit().putInt("notification_enabled", 0).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		prefs.edit().putInt("notification_enabled", 1).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm daily = alarms.getScheduledAlarms().get(0);
		assertEquals(DAY, daily.getIntervalMs());
		assertEquals(MyAlarmService.class.getName(), shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void leavingTheGameSetsTheFifteenMinuteReminderOnlyWhenNotificationsAreOn() {
		prefs.edit().putInt("notification_enabled", 0).commit();
		// A full game lifecycle with notifications off must leave no alarm. The second pass moves
		// the runner on by 1000 ms before leaving.
		Robolectric.buildActivity(GamePlayActivity.class).setup().pause().stop().destroy();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		prefs.edit().putInt("notification_enabled", 1).commit();
		ActivityController<GamePlayActivity> game = Robolectric.buildActivity(GamePlayActivity.class).setup();
		app.advance(1000);
		game.pause().stop().destroy();

		List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(1, armed.size());
		ScheduledAlarm reminder = armed.get(0);
		// A one-shot alarm has interval 0. The gap to now is cut to whole minutes, so a trigger
		// just under fifteen minutes away counts as 14 (899,000 / 60,000 = 14); both 14 and 15
		// pass.
		assertEquals(0, reminder.getIntervalMs());
		long inMinutes = (reminder.getTriggerAtMs() - Calendar.getInstance().getTimeInMillis()) / 60000L;
		assertTrue("in " + inMinutes, inMinutes >= 14 && inMinutes <= 15);

		// The fifteen-minute service posts under id 1235, and tapping it opens GamePlayActivity.
		Notification n = fire(reminder, AlarmServiceForFifteenMin.class, 1235);
		assertEquals(GamePlayActivity.class.getName(), target(n).getComponent().getClassName());
	}

	@Test
	public void networkChangeNotifiesOnceADayOnlyWithANetworkAndNotificationsOn() {
		// With wifi off and mobile data disconnected, a network change must post nothing.
		wifi(false);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setDataState(TelephonyManager.DATA_DISCONNECTED);
		networkChange();
		assertEquals("no network", 0, shadowOf(notifications()).size());

		wifi(true);
		// With a network but notifications switched off, still nothing may be posted.
		prefs.edit().putInt("notification_enabled", 0).commit();
		networkChange();
		assertEquals("notifications off", 0, shadowOf(notifications()).size());

		prefs.edit().putInt("notification_enabled", 1).commit();
		networkChange();
		assertNotNull(shadowOf(notifications()).getNotification(1234));
		// Clearing the posted notification makes the next check meaningful: a second change on the
		// same day must not post id 1234 again.
		notifications().cancelAll();
		networkChange();
		assertNull("once a day", shadowOf(notifications()).getNotification(1234));
	}

	@Test
	public void tappingTheNetworkNotificationCreditsItsChipsAfterLogin() throws Exception {
		// Without notification_enabled being set, a network change posts the bonus notification.
		// Its amount is read from the tap intent before the tap.
		wifi(true);
		networkChange();
		Notification n = shadowOf(notifications()).getNotification(1234);
		int chips = target(n).getIntExtra("free_chips", 0);

		// Sending the PendingIntent starts the game activity, which the runner then follows. The
		// click and the wait must reach the lobby, where the bonus popup and the new credits are
		// checked.
		n.contentIntent.send();
		app.followStartedActivity();
		app.advance(2000);
		app.click(2);
		assertTrue("lobby shows", app.waitFor(3000, new AppRunner.Condition() {
			public boolean holds() {
				return app.screen() instanceof LobbyFragment && app.screen().getView() != null;
			}
		}));
		app.advance(500);
		DefaultPopup popup = app.dialog(DefaultPopup.class);
		assertTrue(AppRunner.texts(popup.getView()).contains("You have just earned $" + chips + " as Bonus!"));
		// Credits are formatted with grouping separators on top of a guest's 5000; for example,
		// 750 chips gives Credits:$5,750.
		assertEquals(String.format("Credits:$%,d", 5000 + chips),
				AppRunner.textOf(app.screen().getView(), LobbyFragment.ID_TV_CREDIT));
	}
}
