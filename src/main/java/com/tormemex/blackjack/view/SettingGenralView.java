/*
 * Builds the general tab of the settings popup: three rows pairing a bold label with a toggle
 * image, for sound, background music and notifications. The SettingPopup fragment gives the
 * context, the pixel height in its "height" argument, and the click listener that receives each
 * toggle under its SettingPopup ID constant. initViews computes the scale ratios first and only
 * then builds params, and it must be called after construction. All three toggles use the same
 * "setting_toggle" drawable name.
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

public class SettingGenralView extends RelativeLayout {

	/**
	 * Used for the activity context, the arguments and as the click listener. It must be attached
	 * when the constructor calls getActivity.
	 */
	SettingPopup fragment;
	private float wRatio;
	private float hRatio;

	public SettingGenralView(SettingPopup frag) {
		super(frag.getActivity());
		fragment = frag;
	}

	public void initViews() {
		
		// If the fragment has no arguments this throws NullPointerException, and a missing key
		// yields 0, which collapses all sizes to 0.
		int hNew = fragment.getArguments().getInt("height");
		
		float wOriginal = 834;// Popup Width
		float hOriginal = 556;// Popup Height
		
		// Width is scaled by the height factor to keep proportions, so wRatio equals hRatio, which
		// is hNew / 556. For hNew 556 both are 1.0 and the design values are used as they are.
		float wNew = wOriginal* hNew / hOriginal;
		wRatio = wNew / wOriginal;
		hRatio = hNew / hOriginal;
		
		RelativeLayout parent = new RelativeLayout(fragment.getActivity());
		RelativeLayout.LayoutParams paramsParent = getParamsForFragment(745, 380, 0, 0);
		parent.setLayoutParams(paramsParent);
		addView(parent);

		// Rows start at top 55 and step by 105, giving 55, 160 and 265.
		int topMargin = 55;
		int heightDiff = 105;
		
		// These columns differ from the account tab: labels at 55, and narrower 174-wide toggles
		// at 510.
		int leftMarginLeftImage = 55;
		int leftMarginRightImage = 510;
		
		int widthLeftImage = 373;
		int widthRightImage = 174;
		int heightImage = 59;
		
		createTextView(100, parent, R.string.setting_sound, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_SOUND, parent, "setting_toggle", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		topMargin += heightDiff;
		
		createTextView(100, parent, R.string.setting_background_music, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_MUSIC, parent, "setting_toggle", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		// Written as heightDiff + 160, giving 265, which matches the previous row plus heightDiff.
		topMargin =  heightDiff + 160;
		
		createTextView(100, parent, R.string.setting_notification, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_NOTIFICATION, parent, "setting_toggle", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		
		
	}

	/**
	 * Each toggle's drawable comes from Utilities by name, and its clicks reach the fragment, so
	 * the fragment must implement View.OnClickListener.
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
		// Text size comes from a dimension resource in pixels and is set with COMPLEX_UNIT_PX so
		// it is not scaled again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
		textView.setGravity(Gravity.CENTER);
		textView.setText(getResources().getString(msgId));
		textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
		textView.setBackgroundResource(R.drawable.create_account_popup_textfield_bg);
		parent.addView(textView);
		
	}

	/**
	 * Converts design units to pixels with the ratios from initViews, truncating toward zero. For
	 * example, 174 at a ratio of 0.5 gives 87.
	 */
	public RelativeLayout.LayoutParams getParamsForFragment(int width, int height, int leftMargin, int topMargin) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * wRatio), (int) (height * hRatio));

		params.setMargins((int) (leftMargin * wRatio),
				(int) (topMargin * hRatio), 0, 0);
		return params;
		
	}

}
