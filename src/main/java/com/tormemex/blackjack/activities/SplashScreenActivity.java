/*
 * Shows a splash screen with a loading animation, then opens GamePlayActivity and finishes. On the
 * first launch only, tracked by the "first_login" preference, it arms a repeating wake-up alarm
 * that starts MyAlarmService. When the device is online it registers for GCM and waits for
 * onGcmFinished before moving on; offline it moves on after a fixed two-second delay. The splash
 * views are added only after the first layout pass.
 */
package com.tormemex.blackjack.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.customview.AbstractRelativeLayout;
import com.tormemex.blackjack.dailybonus.MyAlarmService;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.gcm.GCMRegisteration;

import java.util.Calendar;
import java.util.Date;

public class SplashScreenActivity extends Activity implements GCMRegisteration.GcmListner{
	private AlarmManager mAlarmManager;
	private PendingIntent pendingIntent;
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = new ViewSplashScreen(this);
		setContentView(mainView);
		prefs = getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mainView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						Utilities.removeOnGlobalLayoutListener(mainView, this);
						// The loader and label are added once mainView has been laid out, and the
						// listener is removed first so this happens once.
						mainView.initViews();
					}
				});
		
		SharedPreferences.Editor prefEditor = prefs.edit();
		if(prefs.getBoolean("first_login", true)) {
			prefEditor.putBoolean("first_login", false);
			// commit writes the flag synchronously, so it is stored before the alarm is armed.
			prefEditor.commit();
			// A first install arms the daily bonus alarm; BootReceiver and the settings re-arm it.
			startAlarmService();
		}
		
		if(Utilities.isOnline(this)) {
			// Registration reports back through onGcmFinished, which is the only route to the game
			// screen when online.
			new GCMRegisteration().registerForGcm(this);
		} else {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Not when the user left the splash in the meantime.
					if(!isFinishing()) startGamePlayActivity();
				}
			}, 2000);
		}
	}
	
	private void startGamePlayActivity() {
		Intent mIntent = new Intent(this, GamePlayActivity.class);
		startActivity(mIntent);
		// finish takes the splash off the back stack, so pressing back on the game screen does not
		// return here.
		finish();
	}
	
	private void startAlarmService() {
		// The default interval is two days in milliseconds: 60*60*24*1000*2 = 172,800,000.
		long interval =  prefs.getLong("notification_interval", 60L * 60L * 24L * 1000L * 2L);
		Date dat = new Date();
		Calendar cal_alarm = Calendar.getInstance();
		Calendar cal_now = Calendar.getInstance();
		cal_now.setTime(dat);
		cal_alarm.setTime(dat);
		cal_now.setTime(dat);
		cal_alarm.setTime(dat);
		// The first trigger is 17:00:00 local time.
		cal_alarm.set(Calendar.HOUR_OF_DAY, 17);
		cal_alarm.set(Calendar.MINUTE, 0);
		cal_alarm.set(Calendar.SECOND, 0);
		// Example: launched at 18:30 the alarm moves to 17:00 tomorrow, while launched at 09:00 it
		// fires at 17:00 today.
		if (cal_alarm.before(cal_now)) {
			// if its in the past increment
			cal_alarm.add(Calendar.DATE, 1);
		}
		setAlarmManager(cal_alarm, interval);
	}

	private void setAlarmManager(Calendar c, long interval) {
		Intent mIntent = new Intent(getApplicationContext(), MyAlarmService.class);
		// The same intent, request code 0 and flags 0 give an equal PendingIntent, so a later
		// setRepeating with it replaces this alarm instead of adding one.
		pendingIntent = PendingIntent.getService(getApplicationContext(), 0,mIntent, 0);
		// RTC_WAKEUP takes the trigger as wall-clock time and wakes the device when it fires.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval, pendingIntent);
	}
	
	ViewSplashScreen mainView;

	private static class ViewSplashScreen extends AbstractRelativeLayout {
		private Context mContext;

		@SuppressWarnings("deprecation")
		public ViewSplashScreen(Context context) {
			super(context);
			mContext = context;
			setBackgroundResource(R.drawable.splash_bg);

		}

		public void initViews() {
			ImageView loadingImage = new ImageView(mContext);
			// The loader animation is started right after; 12 frames at 100
			// ms each.
			AnimationDrawable drawable = Utilities.getAnimationDrawable(mContext, "splash_loader", 12, 100, false);
			loadingImage.setLayoutParams(getParamsRelative(100, 100, 462, 565));
			loadingImage.setImageDrawable(drawable);
			drawable.start();
			loadingImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(loadingImage);

			TextView loadingText = new TextView(mContext);
			loadingText.setLayoutParams(getParamsRelative(170, 60, 427, 650));
			loadingText.setTextColor(Color.WHITE);
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.loading_text_size));
			loadingText.setTypeface(loadingText.getTypeface(), Typeface.BOLD);
			loadingText.setGravity(Gravity.CENTER);
			loadingText.setText("Connecting...");
			addView(loadingText);

		}

	}

	@Override
	protected void onDestroy() {
		// Releases the drawables, including the running loader animation, held by the splash view
		// tree.
		Utilities.unbindDrawables(mainView);
		super.onDestroy();
	}

	@Override
	public void onGcmFinished() {
		startGamePlayActivity();
	}

}
