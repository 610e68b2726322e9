/*
 * Asks the player to confirm quitting in a frameless dialog that neither the back key nor an
 * outside touch can dismiss. Its layout is built in code on an 840x523 design grid scaled to the
 * height from newInstance. OK calls quitTheGame on the stored GameBoardFragment, sets the
 * activity's isBribePopupShown flag and dismisses, while Cancel only dismisses.
 */
package com.tormemex.blackjack.popups;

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
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

public class QuitGamePopup extends DialogFragment implements View.OnClickListener{
	public static final int ID_IV_CANCEL = 0;
	public static final int ID_IV_OK = 1;
	public static final int ID_TV_MESSAGE = 2;
	/**
	 * Static, so all instances share it, and the last newInstance call decides which board
	 * receives quitTheGame.
	 */
	private static GameBoardFragment gameBoardFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
		setCancelable(false);
	}
	
	/**
	 * Stores the window size in the arguments for onResume and initViews, and records the board in
	 * the shared static field.
	 */
	public static QuitGamePopup newInstance(int width, int height,GameBoardFragment gameBoardFragment){
		QuitGamePopup frag = new QuitGamePopup();
		QuitGamePopup.gameBoardFragment = gameBoardFragment;
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
	   return frag;
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		DialogView view = new DialogView(this);
		view.initViews();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the width and height from newInstance to the dialog window on every resume.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		
		window.setAttributes(params);
	}
	
	@Override
	public void onClick(View v) {
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
 		// The header image also sends clicks here but gets no ID, so getId() returns View.NO_ID,
 		// which matches no case, and only the sound plays.
 		switch (v.getId()) {
  			case ID_IV_CANCEL:
   				dismiss();
  				break;
  				
  			case ID_IV_OK:
  				// Asks the board to quit, then raises the activity flag before closing.
  				gameBoardFragment.quitTheGame();
  				GamePlayActivity.isBribePopupShown = true;
  				dismiss();
  				break;
  		}
	}

	@Override
	public void onDestroyView() {
		if(getView()!=null){
			Utilities.unbindDrawables(getView());
		}
		super.onDestroyView();
	}
	
	private static class DialogView extends RelativeLayout {
		private float wRatio;
		private float hRatio;
		QuitGamePopup fragment;

		public DialogView(QuitGamePopup frag) {
			super(frag.getActivity());
			this.fragment = frag;
		}

		public void initViews() {
			int hNew = fragment.getArguments().getInt("height");
   			float wOriginal = 840, hOriginal = 523;
   			// With height 523 the ratio is 1. With height 400, wNew = 840*400/523 ≈ 642.4 and both
   			// ratios are ≈ 0.765.
   			float wNew = ((wOriginal * hNew) / hOriginal);
   			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
   			wRatio = wNew / wOriginal;
   			hRatio = hNew / hOriginal;

   			RelativeLayout parent = new RelativeLayout(fragment.getActivity());

   			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) wNew, hNew);
   			paramsParent.setMargins((int) (marginLeft), 0, 0, 0);
   			parent.setLayoutParams(paramsParent);
			
  			addView(parent);
  			
  			ImageView themeBg = new ImageView(fragment.getActivity());
  			themeBg.setLayoutParams(getParamsForFragment(840, 523, 0, 0));
  			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_bg));
  			themeBg.setScaleType(ScaleType.FIT_CENTER);
  			parent.addView(themeBg);
  			
 			ImageView ivHeader = new ImageView(fragment.getActivity());
 			ivHeader.setLayoutParams(getParamsForFragment(226, 35, 195, 27));
 			ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.quit_game_header));
 			ivHeader.setScaleType(ScaleType.FIT_CENTER);
 			ivHeader.setOnClickListener(fragment);
 			parent.addView(ivHeader);
 			
  			TextView textView = new TextView(fragment.getActivity());
  			textView.setLayoutParams(getParamsForFragment(690, 255, 75, 125));
   			textView.setId(ID_TV_MESSAGE);
  			textView.setTextColor(Color.WHITE);
  		    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.connection_lost_msg_text_size));
  			textView.setText(getResources().getString(R.string.quit_game));
  			textView.setGravity(Gravity.CENTER);
  			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
  			parent.addView(textView);
 			
  			ImageView ivOK = new ImageView(fragment.getActivity());
 			// OK and Cancel share the same 282x67 size and top of 406, at left 125 and 456.
 			ivOK.setLayoutParams(getParamsForFragment(282, 67, 125, 406));
 			ivOK.setId(ID_IV_OK);
 			ivOK.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"login_account_popup_ok_btn"));
 			ivOK.setScaleType(ScaleType.FIT_CENTER);
 			ivOK.setOnClickListener(fragment);
  			parent.addView(ivOK);
  			
  			ImageView ivCancel = new ImageView(fragment.getActivity());
 			ivCancel.setLayoutParams(getParamsForFragment(282, 67, 456, 406));
 			ivCancel.setId(ID_IV_CANCEL);
 			ivCancel.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"insurance_cancel"));
 			ivCancel.setScaleType(ScaleType.FIT_CENTER);
 			ivCancel.setOnClickListener(fragment);
  			parent.addView(ivCancel);
		}
		
		
		/**
		 * Scales design-grid size and margins by the ratios from initViews and truncates each
		 * product, so it must not run before those ratios are set.
		 */
		public RelativeLayout.LayoutParams  getParamsForFragment(int width,int height, int leftMargin, int topMargin) {
 			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width*wRatio), (int) (height*hRatio));
 			params.setMargins((int) (leftMargin*wRatio), (int) (topMargin*hRatio), 0, 0);
 			return params;
		}
	}

	

}
