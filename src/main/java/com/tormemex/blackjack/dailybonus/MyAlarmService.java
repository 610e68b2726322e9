package com.tormemex.blackjack.dailybonus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

/**
 * Started by the repeating daily alarm (SetAlarmNotification, BootReceiver). It posts the daily
 * bonus notification, built as NetworkChangeReceiver builds it, and stops itself. Tapping the
 * notification opens GamePlayActivity with the extras free_chips_activity and free_chips, which
 * GamePlayActivity reads to grant the chips.
 */
public class MyAlarmService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new random amount is chosen for every alarm.
		final int amount = Utilities.getRandomNumber(500, 1000);
		Intent notificationIntent = new Intent(this, GamePlayActivity.class);
		notificationIntent.putExtra(Constants.FREE_CHIPS_ACTIVITY, true);
		notificationIntent.putExtra(Constants.FREE_CHIPS, amount);
		// Also saved in preferences, with commit writing it synchronously before the notification
		// is posted.
		getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt(Constants.NOTIFICATION_AMOUNT, amount).commit();
		// The same request code and id as NetworkChangeReceiver's daily bonus: a new daily bonus
		// replaces the one before, and only the latest amount is delivered.
		postNotification(this, notificationIntent, 4, R.string.ticker_text, R.string.notification_content, 1234);
		stopSelf();
		return START_NOT_STICKY;
	}

	/**
	 * Posts a reminder built as NetworkChangeReceiver builds its notification; tapping it starts
	 * the given intent.
	 */
	static void postNotification(Context context, Intent notificationIntent, int requestCode, int tickerId,
			int contentId, int notificationId) {
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code. Without it,
		// the earlier one would be reused and still carry the old amount.
		final PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Resources res = context.getResources();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
				.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.setTicker(res.getString(tickerId)).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentTitle(res.getString(R.string.notification_title))
				.setContentText(res.getString(contentId));

		Notification notification = builder.build();
		// An android.resource URI built from the package name and the raw resource id.
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chimes1);
		// With a null tag, the same id replaces the earlier notification of that id.
		nm.notify(null, notificationId, notification);
	}
}
