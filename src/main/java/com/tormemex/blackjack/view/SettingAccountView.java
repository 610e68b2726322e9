/*
 * Builds the account tab of the settings popup as three rows, each with a bold label on the left
 * and a clickable image on the right. The SettingPopup fragment supplies the activity context, the
 * target pixel height in its "height" argument, and the click listener for the right-hand images,
 * which it tells apart by SettingPopup's ID constants. initViews sets the ratios that
 * getParamsForFragment multiplies by, so it must run before any params are made. The constructor
 * does not call it.
 */
package com.tormemex.blackjack.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.popups.SettingPopup;
import com.tormemex.blackjack.util.Utilities;

public class SettingAccountView extends RelativeLayout {

	/**
	 * Source of context, arguments and click handling. getActivity is used in the constructor, so
	 * the fragment must already be attached there.
	 */
	SettingPopup fragment;
	private float wRatio;
	private float hRatio;

	public SettingAccountView(SettingPopup frag) {
		super(frag.getActivity());
		fragment = frag;
	}

	public void initViews() {
		
		// A missing "height" key reads as 0, which makes every child zero-sized.
		int hNew = fragment.getArguments().getInt("height");
		
		float wOriginal = 834;// Popup Width
		float hOriginal = 556;// Popup Height
		
		// wRatio simplifies to hNew / 556, the same as hRatio, so the design scales uniformly. For
		// hNew 278 both are 0.5, and the 745x380 inner area becomes 372x190.
		float wNew = wOriginal* hNew / hOriginal;
		wRatio = wNew / wOriginal;
		hRatio = hNew / hOriginal;
		
		RelativeLayout parent = new RelativeLayout(fragment.getActivity());
		RelativeLayout.LayoutParams paramsParent = getParamsForFragment(745, 380, 0, 0);
		parent.setLayoutParams(paramsParent);
		addView(parent);

		// Rows are 105 design units apart, giving top margins of 55, 160 and 265.
		int topMargin = 55;
		int heightDiff = 105;
		
		int leftMarginLeftImage = 35;
		int leftMarginRightImage = 470;
		
		int widthLeftImage = 373;
		int widthRightImage = 247;
		int heightImage = 59;
		
		createTextView(100, parent, R.string.setting_statistics, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_STATISTICS, parent, "setting_stat_view", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		topMargin += heightDiff;
		
		createTextView(100, parent, R.string.setting_feedback, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_FEEDBACK, parent, "setting_post", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		// Sets the third row absolutely: 105 + 160 gives 265, the same as adding heightDiff again.
		topMargin =  heightDiff + 160;
		
		createTextView(100, parent, R.string.setting_account_text, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_LOGOUT, parent, "setting_logout", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		
		
		
	}

	/**
	 * The right-hand images get a drawable looked up by name through Utilities, and their clicks
	 * go to the fragment under the id passed in.
	 */
	private void createImageView(int id, RelativeLayout parent, String drawableString, int width, int height, int leftMargin, int topMargin) {
		
		ImageView image = new ImageView(fragment.getActivity());
		image.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
		image.setId(id);
		image.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(), drawableString));
		image.setScaleType(ScaleType.FIT_CENTER);
		image.setOnClickListener(fragment);
		parent.addView(image);
		
	}

	private void createTextView(int id, RelativeLayout parent, int msgId,
			int width, int height, int leftMargin, int topMargin, int color, int textSizeId) {

		TextView textView = new TextView(fragment.getActivity());
		textView.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
		textView.setId(id);
		textView.setTextColor(color);
		// The dimension resource is already in pixels, so it is applied with COMPLEX_UNIT_PX to
		// avoid a second density scaling.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
		textView.setGravity(Gravity.CENTER);
		textView.setText(getResources().getString(msgId));
		textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
		textView.setBackgroundResource(R.drawable.create_account_popup_textfield_bg);
		parent.addView(textView);
		
	}

	/**
	 * Scales width and left margin by wRatio, and height and top margin by hRatio, truncating each
	 * to int. With a ratio of 0.5, the 59-unit row height becomes 29.
	 */
	public RelativeLayout.LayoutParams getParamsForFragment(int width, int height, int leftMargin, int topMargin) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * wRatio), (int) (height * hRatio));

		params.setMargins((int) (leftMargin * wRatio),
				(int) (topMargin * hRatio), 0, 0);
		return params;
		
	}

}
