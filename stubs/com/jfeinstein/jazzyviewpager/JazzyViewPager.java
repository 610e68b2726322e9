/*
 * Stand-in for the JazzyViewPager library class of this name: a small working replacement written
 * for this project from its callers (fragment/LobbyFragment, popups/GiftPopup, view/ViewLobby), not
 * the library's code. It is a plain support-v4 ViewPager; the callers use only the Standard
 * transition, so it draws no transition effect and no fade.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	private TransitionEffect transitionEffect = TransitionEffect.Standard;
	private boolean pagingEnabled = true;
	private boolean fadeEnabled = false;
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		transitionEffect = effect;
	}

	/** When false, touches do not swipe between pages; setCurrentItem still works. */
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	/** Kept for the callers; the stand-in draws no fade. */
	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	/** Remembers the page object the adapter made for a position, for findViewFromObject. */
	public void setObjectForPosition(Object obj, int position) {
		objects.put(Integer.valueOf(position), obj);
	}

	/** The child view showing the page object of that position, or null. */
	public View findViewFromObject(int position) {
		Object obj = objects.get(Integer.valueOf(position));
		if (obj == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getAdapter().isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}
}
