package com.tormemex.blackjack.carouselcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.fragment.LobbyFragment;

/**
 * The lobby's table carousel (layout/carousel_view, id carousel): three CarouselItems side by side
 * in a ring. The selected item is drawn in front, full size and centred; the next one (index + 1)
 * sits smaller at the right edge and the previous one at the left edge. A swipe right to left
 * selects the next item, left to right the previous one, and reports the new selection; a tap on
 * the selected item reports an item click.
 */
public class Carousel extends CarouselAdapter<CarouselItem> {

	/**
	 * The constructor adds exactly this many items. onLayout, the drawing order and the swipe
	 * arithmetic all wrap modulo this count.
	 */
	private static final int ITEM_COUNT = 3;
	/**
	 * Side items are drawn at 70%, so a 300-pixel-wide item shows 210 pixels wide.
	 */
	private static final float SIDE_SCALE = 0.7f;

	private float downX;

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
		for (int i = 0; i < ITEM_COUNT; i++) {
			addView(new CarouselItem(context));
		}
	}

	/**
	 * Makes child index the selected one and reports it to the selection listener, then calls the
	 * lobby's moveTableToLeft or moveTableToRight when its isLeftOnClicked or isRightOnClicked flag
	 * is set (an arrow was tapped), and clears that flag.
	 */
	public void scrollToChild(int index, LobbyFragment lobby) {
		// The selection is reported before the arrow flags are checked, so the listener already
		// sees the new position.
		select(index);
		if (lobby.isLeftOnClicked) {
			lobby.isLeftOnClicked = false;
			lobby.moveTableToLeft();
		}
		if (lobby.isRightOnClicked) {
			lobby.isRightOnClicked = false;
			lobby.moveTableToRight();
		}
	}

	private void select(int index) {
		selectedPosition = index;
		requestLayout();
		invalidate();
		fireSelected(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(unspecified, unspecified);
			maxWidth = Math.max(maxWidth, getChildAt(i).getMeasuredWidth());
			maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight());
		}
		// Takes the largest child in each direction, bounded by the parent's spec.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			CarouselItem item = (CarouselItem) getChildAt(i);
			int itemWidth = item.getMeasuredWidth();
			int itemHeight = item.getMeasuredHeight();
			// 0: selected, 1: next (right), 2: previous (left).
			int place = (i - selectedPosition + ITEM_COUNT) % ITEM_COUNT;
			float scale = place == 0 ? 1f : SIDE_SCALE;
			int centerX;
			if (place == 0) {
				centerX = width / 2;
			} else if (place == 1) {
				// Scaling is about the item's centre, so putting the centre half a scaled width in
				// from the edge keeps the item flush with that edge. For example, itemWidth 300 at
				// 0.7 in a width of 1000 gives centreX 895, visible from 790 to 1000.
				centerX = width - (int) (itemWidth * scale / 2);
			} else {
				centerX = (int) (itemWidth * scale / 2);
			}
			int left = centerX - itemWidth / 2;
			int top = (height - itemHeight) / 2;
			item.layout(left, top, left + itemWidth, top + itemHeight);
			ViewHelper.setScaleX(item, scale);
			ViewHelper.setScaleY(item, scale);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The two side items first, the selected one last (in front).
		if (i == childCount - 1) {
			return selectedPosition;
		}
		// With selectedPosition 1 and 3 children, the draw order is 2, 0, then 1.
		return (selectedPosition + 1 + i) % childCount;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The carousel handles every touch itself; the items take none.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - downX;
			// This is the same 30dp threshold SwipeDetector uses.
			if (Math.abs(deltaX) >= SwipeDetector.getMinDistance(this)) {
				// Right to left brings the next item to the front, left to right the previous.
				select(deltaX < 0 ? (selectedPosition + 1) % ITEM_COUNT : (selectedPosition + ITEM_COUNT - 1) % ITEM_COUNT);
			} else {
				CarouselItem selected = (CarouselItem) getChildAt(selectedPosition);
				// Only the press x is tested against the selected item's left and right; y is not
				// checked, and taps on the side items do nothing.
				if (downX >= selected.getLeft() && downX <= selected.getRight()) {
					performItemClick(selectedPosition);
				}
			}
			break;
		default:
			break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture, up
		// to ACTION_UP, coming here.
		return true;
	}
}
