package com.tormemex.blackjack.carouselcontrols;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells whether the last touch on its view was a sideways swipe and which
 * way. It only watches: onTouch returns false, so the touch goes on to the view itself (the
 * carousel, which moves on the same swipe).
 */
public class SwipeDetector implements View.OnTouchListener {

	/**
	 * LR: finger moved left to right; RL: right to left; None: no swipe.
	 */
	public static enum Action {
		LR, RL, None
	}

	private float downX;
	/**
	 * None until the first swipe. It is reset on every press, so a tap after a swipe reads None.
	 */
	private Action action = Action.None;

	/**
	 * True when the last touch was a swipe.
	 */
	public boolean swipeDetected() {
		return action != Action.None;
	}

	public Action getAction() {
		return action;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			action = Action.None;
			break;
		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - downX;
			if (Math.abs(deltaX) >= getMinDistance(v)) {
				// A positive delta means the finger ended to the right of where it started.
				action = deltaX > 0 ? Action.LR : Action.RL;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Shortest sideways move, in pixels, that counts as a swipe (30dp); the carousel uses the same.
	 */
	static float getMinDistance(View v) {
		// At density 2.0 this is 60 pixels.
		return 30 * v.getResources().getDisplayMetrics().density;
	}
}
