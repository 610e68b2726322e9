/*
 * Shows a fixed-size, non-cancelable dialog telling the player how few chips remain, with an OK
 * button that closes it and a second button that opens GetChipsActivity. newInstance stores the
 * chip count in a static field and the window size in the fragment arguments. onCreateView builds
 * a DialogView from those values, and onResume applies the same size to the dialog window. The
 * DialogView lays out every child on an 840x523 design grid scaled to the given height, and it
 * routes each click back to the fragment's onClick, which branches on the view id.
 */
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
import android.view.View.OnClickListener;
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

public class LowChipsPopup extends DialogFragment implements OnClickListener
{

	/**
	 * View ids used in onClick to tell the buttons apart; they are only unique within this
	 * dialog's own view tree.
	 */
	public static final int ID_IV_OK			= 0;
	public static final int ID_IV_INAPP			= 1;
	public static final int ID_TV_MESSAGE		= 2;

	/**
	 * Static, so it is shared by every instance and read when the view is built; newInstance must
	 * run before the view is created for the text to show the right count.
	 */
	private static double totalChips			= 0;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// No frame, and cancelable false, so back presses and outside touches do not close it; the
		// buttons are the only way out.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
		setCancelable(false);
	}

	/**
	 * Width and height go into the arguments for onResume and initViews, while chips goes into the
	 * static field rather than the Bundle.
	 */
	public static LowChipsPopup newInstance(int width, int height, double chips)
	{
		totalChips = chips;
		LowChipsPopup frag = new LowChipsPopup();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		DialogView v = new DialogView(this);
		v.initViews();
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// getDialog() is only non-null when the fragment is shown as a dialog; the window is
		// resized on every resume so the argument size wins over the theme's default.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		
		attributes.height = getArguments().getInt("height");
		attributes.width = getArguments().getInt("width");
		window.setAttributes(attributes);
	}

	@Override
	public void onClick(View v)
	{
		// The click sound plays for any clickable child, including the header, whose id matches no
		// case.
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch(v.getId())
		{
			case ID_IV_OK:
				dismiss();
				break;

			case ID_IV_INAPP:
				showGetChipsDialog();
				break;
		}

	}

	private void showGetChipsDialog()
	{
		// The popup closes first and the activity flag is set before GetChipsActivity is started.
		dismiss();//Dismiss this fragment
		((GamePlayActivity)getActivity()).isGetChipsActivityAppeared = true;
		GetChipsActivity.newInstance(	GamePlayActivity.rootView.getAdjustedValue(1024, true),
										GamePlayActivity.rootView.getAdjustedValue(768, false));
		Intent mIntent = new Intent(getActivity(), GetChipsActivity.class);
		startActivity(mIntent);
	}


	@Override
	public void onDestroyView()
	{
		// unbindDrawables runs before super.onDestroyView while the view tree is still reachable
		// through getView().
		if(getView() != null){
			Utilities.unbindDrawables(getView());
		}
		super.onDestroyView();
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	//////
	//////							Static Inner Class
	//////
	///////////////////////////////////////////////////////////////////////////////////////////////
	private static class DialogView extends RelativeLayout
	{
		LowChipsPopup fragment;
		private float wRatio,hRatio;

		public DialogView(LowChipsPopup context)
		{
			super(context.getActivity());
			fragment = context;
		}
		
		public void initViews()
		{
			// Width is derived from height to keep the 840:523 design aspect, and the leftover
			// width is split to centre it. For example, height 600 and width 1280 give wNew
			// 963.67, marginLeft 158, and both ratios about 1.1472; marginLeft goes negative if
			// the window is narrower than wNew.
			int hNew = fragment.getArguments().getInt("height");
			float wOriginal = 840;
			float hOriginal = 523;
			float wNew = ((hNew*wOriginal)/hOriginal);
			float marginLeft = (fragment.getArguments().getInt("width")-wNew)/2;
			wRatio = wNew/wOriginal;
			hRatio = hNew/hOriginal;
		
			RelativeLayout parent = new RelativeLayout(fragment.getActivity());
			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int)wNew, hNew);
			paramsParent.setMargins((int)marginLeft, 0, 0, 0);
			parent.setLayoutParams(paramsParent);
			this.addView(parent);
		
			ImageView themeBg = new ImageView(fragment.getActivity());
			themeBg.setLayoutParams(getParamsForFragment(840, 523,0,0));
			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_bg));
			themeBg.setScaleType(ScaleType.FIT_CENTER);
			parent.addView(themeBg);

			ImageView ivHeader = new ImageView(fragment.getActivity());
			ivHeader.setLayoutParams(getParamsForFragment(209, 31,225,30));
			ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.low_chips_header));
			ivHeader.setScaleType(ScaleType.FIT_CENTER);
			ivHeader.setOnClickListener(fragment);
			parent.addView(ivHeader);

			TextView textView = new TextView(fragment.getActivity());
			textView.setLayoutParams(getParamsForFragment(690, 255, 75, 125));
			textView.setId(ID_TV_MESSAGE);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.connection_lost_msg_text_size));
			// Text is built from the static totalChips at view creation, so a later newInstance
			// call does not update an already-built view.
			textView.setText("You have only\n"+ Utilities.convertToMillionFormat(totalChips)+" chips left.");
			textView.setGravity(Gravity.CENTER);
			textView.setTypeface(textView.getTypeface() , Typeface.BOLD);
			parent.addView(textView);

			ImageView ivOk = new ImageView(fragment.getActivity());
			ivOk.setLayoutParams(getParamsForFragment(282, 67, 125,406));
			ivOk.setId(ID_IV_OK);
			ivOk.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"login_account_popup_ok_btn"));
			ivOk.setScaleType(ScaleType.FIT_CENTER);
			ivOk.setOnClickListener(fragment);
			parent.addView(ivOk);

			ImageView ivInapp = new ImageView(fragment.getActivity());
			ivInapp.setLayoutParams(getParamsForFragment(313, 67, 456,406));
			ivInapp.setId(ID_IV_INAPP);
			ivInapp.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"low_chips_balance_inapp"));
			ivInapp.setScaleType(ScaleType.FIT_CENTER);
			ivInapp.setOnClickListener(fragment);
			parent.addView(ivInapp);
		}

		/**
		 * Converts design-grid size (w,h) and top-left offset (l,t) into pixels. With ratio
		 * 1.1472, the OK button's (282,67,125,406) becomes 323x76 at left 143, top 465, because
		 * each value is truncated by the int cast.
		 */
		public RelativeLayout.LayoutParams getParamsForFragment(int w,int h,int l,int t)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(w*wRatio),(int)(h*hRatio));
			params.setMargins((int)(l*wRatio), (int)(t*hRatio), 0, 0);
			return params;
		}
	}
}
