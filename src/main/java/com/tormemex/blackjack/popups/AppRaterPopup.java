/*
 * Shows a non-cancelable rating dialog built in code, in which a fixed 800x520 design is scaled to
 * the height given to newInstance and holds a five-star bar and two image buttons. The bar's
 * listener stores the chosen star count in rating, and onClick reads that value when the rate
 * button is pressed. With no choice the dialog stays open with a prompt, fewer than five stars
 * records that feedback was given, and five stars also opens the store page. Width and height
 * travel in the arguments Bundle and are read again when the view is built and on every resume.
 */
package com.tormemex.blackjack.popups;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.AbstractRelativeLayout;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

public class AppRaterPopup extends DialogFragment implements View.OnClickListener {

	/**
	 * Star count from the bar, or -1 while the user has not touched it; onClick treats -1 as
	 * nothing chosen and any other value, including 0, as a submitted rating.
	 */
	int rating = -1;

	/**
	 * View ids that the click handler switches on; each must match the id given to the view in
	 * DialogView.
	 */
	private static final int SUBMIT = 1;
	private static final int RATING_BAR = 2;
	private static final int NO_THANKS = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
		// With cancelation off, back presses and outside touches do nothing, so only the two
		// buttons close the popup.
		setCancelable(false);
	}

	/**
	 * Keeps the size in the arguments Bundle rather than in fields, so the values are still there
	 * if the framework recreates the fragment; onCreateView, onResume and DialogView all read them
	 * back.
	 */
	public static AppRaterPopup newInstance(int width, int height) {
		AppRaterPopup frag = new AppRaterPopup();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;
	}

	private RatingBar ratingBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is built in code at a pixel size taken from the arguments, so the inflater
		// and container are not used.
		DialogView view = new DialogView(this);
		view.initViews(getArguments().getInt("height"));

		// Finds the bar by the id DialogView gave it; the listener truncates the float to int, and
		// with a step size of 1 this gives a whole star count, such as 4.0 becoming 4.
		ratingBar = (RatingBar) view.findViewById(RATING_BAR);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						AppRaterPopup.this.rating = (int) rating;
					}

				});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Applies the requested pixel size to the dialog window on each resume, so the window
		// matches the size the content was laid out for.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		window.setAttributes(params);
	}

	@Override
	public void onDestroyView() {
		// Releases the drawables of the view tree before the base class tears the view down;
		// getView can be null if no view was created.
		if (getView() != null)
			Utilities.unbindDrawables(getView());

		super.onDestroyView();
	}

	/**
	 * Builds the dialog's views inside a centered root sized to the design's aspect ratio, and
	 * keeps the fragment so children can use its activity and send their clicks to it.
	 */
	private static class DialogView extends AbstractRelativeLayout {
		public DialogView(AppRaterPopup frag) {
			super(frag.getActivity());
			fragment = frag;
		}

		AppRaterPopup fragment;

		private float wRatio;
		private float hRatio;

		private RelativeLayout parent;

		public void initViews(int hNew) {

			/* Scale the 800x520 design to the given height, centered horizontally */
			float wOriginal = 800, hOriginal = 520;
			// Width follows from height to keep the 800:520 ratio. For a 1000x390 window, wNew is
			// 600, the left margin is (1000 - 600) / 2 = 200, and both ratios are 0.75.
			float wNew = hNew * wOriginal / hOriginal;
			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;

			wRatio = wNew / wOriginal;
			hRatio = hNew / hOriginal;
			/* Root layout */
			parent = new RelativeLayout(fragment.getActivity());
			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(
					(int) wNew, hNew);
			paramsParent.setMargins((int) marginLeft, 0, 0, 0);
			parent.setLayoutParams(paramsParent);
			addView(parent);
			{
				/* Theme background */
				ImageView themeBg = new ImageView(fragment.getActivity());
				// Backdrop covering the whole design area, added first so the bar and buttons
				// added after it are drawn on top.
				themeBg.setLayoutParams(getParamsForFragment(800, 520, 0, 0));
				themeBg.setImageDrawable(getResources().getDrawable(
						R.drawable.apprater_bg));
				themeBg.setId(0);
				themeBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
				parent.addView(themeBg);
			}
			{
				/* For Rating bar */
				LinearLayout llRatingBar = new LinearLayout(fragment
						.getActivity());
				// Full-width strip at design row 175 that centers the bar inside it.
				llRatingBar.setLayoutParams(getParamsForFragment(800, 120, 0,
						175));
				llRatingBar.setGravity(Gravity.CENTER);
				parent.addView(llRatingBar);

				RatingBar bar = new RatingBar(fragment.getActivity());
				bar.setStepSize(1.0f);
				bar.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				bar.setIsIndicator(false);
				bar.setNumStars(5);
				bar.setId(RATING_BAR);

				llRatingBar.addView(bar);
			}
			{
				/* Rate button */
				createImageView(SUBMIT, 270, 78, 450, 370, "apprater_rate");
			}
			{
				/* Cancel button */
				createImageView(NO_THANKS, 270, 78, 80, 370, "apprater_not_now");
			}
		}

		/**
		 * Adds a clickable image to the root at design coordinates; the drawable is looked up by
		 * resource name, and a padding of 2 is passed through getAdjustedValue with true for the
		 * left and right sides and false for the top and bottom.
		 */
		private void createImageView(int imgViewId, int width, int height,
				int leftMargin, int topMargin, String drawableName) {
			ImageView imgView = new ImageView(fragment.getActivity());
			imgView.setImageDrawable(Utilities.getDrawableByName(
					fragment.getActivity(), drawableName));
			imgView.setLayoutParams(getParamsForFragment(width, height,
					leftMargin, topMargin));
			imgView.setPadding(getAdjustedValue(2, true),
					getAdjustedValue(2, false), getAdjustedValue(2, true),
					getAdjustedValue(2, false));
			imgView.setId(imgViewId);
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgView.setOnClickListener(fragment);

			parent.addView(imgView);

		}

		/**
		 * Converts a rectangle in design units to pixel layout params by multiplying by the ratios
		 * and truncating; only left and top margins are set, so each child is placed from the
		 * root's top-left corner. With ratios of 0.75, the rate button's 270x78 at (450, 370)
		 * becomes 202x58 at (337, 277).
		 */
		public RelativeLayout.LayoutParams getParamsForFragment(int width,
				int height, int leftMargin, int topMargin) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (width * wRatio), (int) (height * hRatio));

			params.setMargins((int) (leftMargin * wRatio),
					(int) (topMargin * hRatio), 0, 0);
			return params;
		}
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every press, including a submit that is rejected because no
		// rating was chosen.
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch (v.getId()) {
		case SUBMIT: {
			// Gets the private preferences file.
			SharedPreferences apppref = getActivity().getSharedPreferences(
					Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

			// Breaking here leaves the switch before dismiss, so the dialog stays open for the
			// user to pick stars.
			if (rating == -1) {

				Toast.makeText(getActivity(), "Please rate first",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (rating < 5) {

				Toast.makeText(getActivity(), "Thanks for your feedback",
						Toast.LENGTH_SHORT).show();
				// commit writes the flag synchronously before the dialog closes; these lower
				// ratings are recorded without opening the store.
				apppref.edit().putBoolean("rating_submitted", true).commit();

			} else {
				/* Only a full rating is sent to the store */
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id="
									+ getActivity().getPackageName())));
				} catch (ActivityNotFoundException e) {
					// No app handles market: links; the rating is still recorded.
				}
				// The flag is set whether or not the store could be opened, since the catch above
				// ignores that failure.
				apppref.edit().putBoolean("rating_submitted", true).commit();
			}
			// Reached for every rating other than -1, after the flag has been stored.
			dismiss();
		}
			break;
		case NO_THANKS: {

			// Closes without writing any preference, so nothing records that the user declined.
			dismiss();
			break;

		}
		}

	}

}
