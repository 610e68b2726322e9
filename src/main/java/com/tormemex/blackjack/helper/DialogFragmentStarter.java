package com.tormemex.blackjack.helper;

import com.tormemex.blackjack.customview.AbstractRelativeLayout;

public class DialogFragmentStarter {
	// Scales a value given for a 1024x768 layout to the actual layout size
	public int getAdjustedValue(int xyVal, boolean isWidth, AbstractRelativeLayout layout) {
		int adjusted = 0;
		// Example: xyVal 512 on a 2048-wide layout gives 1024. Integer division rounds down.
		if (isWidth) {
			adjusted = xyVal * layout.getWidth() / 1024;
		} else {
			adjusted = xyVal * layout.getHeight() / 768;
		}
		
		return adjusted;
	}
}
