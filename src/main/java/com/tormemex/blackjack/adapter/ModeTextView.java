/*
 * Builds a frame whose only child is a label that fills it; callers reach that label through
 * getTextView to set the mode text.
 */
package com.tormemex.blackjack.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;

/**
 * One item of the table-size cover flow: a frame holding a centred, white, bold label.
 */
public class ModeTextView extends FrameLayout {

	private TextView textView;

	public ModeTextView(Context context) {
		super(context);
		textView = new TextView(context);
		// Filling the frame lets the centre gravity place the text in the middle of whatever size
		// the cover flow gives the item.
		textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTypeface(null, Typeface.BOLD);
		// getDimension already returns pixels, so the pixel unit keeps the size from being scaled
		// by density again.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_mode_name_text_size));
		addView(textView);
	}

	public TextView getTextView() {
		return textView;
	}
}
