/*
 * Stand-in for the JazzyViewPager library class of this name: a small working replacement written
 * for this project from its callers (fragment/LobbyFragment, popups/GiftPopup), not the library's
 * code. The callers only test whether a page is wrapped in one and read its first child; this
 * stand-in pager never wraps pages, so it is a plain FrameLayout.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
