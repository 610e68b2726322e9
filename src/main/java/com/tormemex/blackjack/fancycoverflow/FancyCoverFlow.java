package com.tormemex.blackjack.fancycoverflow;

import android.content.Context;
import android.widget.Gallery;

/**
 * Horizontal cover flow of items from a FancyCoverFlowAdapter: a plain Gallery (one item selected
 * in the centre, the others beside it).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	/**
	 * Only a code constructor exists; inflating from XML needs the (Context, AttributeSet) one.
	 */
	public FancyCoverFlow(Context context) {
		super(context);
	}

	/**
	 * Size of one cover flow item.
	 */
	public static class LayoutParams extends Gallery.LayoutParams {

		/**
		 * Width and height are in pixels, or MATCH_PARENT or WRAP_CONTENT.
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
