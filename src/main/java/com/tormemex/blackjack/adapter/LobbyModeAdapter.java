/*
 * Feeds a FancyCoverFlow four lobby mode labels, tiny, small, medium and big, taken from string
 * resources. Each item is a ModeTextView sized from a 220 by 58 design box scaled by the
 * constructor's ratios. A reused view is relabelled instead of rebuilt.
 */
package com.tormemex.blackjack.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.fancycoverflow.FancyCoverFlow;
import com.tormemex.blackjack.fancycoverflow.FancyCoverFlowAdapter;

public class LobbyModeAdapter extends FancyCoverFlowAdapter {

	private int[] textId = new int[]{
			R.string.lobby_tiny_text,
			R.string.lobby_small_text,
			R.string.lobby_medium_text,
			R.string.lobby_big_text
	};

	float widthRatio, heightRatio;

	public LobbyModeAdapter(float widthRatio,float heightRatio) {
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
	}

	@Override
	public int getCount() {
		return this.textId.length;
	}

	@Override
	public Integer getItem(int i) {
		// Returns the string resource id, not the text, while getItemId is just the position.
		return this.textId[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getCoverFlowItem(int position, View reuseableView,ViewGroup viewGroup) {
		ModeTextView modeViewGroup;
		if (reuseableView != null) {
			modeViewGroup = (ModeTextView) reuseableView;
		} else {
			modeViewGroup = new ModeTextView(viewGroup.getContext());
			// Example: widthRatio 1.5 and heightRatio 0.5 give 330 by 29 px, and the int cast
			// truncates any fraction.
			modeViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams((int)(220*widthRatio),(int)(58*heightRatio)));
		}
		modeViewGroup.getTextView().setText(viewGroup.getContext().getResources().getString(textId[position]));
		return modeViewGroup;
	}
}
