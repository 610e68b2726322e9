package com.tormemex.blackjack.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * ImageView whose colour filter follows its state: with a ColorStateList set (e.g. the black press
 * selector), the image is tinted with the list's colour for the current state, so a pressed button
 * darkens. A null list removes the tint.
 */
public class TintableImageView extends ImageView {

	private ColorStateList tint;

	public TintableImageView(Context context) {
		super(context);
	}

	/**
	 * Applies at once for the current state; later state changes reapply it in
	 * drawableStateChanged.
	 */
	public void setColorFilter(ColorStateList tint) {
		this.tint = tint;
		updateTintColor();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (tint != null) {
			updateTintColor();
		}
	}

	private void updateTintColor() {
		if (tint == null) {
			clearColorFilter();
		} else {
			// SRC_ATOP paints the colour only over the image's own pixels, so transparent areas
			// stay clear; the colour's alpha sets how strong the tint is.
			setColorFilter(tint.getColorForState(getDrawableState(), tint.getDefaultColor()), PorterDuff.Mode.SRC_ATOP);
		}
	}
}
