package com.tormemex.blackjack.carouselcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of a view that shows items of type T as its children, one of them selected, and reports
 * item clicks and selection changes to its listeners.
 */
public abstract class CarouselAdapter<T extends View> extends ViewGroup {

	/**
	 * Called when the selected item is tapped.
	 */
	public interface OnItemClickListener {
		/**
		 * The id passed is always the same as position.
		 */
		void onItemClick(CarouselAdapter<?> parent, View view, int position, long id);
	}

	/**
	 * Called when an item becomes the selected one.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(CarouselAdapter<?> parent, View view, int position, long id);

		/**
		 * Nothing in this class calls it.
		 */
		void onNothingSelected(CarouselAdapter<?> parent);
	}

	private OnItemClickListener onItemClickListener;
	private OnItemSelectedListener onItemSelectedListener;
	/**
	 * Child index of the selected item, starting at 0. Setting it directly notifies no one;
	 * fireSelected does.
	 */
	protected int selectedPosition;

	public CarouselAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/**
	 * Index of the selected child.
	 */
	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	protected void performItemClick(int position) {
		// With no listener set, the click is dropped.
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, getChildAt(position), position, position);
		}
	}

	protected void fireSelected(int position) {
		if (onItemSelectedListener != null) {
			// getChildAt gives null for a position outside the children.
			onItemSelectedListener.onItemSelected(this, getChildAt(position), position, position);
		}
	}
}
