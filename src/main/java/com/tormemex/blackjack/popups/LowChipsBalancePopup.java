package com.tormemex.blackjack.popups;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.activities.GetChipsActivity;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

/**
 * This class manages the LowChipsBalancePopup screen.
 */
public class LowChipsBalancePopup extends DialogFragment implements View.OnClickListener {
	
	
	public static final int ID_IV_CANCEL 		= 0;
	
	public static final int ID_IV_INAPP 		= 1;
	
	public static final int ID_TV_MESSAGE 		= 2;
	
	/**
	 * Invoked once when this Fragment is called
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame and a custom theme, so the only chrome is the background in DialogView.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
		// Not cancelable, so the popup closes only through the two buttons.
		setCancelable(false);
	}

	/**
	 * Method to create a new instance of this fragment.
	 * @param width - Width of fragment.
	 * @param height - Height of fragment
	 * @return LowChipsBalancePopup - object.
	 */
	public static LowChipsBalancePopup newInstance(int width, int height) {
		LowChipsBalancePopup frag = new LowChipsBalancePopup();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Inherited CallBack Method of Super Class
	 * and called when the Dialog is loading Views
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DialogView view = new DialogView(this);
		view.initViews();
		return view;
	}

	/**
	 * Inherited CallBack Method of Super Class and
	 * called when activity is starting to make interacting with user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		window.setAttributes(params);
	}

	/**
	 * Handles Interactions with the OnClick of Buttons of the Popup.
	 * @param v - clicked view
	 */
	@Override
	public void onClick(View v) {
		// The sound plays for any click, including the header image that has no id.
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch (v.getId()) {
		case ID_IV_CANCEL:
			// join the lobby room unless the current fragment is already the lobby
			if(((GamePlayActivity)getActivity()).getCurrentFragment() != 2) {
				// When this break runs, dismiss() is skipped too.
				if(getActivity() == null) 
					break;
				((GamePlayActivity)getActivity()).sendLobbyRoomJoinRequest();
				((GamePlayActivity)getActivity()).showWaitDialog();
			}
			// When the current fragment is 2, the popup just closes and sends no join request.
			dismiss();
			break;
		case ID_IV_INAPP:
			showGetChipsDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 *  Initialize 'GetChipsActivity'
	 */
	private void showGetChipsDialog() {
		// The popup is dismissed before GetChipsActivity starts, so it is gone when the user
		// returns.
		dismiss();
		((GamePlayActivity)getActivity()).isGetChipsActivityAppeared = true;
		// Sizes are set through a static call before the Intent starts, since the Intent carries
		// no extras. The 1024 x 768 base is converted by rootView.
		GetChipsActivity.newInstance(GamePlayActivity.rootView.getAdjustedValue(1024, true),GamePlayActivity.rootView.getAdjustedValue(768, false));// sets the size values for GetChipsActivity
		Intent mIntent = new Intent(getActivity(), GetChipsActivity.class);
		startActivity(mIntent);
	}

	
	/**
	 * Inherited CallBack Method of Super Class and
	 * called when the view hierachy is being removed.
	 */
	@Override
	public void onDestroyView() {
		// Drawables are unbound before super.onDestroyView while getView() still returns the
		// hierarchy.
		if(getView() != null)
			Utilities.unbindDrawables(getView());
		super.onDestroyView();
	}
	
	
	
	/**
	 * This class is responsible for adding all the Views of Low Chips Balance Popup
	 */
	private static class DialogView extends RelativeLayout {
		
		/**
		 * Instance of {@link LowChipsBalancePopup} class.
		 */
		LowChipsBalancePopup fragment;
		
		/**
		 * Aspect Ratio for Width of fragment
		 */
		private float wRatio;
		
		/**
		 * Aspect Ratio for Height of fragment
		 */
		private float hRatio;
		
		/**
		 * Constructor of the class.
		 * @param frag - object of LowChipsBalancePopup
		 */
		public DialogView(LowChipsBalancePopup frag) {
			super(frag.getActivity());
			fragment = frag;
		}
		
		/**
		 * Initializes the views.
		 */
		public void initViews() {
			
			// The design canvas is 840 x 523; all coordinates below refer to it.
			float wOriginal = 840.0f;
			float hOriginal = 523.0f;
			
			float hNew = fragment.getArguments().getInt("height");
			// Width is taken from height to keep the aspect. Example: height 523 gives width 840;
			// height 261.5 gives width 420.
			float wNew = wOriginal * hNew/hOriginal;
			// This centers the canvas horizontally; a window narrower than wNew gives a negative
			// margin.
			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
			
			// wNew is derived from hNew, so the two ratios are equal and scaling is uniform.
			wRatio = wNew / wOriginal;
			hRatio = hNew / hOriginal;
					
			RelativeLayout parent = new RelativeLayout(fragment.getActivity());
			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) (wNew), (int) hNew);
			paramsParent.setMargins((int)marginLeft, 0, 0, 0);
			parent.setLayoutParams(paramsParent);
			addView(parent);
			
			ImageView themeBg = new ImageView(fragment.getActivity());
			themeBg.setLayoutParams(getParamsForFragment(840, 523, 0, 0));
			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_bg));
			themeBg.setScaleType(ScaleType.FIT_CENTER);
			parent.addView(themeBg);
			
			ImageView ivHeader = new ImageView(fragment.getActivity());
			ivHeader.setLayoutParams(getParamsForFragment(409, 31, 125, 30));
			ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.low_chips_balance_header));
			ivHeader.setScaleType(ScaleType.FIT_CENTER);
			ivHeader.setOnClickListener(fragment);
			parent.addView(ivHeader);
			
			TextView textView = new TextView(fragment.getActivity());
			textView.setLayoutParams(getParamsForFragment(690, 255, 75, 125));
			textView.setId(ID_TV_MESSAGE);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.connection_lost_msg_text_size));
			textView.setText(getResources().getString(R.string.inapp_popup_text));
			textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			parent.addView(textView);
			
			ImageView ivInapp = new ImageView(fragment.getActivity());
			ivInapp.setLayoutParams(getParamsForFragment(313, 67, 110, 406));
			ivInapp.setId(ID_IV_INAPP);
			ivInapp.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(), "low_chips_balance_inapp"));
			ivInapp.setScaleType(ScaleType.FIT_CENTER);
			ivInapp.setOnClickListener(fragment);
			parent.addView(ivInapp);
			
			ImageView ivCancel = new ImageView(fragment.getActivity());
			ivCancel.setLayoutParams(getParamsForFragment(282, 67, 456, 406));
			ivCancel.setId(ID_IV_CANCEL);
			ivCancel.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(), "insurance_cancel"));
			ivCancel.setScaleType(ScaleType.FIT_CENTER);
			ivCancel.setOnClickListener(fragment);
			parent.addView(ivCancel);
		}
		
		/**	
	     * Method created to get layout params for ui elements.
	     * @param width - Width of textview
	     * @param height - Height of textview
	     * @param toMarginLeft - Left margin of textview
	     * @param toMarginTop - Top margin of textview
	     * @return params - RelativeLayout.LayoutParams
	     */
		public LayoutParams getParamsForFragment(int width, int height,
				int toMarginLeft, int toMarginTop) {
	    	// Design coordinates are scaled into pixels and truncated. Example: hRatio 0.5 turns
	    	// height 67 into 33 px.
	    	final RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams((int)(width * wRatio), (int)(height * hRatio));
	    	params.setMargins((int)(toMarginLeft * wRatio), (int)(toMarginTop * hRatio), 0, 0);
			return params;
		}
	}
}
