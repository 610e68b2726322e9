/*
 * Builds the login screen: a Facebook LoginButton, a guest button, and sign-in and sign-up
 * buttons, all of which send clicks to the LoginScreenFragment. Positions and sizes come from a
 * 1024x768 design, scaled linearly to the screen size stored by the constructor. The constructor
 * swaps the width and height first when needed and then calls initViews, so the scaling always
 * sees landscape values.
 */
package com.tormemex.blackjack.view;

import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.facebook.widget.LoginButton;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.TintableImageView;
import com.tormemex.blackjack.fragment.LoginScreenFragment;
import com.tormemex.blackjack.util.Utilities;

public class ViewLoginPage extends RelativeLayout {

	/**
	 * Landscape pixel size used by getAdjustedValue; it must be set before initViews runs.
	 */
	private int screenWidth;
	private int screenHeight;

	public ViewLoginPage(LoginScreenFragment fragment, int width, int height) {
		super(fragment.getActivity());

		setClipChildren(false);
		
		// Always lay out in landscape orientation
		if (width < height) {
			// For example, 720x1280 is stored as screenWidth 1280 and screenHeight 720.
			this.screenWidth = height;
			this.screenHeight = width;
		} else {
			this.screenWidth = width;
			this.screenHeight = height;
		}

		setBackgroundResource(R.drawable.home_bg);

		initViews(fragment);
	}

	public void initViews(LoginScreenFragment fragment) {
		
		// The cast throws ClassCastException unless the fragment is hosted by GamePlayActivity.
		GamePlayActivity mContext = (GamePlayActivity)fragment.getActivity();
		
		LoginButton loginButton = new LoginButton(mContext);
		loginButton.setImageDrawable(Utilities.getDrawableSelector(mContext, "home_fb_button"));
		loginButton.setScaleType(ScaleType.FIT_CENTER);
		loginButton.setLayoutParams(getParamsRelative(298, 80, 190, 533));
		loginButton.setId(1);
		// The fragment tells the buttons apart by ids 1 to 4.
		loginButton.setOnClickListener(fragment);
		addView(loginButton);

		TintableImageView playAsGuestBtn = new TintableImageView(mContext);
		playAsGuestBtn.setImageDrawable(Utilities.getDrawableSelector(mContext, "home_guest_button"));
		playAsGuestBtn.setLayoutParams(getParamsRelative(275, 80, 580, 533));
		playAsGuestBtn.setScaleType(ScaleType.FIT_CENTER);
		playAsGuestBtn.setOnClickListener(fragment);
		playAsGuestBtn.setId(2);
		addView(playAsGuestBtn);

		// Buttons 3 (sign in) and 4 (sign up), a row below, open the account popups.
		String[] accountImages = { "home_tormemex_signin_button", "home_tormemex_signup_button" };
		for (int i = 0; i < 2; i++) {
			TintableImageView accountBtn = new TintableImageView(mContext);
			accountBtn.setImageDrawable(Utilities.getDrawableSelector(mContext, accountImages[i]));
			// Left margins come out as 201 and 580, the second matching the guest button's column
			// above.
			accountBtn.setLayoutParams(getParamsRelative(275, 80, 201 + 379 * i, 633));
			accountBtn.setScaleType(ScaleType.FIT_CENTER);
			accountBtn.setOnClickListener(fragment);
			accountBtn.setId(3 + i);
			addView(accountBtn);
		}

	}
	

	/**
	 * Scales a design value against 1024 across or 768 down. It multiplies before dividing, so
	 * integer truncation happens only once. On a 2048x1536 screen, 298 becomes 596.
	 */
	public int getAdjustedValue(int value, boolean isWidth) {
    	
    	int result;
    	
    	if(isWidth) {
    		result = (screenWidth*value)/1024;
    	} else {
    		result = (screenHeight*value)/768;
    	}
    	
    	return result;
    }
    
	/**
	 * Width and left margin scale with the screen width, and height and top margin with the screen
	 * height, so shapes stretch on screens that are not 4:3. Right and bottom margins stay 0.
	 */
	public RelativeLayout.LayoutParams getParamsRelative(int width, int height, int leftMargin,	int topMargin){
    	
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		    			getAdjustedValue(width, true),
    							getAdjustedValue(height, false));
    	params.setMargins(	getAdjustedValue(leftMargin, true), 
    						getAdjustedValue(topMargin, false), 
    						0, 0);
		return params;
    }
	
}
