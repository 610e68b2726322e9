/*
 * Ad stand-in: a small working replacement for an ad network's full-screen (interstitial) ad,
 * written for this project from its one caller (com.tormemex.blackjack.util.ServerConfigurationClass),
 * not any vendor's code. It loads nothing from a network.
 *
 * show() puts up a plain full-screen dialog saying "Advertisement" with a "Close" button, and
 * records that an ad was shown.
 *
 * Test hooks: getShownCount() tells how many ads were shown since the process started (or since
 * resetShownCount()); getLastDialog() is the dialog of the last ad (close it with its Close button,
 * view id CLOSE_ID, or dismiss()). The app calls none of them.
 */
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {

	public static final int CLOSE_ID = 1;

	private static int shownCount = 0;
	private static Dialog lastDialog;

	private final Activity activity;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);

		TextView text = new TextView(activity);
		text.setText("Advertisement");
		text.setTextColor(Color.WHITE);
		text.setTextSize(30);
		text.setGravity(Gravity.CENTER);
		layout.addView(text);

		TextView close = new TextView(activity);
		close.setId(CLOSE_ID);
		close.setText("Close");
		close.setTextColor(Color.WHITE);
		close.setTextSize(20);
		close.setGravity(Gravity.CENTER);
		close.setPadding(40, 40, 40, 40);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(close);

		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();

		shownCount++;
		lastDialog = dialog;
	}

	/** Test hook: how many ads were shown. */
	public static int getShownCount() {
		return shownCount;
	}

	/** Test hook: starts the count again at 0. */
	public static void resetShownCount() {
		shownCount = 0;
	}

	/** Test hook: the dialog of the last ad shown, or null. */
	public static Dialog getLastDialog() {
		return lastDialog;
	}
}
