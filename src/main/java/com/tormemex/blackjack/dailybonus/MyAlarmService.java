package com.tormemex.blackjack.dailybonus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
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
		showNotification(this);
		stopSelf();
		return START_NOT_STICKY;
	}

	private void showNotification(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		final int amount = Utilities.getRandomNumber(500, 1000);

		final Intent notificationIntent = new Intent(context, GamePlayActivity.class);
		notificationIntent.putExtra("free_chips_activity", true);
		notificationIntent.putExtra("free_chips", amount);
		// Same request code as NetworkChangeReceiver's daily bonus, so only the latest amount is
		// delivered.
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
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chimes1);

		// The same tag and id as NetworkChangeReceiver's notification: a new daily bonus replaces
		// the one before.
		nm.notify(null, 1234, notification);
	}
}
