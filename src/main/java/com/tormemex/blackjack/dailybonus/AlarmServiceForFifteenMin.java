package com.tormemex.blackjack.dailybonus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;

/**
 * Started by the one-shot alarm of SetAlarmNotification.notificationAfterFifteenMin. It posts the
 * reminder notification (notification_content_15), built as the daily one, under its own id so it
 * does not replace a daily bonus, and stops itself. Tapping it opens GamePlayActivity.
 */
public class AlarmServiceForFifteenMin extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Request code 5 and id 1235 differ from the daily bonus's 4 and 1234. The same string is
		// used for ticker and text, and the intent carries no free-chips extras.
		MyAlarmService.postNotification(this, new Intent(this, GamePlayActivity.class), 5,
				R.string.notification_content_15, R.string.notification_content_15, 1235);
		stopSelf();
		// START_NOT_STICKY: the system does not restart the service just to finish this.
		return START_NOT_STICKY;
	}
}
