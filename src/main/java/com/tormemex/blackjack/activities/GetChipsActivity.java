package com.tormemex.blackjack.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

import sfs2x.client.requests.ExtensionRequest;
import standin.billing.Billing;
import standin.billing.Purchase;

/**
 * The chip store: the six packs of Constants, each bought through the billing stand-in. A paid
 * purchase sends ext.inApp with the purchase's receipt and signature, and the server adds the
 * chips; an unpaid one changes nothing and tells the user. The screen is laid out on a 1024x768
 * design scaled to the size given to newInstance, which callers call before starting it.
 */
public class GetChipsActivity extends Activity implements View.OnClickListener {

	/**
	 * The close button's id, 0, lies below ID_IV_BUY_FIRST, so onClick never takes it for a buy
	 * button.
	 */
	public static final int ID_IV_CLOSE = 0;
	/** The buy buttons have ids 1 to 6, in the order of PRODUCT_IDS. */
	public static final int ID_IV_BUY_FIRST = 1;
	/** The pack labels have ids 11 to 16, in the order of PRODUCT_IDS. */
	public static final int ID_TV_PACK_FIRST = 11;

	/**
	 * Index i here, PACK_CHIPS[i] and button id ID_IV_BUY_FIRST + i all name the same pack, so
	 * keep both arrays in the same order and the same length. The text after each id's last '_' is
	 * shown as the price.
	 */
	public static final String[] PRODUCT_IDS = { Constants.CHIPS_10K, Constants.CHIPS_25K,
			Constants.CHIPS_75K, Constants.CHIPS_250K, Constants.CHIPS_900K, Constants.CHIPS_2_5M };
	private static final String[] PACK_CHIPS = { "10,000", "25,000", "75,000", "250,000", "900,000",
			"2,500,000" };

	/**
	 * These must be set by newInstance before the activity starts. If they are left at their
	 * default of 0, every scaled size and margin comes out as 0.
	 */
	private static int width;
	private static int height;

	private ViewGetChips mainView;

	/**
	 * Keeps the size of the store screen, in pixels, for the next start.
	 */
	public static void newInstance(int w, int h) {
		width = w;
		height = h;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = new ViewGetChips(this);
		mainView.initViews();
		setContentView(mainView);
	}

	@Override
	public void onClick(View v) {
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		int id = v.getId();
		if (id == ID_IV_CLOSE) {
			finish();
		} else if (id >= ID_IV_BUY_FIRST && id < ID_IV_BUY_FIRST + PRODUCT_IDS.length) {
			// Buy ids 1 to 6 map to PRODUCT_IDS indexes 0 to 5.
			buy(PRODUCT_IDS[id - ID_IV_BUY_FIRST]);
		}
	}

	private void buy(String productId) {
		Billing.purchase(this, productId, new Billing.PurchaseListener() {
			@Override
			public void onPurchaseFinished(Purchase purchase) {
				// Only a paid purchase reaches the server. The thank-you toast is shown right
				// after sending and does not wait for any reply.
				if (purchase.isPaid()) {
					sendInAppRequest(purchase);
					Toast.makeText(GetChipsActivity.this, "Thank you! Your chips are on their way.",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GetChipsActivity.this, "The purchase was not completed.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sent through GamePlayActivity's shared client; no result is checked here.
	 */
	private void sendInAppRequest(Purchase purchase) {
		ISFSObject params = new SFSObject();
		params.putUtfString(Constants.EXT_IN_APP_IDENTIFIER, purchase.getProductId());
		params.putUtfString(Constants.EXT_IN_APP_RECEIPT, purchase.getReceipt());
		params.putUtfString(Constants.EXT_IN_APP_SIGNATURE, purchase.getSignature());
		GamePlayActivity.sfsClient.send(new ExtensionRequest(Constants.EXT_IN_APP, params));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set while leaving, before the screen below starts again: the lobby reads
		// getChipsAppeared in its onStart, and the table shows its low-chips prompts again.
		if (isFinishing()) {
			LobbyFragment.getChipsAppeared = true;
			GamePlayActivity.isGetChipsActivityAppeared = false;
		}
	}

	@Override
	protected void onDestroy() {
		Utilities.unbindDrawables(mainView);
		super.onDestroy();
	}

	/**
	 * The store laid out on a 1024x768 design: three packs on each of two rows, a close button at
	 * the top right.
	 */
	private static class ViewGetChips extends RelativeLayout {

		private GetChipsActivity activity;
		private RelativeLayout parent;
		private float wRatio;
		private float hRatio;

		public ViewGetChips(GetChipsActivity activity) {
			super(activity);
			this.activity = activity;
		}

		public void initViews() {
			// Maps the 1024x768 design onto the given size. For example, a width of 2048 gives
			// wRatio 2, so the 90-unit close button becomes 180 pixels wide.
			wRatio = width / 1024f;
			hRatio = height / 768f;

			parent = new RelativeLayout(activity);
			// The design area is exactly width x height pixels, centred in this view.
			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(width, height);
			paramsParent.addRule(RelativeLayout.CENTER_IN_PARENT);
			parent.setLayoutParams(paramsParent);
			addView(parent);

			ImageView themeBg = new ImageView(activity);
			themeBg.setLayoutParams(getParamsForActivity(1024, 768, 0, 0));
			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.inapp_bg_1));
			themeBg.setScaleType(ScaleType.FIT_XY);
			parent.addView(themeBg);

			createTextView(parent, getResources().getString(R.string.title_inapp), 600, 70, 212, 40,
					R.dimen.connection_lost_msg_text_size);

			ImageView closeBtn = new ImageView(activity);
			closeBtn.setLayoutParams(getParamsForActivity(90, 90, 914, 20));
			closeBtn.setId(ID_IV_CLOSE);
			closeBtn.setImageDrawable(Utilities.getDrawableSelector(activity, "inapp_close"));
			closeBtn.setScaleType(ScaleType.FIT_CENTER);
			closeBtn.setOnClickListener(activity);
			parent.addView(closeBtn);

			// Tiles of 280x250: columns at 62, 372 and 682, rows at 150 and 440.
			for (int i = 0; i < PRODUCT_IDS.length; i++) {
				// Items 0 to 2 fill the first row and 3 to 5 the second. For example, i = 4 gives
				// left 62 + 1 * 310 = 372 and top 150 + 290 = 440.
				int left = 62 + (i % 3) * 310;
				int top = 150 + (i / 3) * 290;

				ImageView tileBg = new ImageView(activity);
				tileBg.setLayoutParams(getParamsForActivity(280, 250, left, top));
				tileBg.setImageDrawable(getResources().getDrawable(R.drawable.inapp_bg_2));
				tileBg.setScaleType(ScaleType.FIT_XY);
				parent.addView(tileBg);

				String productId = PRODUCT_IDS[i];
				// The price is the end of the product id, e.g. "cup_2.99" gives $2.99.
				String price = "$" + productId.substring(productId.lastIndexOf('_') + 1);
				TextView packText = createTextView(parent, PACK_CHIPS[i] + " Chips\n" + price, 260, 120,
						left + 10, top + 20, R.dimen.setting_tab_text_size);
				// Label ids 11 to 16 never overlap the buy ids 1 to 6.
				packText.setId(ID_TV_PACK_FIRST + i);

				ImageView buyBtn = new ImageView(activity);
				buyBtn.setLayoutParams(getParamsForActivity(200, 70, left + 40, top + 160));
				buyBtn.setId(ID_IV_BUY_FIRST + i);
				buyBtn.setImageDrawable(Utilities.getDrawableSelector(activity, "inapp_buy"));
				buyBtn.setScaleType(ScaleType.FIT_CENTER);
				buyBtn.setOnClickListener(activity);
				parent.addView(buyBtn);
			}
		}

		private TextView createTextView(RelativeLayout parent, String text, int w, int h, int leftMargin,
				int topMargin, int textSizeId) {
			TextView textView = new TextView(activity);
			textView.setLayoutParams(getParamsForActivity(w, h, leftMargin, topMargin));
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
			textView.setGravity(Gravity.CENTER);
			textView.setText(text);
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			parent.addView(textView);
			return textView;
		}

		public RelativeLayout.LayoutParams getParamsForActivity(int w, int h, int leftMargin, int topMargin) {
			// The casts truncate: 90 units at wRatio 0.75 gives (int) 67.5 = 67 pixels. Only left
			// and top margins are set.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (w * wRatio),
					(int) (h * hRatio));
			params.setMargins((int) (leftMargin * wRatio), (int) (topMargin * hRatio), 0, 0);
			return params;
		}
	}
}
