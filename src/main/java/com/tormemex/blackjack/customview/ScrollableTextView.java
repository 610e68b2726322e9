package com.tormemex.blackjack.customview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Single-line TextView whose text scrolls sideways (marquee) when it is longer than the view, even
 * without focus, so long labels and prompt messages can be read in full.
 */
public class ScrollableTextView extends TextView {

	public ScrollableTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
		// The marquee needs the selected state before it will start.
		setSelected(true);
	}

	@Override
	public boolean isFocused() {
		// The marquee only runs in a focused or selected view; reporting focus keeps it running
		// while another view (an EditText) holds the real focus.
		return true;
	}
}
