/*
 * Shows a fixed-size, non-cancelable dialog with a no-internet message and one OK button that
 * plays a click sound and dismisses it. newInstance puts the window width and height into the
 * fragment arguments. Both onResume, which sizes the dialog window, and DialogView.initViews,
 * which scales every child from an 840x523 design grid to that height, read those arguments.
 * Clicks from the children come back to the fragment's onClick and are matched by view id.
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
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

public class NoInternetPopup extends DialogFragment implements OnClickListener
{
	/**
	 * Ids compared in onClick; only ID_IV_OK has a case there.
	 */
	public static final int ID_IV_OK				= 0;
	public static final int ID_TV_MESSAGE			= 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The frameless style plus setCancelable(false) leave the OK button as the only way to
		// close the dialog.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
		setCancelable(false);
	}
	
	public static NoInternetPopup newInstance(int width, int height)
	{
		NoInternetPopup frag = new NoInternetPopup();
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
		
		// Re-applies the argument size on every resume, overriding the theme's window size;
		// getDialog() is non-null only when shown as a dialog.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		
		attributes.height = getArguments().getInt("height");
		attributes.width = getArguments().getInt("width");
		window.setAttributes(attributes);
	}

	@Override
	public void onClick(View v)
	{
		// The sound plays for every click, including the header, whose default id matches no case
		// and so does nothing else.
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch(v.getId())
		{
			case ID_IV_OK:
				dismiss();
				break;
		}
		
	}

	@Override
	public void onDestroyView()
	{
		if(getView() != null){
			// Drawables are released before the superclass tears the view down, while getView()
			// still returns the tree.
			Utilities.unbindDrawables(getView());
		}
		super.onDestroyView();
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	//////
	//////							Static Inner Class
	//////
	///////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Inner class to depict no internet popup view i.e. dialog
	 **/
	private static class DialogView extends RelativeLayout
	{
		NoInternetPopup fragment;
		private float wRatio,hRatio;
		
		public DialogView(NoInternetPopup context)
		{
			super(context.getActivity());
			fragment = context;
		}
		
		public void initViews()
		{
			
			// Keeps the 840:523 aspect by deriving width from height; marginLeft centres the panel
			// in the given width. For example, height 523 and width 1000 give wNew 840, marginLeft
			// 80, and ratios of exactly 1.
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
			// Sized on the design grid, so at ratio 1 this is 840x573 pixels at the panel's
			// top-left corner.
			themeBg.setLayoutParams(getParamsForFragment(840, 573,0,0));
			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_bg));
			themeBg.setScaleType(ScaleType.FIT_CENTER);
			parent.addView(themeBg);

			ImageView ivHeader = new ImageView(fragment.getActivity());
			ivHeader.setLayoutParams(getParamsForFragment(367, 31,141,33));
			ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.no_internet_header));
			ivHeader.setScaleType(ScaleType.FIT_CENTER);
			ivHeader.setOnClickListener(fragment);
			parent.addView(ivHeader);

			TextView textView = new TextView(fragment.getActivity());
			textView.setLayoutParams(getParamsForFragment(690, 255, 75, 125));
			textView.setId(ID_TV_MESSAGE);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.connection_lost_msg_text_size));
			// The message comes from string resources, so it follows the device locale, unlike the
			// built-up text in LowChipsPopup.
			textView.setText(getResources().getString(R.string.no_internet));
			textView.setGravity(Gravity.CENTER);
			textView.setTypeface(textView.getTypeface() , Typeface.BOLD);
			parent.addView(textView);

			ImageView ivRetryBtn = new ImageView(fragment.getActivity());
			// A left offset of 281 with width 282 places the single button roughly centred on the
			// 840-wide grid.
			ivRetryBtn.setLayoutParams(getParamsForFragment(282, 67, 281,406));
			ivRetryBtn.setId(ID_IV_OK);
			ivRetryBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"login_account_popup_ok_btn"));
			ivRetryBtn.setScaleType(ScaleType.FIT_CENTER);
			ivRetryBtn.setOnClickListener(fragment);
			parent.addView(ivRetryBtn);
		}

		/**
		 * Scales design-grid size (w,h) and offset (l,t) by the ratios set in initViews,
		 * truncating each to int. It must only be called after those ratios are assigned, or every
		 * size comes out 0.
		 */
		public RelativeLayout.LayoutParams getParamsForFragment(int w,int h,int l,int t)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(w*wRatio),(int)(h*hRatio));
			params.setMargins((int)(l*wRatio), (int)(t*hRatio), 0, 0);
			return params;
		}
	}
}
