/*
 * Shows a modal message popup that cannot be cancelled, sized by the caller, with a single OK
 * button. newInstance stores width, height, message and a caller code in the arguments.
 * onCreateView builds the view tree through DialogView and fills in the message. onResume resizes
 * the dialog window to the same width and height. Clicking OK clears a lobby flag and then
 * dismisses, or dismisses and finishes the activity, depending on the caller code.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

public class DefaultPopup extends DialogFragment implements  View.OnClickListener {

	/**
	 * View ids set in DialogView and matched in onClick. The message view is found again by
	 * ID_TV_MESSAGE once the tree is built.
	 */
	public static final int ID_IV_OK = 0;
	public static final int ID_TV_MESSAGE = 1;

	public DefaultPopup() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.FragmentTheme);
		// Back presses and outside taps do not close this popup, so only the OK branches in
		// onClick dismiss it.
		setCancelable(false);
	}

	/**
	 * Width, height, the message and the caller code go into the arguments bundle, so each popup
	 * keeps its own and they survive recreation.
	 */
	public static DefaultPopup newInstance(int width, int height,String sMsg,int from) {
		DefaultPopup frag = new DefaultPopup();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		args.putString("msg", sMsg);
		args.putInt("from", from);
		frag.setArguments(args);
		return frag;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		DialogView view = new DialogView(this);
		// initViews must run before the lookup below, because the message TextView exists only
		// after it has been added to the tree.
		view.initViews();
		TextView tvMsg = (TextView) view.findViewById(ID_TV_MESSAGE);
		tvMsg.setText(getArguments().getString("msg"));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// These are the same width and height DialogView scales its content to, so the window and
		// its content line up.
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		window.setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// The sound plays for every click. The header also uses this listener but has no id, so
		// tapping it only plays the sound.
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch (v.getId()) {
		case ID_IV_OK:
			if(getActivity()!=null){
				// The flag is reset only while the popup is attached to an activity.
				LobbyFragment.isBonusButtonTapped=false;
			}
			// With caller code 1 the popup only dismisses. With code 2 it dismisses and also
			// finishes the host activity. Any other code leaves the popup open.
			if(getArguments().getInt("from")==1){ 
				dismiss();
			}else if(getArguments().getInt("from")==2){
				dismiss();
				getActivity().finish();
			}
			break;
		}
	}
	
	private static class DialogView extends RelativeLayout {
		
		DefaultPopup fragment;
		/**
		 * Scale factors from the 840x523 design space to pixels. They are set in initViews and
		 * must be set before any getParamsForFragment call, otherwise they are 0 and every view
		 * gets zero size.
		 */
		private float wRatio, hRatio;

		public DialogView(DefaultPopup frag) {
			super(frag.getActivity());
			this.fragment = frag;
		}

		public void initViews() {
			int hNew = fragment.getArguments().getInt("height");
			float wOrignal = 840f,hOrignal = 523f;
			// The width is derived from the height so the 840:523 aspect is kept. For example,
			// height 1046 gives width 1680. With a window width of 2000, marginLeft is 160, which
			// centres the content.
			float wNew = (hNew * wOrignal) / hOrignal;
			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
			wRatio = wNew / wOrignal;
			hRatio = hNew / hOrignal;

			RelativeLayout parent = new RelativeLayout(fragment.getActivity());
			LayoutParams paramsParent = new LayoutParams((int) wNew, hNew);
			paramsParent.setMargins((int) marginLeft, 0, 0, 0);
			parent.setLayoutParams(paramsParent);
			addView(parent);

			// Theme Background
			ImageView themeBg = new ImageView(fragment.getActivity());
			themeBg.setLayoutParams(getParamsForFragment(840, 573, 0, 0));
			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_bg));
			themeBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
			parent.addView(themeBg);

			// Header Image
			ImageView ivHeader = new ImageView(fragment.getActivity());
			ivHeader.setLayoutParams(getParamsForFragment(381, 38, 130, 25));
			ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.default_popup_header));
			ivHeader.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivHeader.setOnClickListener(fragment);
			parent.addView(ivHeader);

			// Text View
			TextView textView = new TextView(fragment.getActivity());
			textView.setLayoutParams(getParamsForFragment(690, 255, 75, 125));
			textView.setId(ID_TV_MESSAGE);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.connection_lost_msg_text_size));
			textView.setText("");
			textView.setGravity(Gravity.CENTER);
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			parent.addView(textView);

			// OK Button
			ImageView ivOkBtn = new ImageView(fragment.getActivity());
			ivOkBtn.setLayoutParams(getParamsForFragment(282, 67, 281, 406));
			ivOkBtn.setId(ID_IV_OK);
			ivOkBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"login_account_popup_ok_btn"));
			ivOkBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivOkBtn.setOnClickListener(fragment);
			parent.addView(ivOkBtn);

		}

		/**
		 * Converts a rectangle in design units to pixel LayoutParams, casting to int (which
		 * truncates). At ratio 2, the OK button's (282, 67, 281, 406) becomes a 564x134 view at
		 * left 562, top 812.
		 */
		public LayoutParams getParamsForFragment(int width, int height,int leftMargin, int topMargin) {
			LayoutParams params = new LayoutParams((int) (width * wRatio),(int) (height * hRatio));
			params.setMargins((int) (leftMargin * wRatio),(int) (topMargin * hRatio), 0, 0);
			return params;
		}
	}
	@Override
	public void onDestroyView() {
		if(getView()!=null){
			// Drawables are released while getView() still returns the tree, which is before super
			// tears the view down.
			Utilities.unbindDrawables(getView());
		}
		super.onDestroyView();
	}
}
