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

/**
 * Started by the one-shot alarm of SetAlarmNotification.notificationAfterFifteenMin. It posts the
 * reminder notification (notification_content_15), built as NetworkChangeReceiver builds its own,
 * and stops itself. Tapping the notification opens GamePlayActivity.
 */
public class AlarmServiceForFifteenMin extends Service {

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
		final Intent notificationIntent = new Intent(context, GamePlayActivity.class);
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 5,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Resources res = context.getResources();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
				.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.setTicker(res.getString(R.string.notification_content_15)).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentTitle(res.getString(R.string.notification_title))
				.setContentText(res.getString(R.string.notification_content_15));

		Notification notification = builder.build();
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.chimes1);

		// Its own id, so it does not replace a daily bonus notification.
		nm.notify(null, 1235, notification);
	}
}
