/*
 * Shows a non-cancelable popup with a rate button and a close button, built in code from a fixed
 * 876x569 design scaled to the given height. Pressing rate opens the app's store page when a
 * handler exists, calls sendBribeRateRequest on the host GamePlayActivity, and then stores a rated
 * flag before closing. The close button only dismisses. Width and height are passed through the
 * arguments Bundle and are read when the views are built and on each resume, when they size the
 * dialog window.
 */
package com.tormemex.blackjack.popups;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.AbstractRelativeLayout;
import com.tormemex.blackjack.customview.MyRelativeLayout;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

public class BribePopup extends DialogFragment implements View.OnClickListener {

	/**
	 * Ids assigned to the two buttons in DialogView and matched in onClick.
	 */
	private static final int RATE = 1;
	private static final int CANCEL = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
		// Back presses and outside touches do not dismiss the popup, so the user must press one of
		// its buttons.
		setCancelable(false);
	}

	/**
	 * Keeps the size in the arguments so it survives fragment recreation; the views read it back
	 * from there rather than from a constructor.
	 */
	public static BribePopup newInstance(int width, int height) {
		BribePopup frag = new BribePopup();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;

			}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DialogView view = new DialogView(this);
		view.initViews();
		return view;
			}

	@Override
	public void onResume() {
		super.onResume();

		// Sets the window to the requested pixel size on every resume, so it matches the area
		// initViews laid out.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		window.setAttributes(params);
		}

	@Override
	public void onDestroyView() {
		// Frees the drawables of the view tree before the base teardown; the null check covers a
		// fragment whose view was never created.
		if (getView() != null)
			Utilities.unbindDrawables(getView());

		super.onDestroyView();
			}

	/**
	 * Lays out the popup inside a horizontally centered root whose size keeps the design's aspect
	 * ratio, and sends button clicks to the fragment it holds.
	 */
	private static class DialogView extends AbstractRelativeLayout {
		public DialogView(BribePopup frag) {
			super(frag.getActivity());
			fragment = frag;
		}

		BribePopup fragment;

		private float wRatio;
		private float hRatio;

		public void initViews() {
			/* Scale the 876x569 design to the given height, centered horizontally */
			float wOriginal = 876, hOriginal = 569;
			int hNew = fragment.getArguments().getInt("height");
			// For a 1000x400 window, wNew is 400 * 876 / 569, about 615.8, the left margin
			// truncates to 192, and both ratios are about 0.703.
			float wNew = hNew * wOriginal / hOriginal;
			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;

			wRatio = wNew / wOriginal;
			hRatio = hNew / hOriginal;
			/* Root layout */
			MyRelativeLayout parent = new MyRelativeLayout(
					fragment.getActivity());
			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(
					(int) wNew, hNew);
			paramsParent.setMargins((int) marginLeft, 0, 0, 0);
			parent.setLayoutParams(paramsParent);
			addView(parent);

			ImageView bg = new ImageView(fragment.getActivity());
			// The backdrop covers 846x550 of the design area and is stretched with FIT_XY to
			// exactly those scaled bounds.
			bg.setLayoutParams(getParamsForFragment(846, 550, 0, 0));
			bg.setScaleType(ImageView.ScaleType.FIT_XY);
			bg.setImageDrawable(getResources().getDrawable(R.drawable.bribe_bg));
			parent.addView(bg);

			ImageView btnRate = new ImageView(fragment.getActivity());
			btnRate.setLayoutParams(getParamsForFragment(365, 105, 230, 410));
			btnRate.setImageDrawable(Utilities.getDrawableSelector(
					fragment.getActivity(), "bribe_rate"));
			btnRate.setEnabled(true);
			btnRate.setScaleType(ImageView.ScaleType.FIT_CENTER);
			btnRate.setId(RATE);
			btnRate.setOnClickListener(fragment);
			parent.addView(btnRate);

			ImageView crossBtn = new ImageView(fragment.getActivity());
			// The close button sits at the design's top-right; at a ratio of 0.703 its 81x81
			// square at (790, 30) becomes 56x56 at (555, 21).
			crossBtn.setLayoutParams(getParamsForFragment(81, 81, 790, 30));
			crossBtn.setId(0);
			crossBtn.setImageDrawable(Utilities.getDrawableSelector(
					fragment.getActivity(), "bribe_close"));
			crossBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			crossBtn.setId(CANCEL);
			crossBtn.setOnClickListener(fragment);
			parent.addView(crossBtn);
		}

		/**
		 * Scales a design rectangle to pixels by the two ratios, truncating each value, and places
		 * it by left and top margins measured from the root's corner.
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
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch (v.getId()) {
		case RATE: {

			// The host activity must be a GamePlayActivity, because the request below is sent
			// through a cast to that class.
			try {
				// If no app handles the market link, the exception is caught and the request and
				// flag below still run.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ getActivity().getPackageName())));
			} catch (ActivityNotFoundException e) {
				// No app handles market: links.
			}

			((GamePlayActivity) getActivity()).sendBribeRateRequest(5000);
			// The preference is written only after the store intent and the request have been
			// issued. If the request throws, the flag stays unset.
			SharedPreferences pref = getActivity().getSharedPreferences(
					Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
			pref.edit().putBoolean("is_this_app_rated", true).commit();
			dismiss();

			break;
		}
		case CANCEL: {
			// Dismisses without writing the rated flag.
			dismiss();
		}

		}

	}

}
