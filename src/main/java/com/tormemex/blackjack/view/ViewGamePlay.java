/*
 * Root view of the game-play screen. Its only child is a transparent FrameLayout with id 1 that
 * holds content. The constructor requires a GamePlayActivity context, disables touch splitting and
 * sets the background. initViews, called separately, adds the container.
 */
package com.tormemex.blackjack.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.FrameLayout;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.AbstractRelativeLayout;

public class ViewGamePlay extends AbstractRelativeLayout{

	private GamePlayActivity mContext;

	@SuppressLint("NewApi")
	public ViewGamePlay(Context context) {
		super(context);
		mContext = (GamePlayActivity) context;
		
		// On API 11 and up this stops a touch from being split across several children. The method
		// does not exist on older versions, which is why the check and the NewApi suppression are
		// needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setMotionEventSplittingEnabled(false);

		// Lets children draw outside their own bounds.
		setClipChildren(false);
		setBackgroundResource(R.drawable.splash_bg);
	}
	
	/**
	 * Exposes the screenWidth field inherited from AbstractRelativeLayout.
	 */
	public int getViewWidth() {
		return screenWidth;
	}

	public int getViewHeight() {
		return screenHeight;
	}
	
	public void initViews() {
		
		FrameLayout fragmentContainer = new FrameLayout(mContext);
		fragmentContainer.setLayoutParams(getParamsRelative(1024, 768, 0, 0));
		fragmentContainer.setBackgroundColor(Color.TRANSPARENT);
		fragmentContainer.setId(1);
		addView(fragmentContainer);
		
	}

}
