/*
 * Builds the personalise tab of the settings popup: rows for screen name, player image and gift,
 * each pairing a bold label with a clickable image on the right. The screen-name row also holds an
 * EditText that stays INVISIBLE until other code shows it under ID_ET_SCREEN_NAME. The image and
 * gift rows also place a small icon over the left end of their label. The SettingPopup fragment
 * provides the context, the "height" argument that drives the scale ratios, and the click listener
 * for the right-hand images. initViews must set the ratios before getParamsForFragment is used.
 */
package com.tormemex.blackjack.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.popups.SettingPopup;
import com.tormemex.blackjack.util.Utilities;

public class SettingPersonaliseView extends RelativeLayout {

	/**
	 * Needs an attached activity, since the constructor passes getActivity to the superclass.
	 */
	SettingPopup fragment;
	private float wRatio;
	private float hRatio;

	public SettingPersonaliseView(SettingPopup frag) {
		
		super(frag.getActivity());
		fragment = frag;
		
	}

	public void initViews() {
		
		// A missing "height" argument reads as 0 and leaves every child zero-sized.
		int hNew = fragment.getArguments().getInt("height");
		
		float wOriginal = 834;// Popup Width
		float hOriginal = 556;// Popup Height
		
		// wRatio reduces to hNew / 556 and equals hRatio. With hNew 834 both are 1.5, and the
		// 745x380 inner area becomes 1117x570.
		float wNew = wOriginal* hNew / hOriginal;
		wRatio = wNew / wOriginal;
		hRatio = hNew / hOriginal;
		
		RelativeLayout parent = new RelativeLayout(fragment.getActivity());
		RelativeLayout.LayoutParams paramsParent = getParamsForFragment(745, 380, 0, 0);
		parent.setLayoutParams(paramsParent);
		addView(parent);

		int topMargin = 55;
		int heightDiff = 105;
		
		int leftMarginLeftImage = 35;
		int leftMarginRightImage = 470;
		
		int widthLeftImage = 373;
		int widthRightImage = 247;
		int heightImage = 59;
		
		// The label gets a SettingPopup id so it can be looked up alongside the editor added next.
		createTextView(SettingPopup.ID_TV_SCREEN_NAME, parent, R.string.setting_screen_name, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_CHANGE_SCREEN_NAME, parent, "setting_change", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		
		// Hidden screen-name editor placed over the screen-name label
		EditText editText = new EditText(fragment.getActivity());
		// A top of 58 instead of the row's 55 sets the editor 3 design units lower than the label
		// while keeping the same size and left edge.
		editText.setLayoutParams(getParamsForFragment(widthLeftImage, heightImage, leftMarginLeftImage, 58));
		editText.setId(SettingPopup.ID_ET_SCREEN_NAME);
		// Removing the background lets the editor show over the label's own background.
		editText.setBackgroundDrawable(null);
		editText.setTypeface(editText.getTypeface(), Typeface.BOLD);
		// Keeps editing inside the popup instead of opening the full-screen extract editor in
		// landscape.
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getActivity().getResources().getDimension(R.dimen.setting_tab_text_size));
		editText.setGravity(Gravity.CENTER);
		editText.setTextColor(Color.WHITE);
		// INVISIBLE keeps its layout space, so it can be shown later without moving other
		// children.
		editText.setVisibility(View.INVISIBLE);
		parent.addView(editText);
		
		// The second row sits at 55 + 105 = 160.
		topMargin += heightDiff;
		
		createTextView(8, parent, R.string.setting_image, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_CHANGE_IMAGE, parent, "setting_change", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		
		// The icon is 58 wide at the label's left margin and is added after the label, so it is
		// drawn over the label's left end.
		createIconView(SettingPopup.ID_IV_PLAYER_IMAGE, parent, R.drawable.setting_default_player, 58, heightImage, leftMarginLeftImage, topMargin);
		
		// Third row at 105 + 160 = 265, continuing the 105-unit spacing.
		topMargin =  heightDiff + 160;
		
		createTextView(9, parent, R.string.setting_gift, widthLeftImage, heightImage, leftMarginLeftImage, topMargin, Color.WHITE, R.dimen.setting_tab_text_size);
		createImageView(SettingPopup.ID_IV_CLEAR_GIFT, parent, "create_account_popup_clear", widthRightImage, heightImage, leftMarginRightImage, topMargin);
		
		createIconView(SettingPopup.ID_IV_GIFT_IMAGE, parent, R.drawable.setting_default_gift, 58, heightImage, leftMarginLeftImage, topMargin);
		
	}

	private void createImageView(int id, RelativeLayout parent, String drawableString, int width, int height, int leftMargin, int topMargin) {
		
		ImageView image = new ImageView(fragment.getActivity());
		image.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
		image.setId(id);
		image.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(), drawableString));
		image.setScaleType(ScaleType.FIT_CENTER);
		image.setOnClickListener(fragment);
		parent.addView(image);
		
	}
	
	private void createTextView(int id, RelativeLayout parent, int msgId, int width, int height, int leftMargin, int topMargin, 
			int color, int textSizeId) {
		
		TextView textView = new TextView(fragment.getActivity());
		textView.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
		textView.setId(id);
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
		textView.setGravity(Gravity.CENTER);
		textView.setText(getResources().getString(msgId));
		textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
		textView.setBackgroundResource(R.drawable.create_account_popup_textfield_bg);
		parent.addView(textView);
		
	}
	
	/**
	 * Unlike createImageView, takes a drawable resource id directly and sets no click listener, so
	 * these icons only display.
	 */
	private void createIconView(int id, RelativeLayout parent, int drawableId, int width, int height, int leftMargin, int topMargin) {
        
        ImageView image = new ImageView(fragment.getActivity());
        image.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
        image.setId(id);
        image.setImageDrawable(getResources().getDrawable(drawableId));
        image.setScaleType(ScaleType.FIT_CENTER);
        parent.addView(image);
        
    }

	/**
	 * Converts design units to pixels with the ratios from initViews. Each result is cast to int
	 * and so truncated; for example, 58 at a ratio of 1.5 gives 87.
	 */
	public RelativeLayout.LayoutParams getParamsForFragment(int width, int height,	int leftMargin, int topMargin) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * wRatio), (int) (height * hRatio));

		params.setMargins((int) (leftMargin * wRatio),
				(int) (topMargin * hRatio), 0, 0);
		return params;
		
	}

}
