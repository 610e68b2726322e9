package com.tormemex.blackjack.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tormemex.blackjack.fragment.GameBoardFragment;

/**
 * The turn timer of a seat: the background drawable of the seat's image. It reserves a thin band
 * around the image (its padding) and, while a timer runs, draws a bar along that band, clockwise
 * from the top centre: it starts as the whole rectangle, gets shorter until it is gone at the end
 * of the duration, and turns from yellow to red. A Handler on the main looper advances it every
 * step ms.
 */
public class ProgressView extends Drawable {

	/**
	 * Index 0 is used while under a quarter of the duration has passed, index 3 from three
	 * quarters on.
	 */
	private static final int[] COLORS = { Color.rgb(255, 221, 0), Color.rgb(230, 170, 0), Color.rgb(255, 128, 0), Color.rgb(230, 30, 30) };

	private final ImageView view;
	private final GameBoardFragment fragment;
	/**
	 * Ticks run on the main looper, so tick, start and stop never run at the same time.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int band;

	/**
	 * Stored and reapplied on every draw, because setColor also resets the paint's alpha.
	 */
	private int alpha = 255;
	private int duration;
	private int step;
	private int elapsed;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Advanced before the check, so the last tick reaches or passes duration, clears
			// running and draws nothing.
			elapsed += step;
			// The timer also ends when the table has been left.
			if (elapsed >= duration || fragment.getActivity() == null) {
				running = false;
			} else {
				handler.postDelayed(this, step);
			}
			// The drawable is the view's background, so the view must be invalidated for the bar
			// to be redrawn.
			view.invalidate();
		}
	};

	public ProgressView(ImageView view, GameBoardFragment fragment) {
		this.view = view;
		this.fragment = fragment;
		// A band of 3dp, at least 2 px.
		band = Math.max(2, (int) (3 * view.getResources().getDisplayMetrics().density));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(band);
		// Butt caps end each line exactly at its computed point, so the bar's length matches the
		// time left.
		paint.setStrokeCap(Paint.Cap.BUTT);
	}

	/**
	 * Starts the timer from full: it runs out over duration ms, advancing every step ms. A running
	 * timer is restarted.
	 */
	public void startRectProgress(int duration, int step) {
		// Drops a pending tick first; otherwise a restart would leave two tick chains running and
		// the bar would advance twice per step.
		handler.removeCallbacks(tick);
		this.duration = duration;
		this.step = step;
		elapsed = 0;
		running = true;
		handler.postDelayed(tick, step);
		view.invalidate();
	}

	/**
	 * Stops the timer and clears the bar.
	 */
	public void stopRectProgress() {
		handler.removeCallbacks(tick);
		running = false;
		elapsed = 0;
		view.invalidate();
	}

	@Override
	public boolean getPadding(Rect padding) {
		padding.set(band, band, band, band);
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		// Also guards the division below against a zero duration.
		if (!running || duration <= 0) {
			return;
		}
		float remaining = 1f - (float) elapsed / duration;
		if (remaining <= 0) {
			return;
		}
		// Yellow for the first quarter of the time, then dark yellow, orange and red.
		int colorIndex = Math.min(COLORS.length - 1, (int) ((1f - remaining) * COLORS.length));
		paint.setColor(COLORS[colorIndex]);
		paint.setAlpha(alpha);

		Rect bounds = getBounds();
		// A stroke is centred on its line, so insetting by half the band keeps the bar inside the
		// padding band.
		float half = band / 2f;
		float left = bounds.left + half;
		float top = bounds.top + half;
		float right = bounds.right - half;
		float bottom = bounds.bottom - half;
		float width = right - left;
		float height = bottom - top;
		float centerX = left + width / 2;

		// The rectangle's outline as five runs, clockwise from the top centre.
		float[][] runs = {
				{ centerX, top, right, top },
				{ right, top, right, bottom },
				{ right, bottom, left, bottom },
				{ left, bottom, left, top },
				{ left, top, centerX, top } };
		// E.g. 100x60 bounds, band 3: width 97 and height 57 give 308 px in all; at half time, 154
		// px run from the top centre to the middle of the bottom edge.
		float length = 2 * (width + height) * remaining;
		for (int i = 0; i < runs.length && length > 0; i++) {
			float[] run = runs[i];
			float runLength = Math.abs(run[2] - run[0]) + Math.abs(run[3] - run[1]);
			// A run is empty when the bounds are no wider or taller than the band; skipping it
			// avoids dividing by zero.
			if (runLength <= 0) {
				continue;
			}
			float part = Math.min(1f, length / runLength);
			canvas.drawLine(run[0], run[1], run[0] + (run[2] - run[0]) * part, run[1] + (run[3] - run[1]) * part, paint);
			length -= runLength;
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
