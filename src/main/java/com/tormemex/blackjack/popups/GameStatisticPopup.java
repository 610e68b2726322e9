/*
 * Displays the current session's statistics in a cancelable popup with four label/value rows and
 * an OK button. onCreateView builds the layout through DialogView, gathers the four value
 * TextViews by id into tvValueArray, fills them from the shared GameSessionStatistic instance, and
 * then calls initialize() on that instance. onResume sizes the dialog window from the width and
 * height arguments, and DialogView scales its 840x523 design to the same height. Tapping OK plays
 * a click sound and dismisses the popup.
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
import com.tormemex.blackjack.helper.GameSessionStatistic;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

import java.text.DecimalFormat;

public class GameStatisticPopup extends DialogFragment implements View.OnClickListener {
	
	private GameSessionStatistic sessionStat;
	private DecimalFormat myFormatter;
	/**
	 * Holds the value views in row order: hands played, hands won, win/loss chips, blackjacks.
	 * This order matches stringId and the indices used in populateUI.
	 */
	private TextView tvValueArray[];
	
	/**
	 * The label ids run from 2 to 5 and the value ids from 6 to 9. Each row i uses base + i, so
	 * these ids must stay consecutive.
	 */
	public static final int ID_IV_OK = 1;
	public static final int ID_TV_TOTAL_HANDS_PLAYED = 2;
	public static final int ID_TV_TOTAL_HANDS_WON = 3;
	public static final int ID_TV_WIN_LOSS_CHIPS = 4;
	public static final int ID_TV_TOTAL_BLACK_JACK = 5;
	public static final int ID_TV_TOTAL_HANDS_PLAYED_VALUE = 6;
	public static final int ID_TV_TOTAL_HANDS_WON_VALUE = 7;
	public static final int ID_TV_WIN_LOSS_CHIPS_VALUE = 8;
	public static final int ID_TV_TOTAL_BLACK_JACK_VALUE = 9;
	
	public GameStatisticPopup() {
		tvValueArray = new TextView[4];
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.FragmentTheme);
		// Combined with setCanceledOnTouchOutside in onCreateView, both back presses and outside
		// taps close the popup.
		setCancelable(true);
	}

	public static GameStatisticPopup newInstance(int width, int height) {
		GameStatisticPopup frag = new GameStatisticPopup();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
		return frag;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		DialogView view = new DialogView(this);
		getDialog().setCanceledOnTouchOutside(true);
		// The formatter groups digits in threes and prints no fractional part. It must exist
		// before populateUI runs.
		myFormatter = new DecimalFormat("#,###,###");
		view.initViews();
		sessionStat = GameSessionStatistic.getInstance();
		// This must follow initViews, because the value views are only found once they have been
		// created with ids 6 to 9.
		initAllView(view);
		populateUI();
		return view;
	}
	
	private void initAllView(DialogView view) {
		for (int i = 0; i < tvValueArray.length; i++) {
			// Index i is paired with id 6 + i, so index 0 is the hands-played value and index 3 is
			// the blackjack count.
			tvValueArray[i] = (TextView) view.findViewById(i+ID_TV_TOTAL_HANDS_PLAYED_VALUE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		window.setAttributes(params);
	}
	
	private void populateUI(){
		tvValueArray[0].setText(""+sessionStat.handsPlayed);
		tvValueArray[1].setText(""+sessionStat.handsWon);
		
		// A negative balance is printed as its absolute value after a "-$" prefix. For example,
		// -1500 becomes "-$1,500", and the text is turned red below. Zero and positive values get
		// a "$" prefix and keep the colour set in createTextView.
		if (sessionStat.winLossChips < 0) {
			double displayAmount = -1 * sessionStat.winLossChips;
			tvValueArray[2].setText("-$"+ myFormatter.format(displayAmount));
		} else {
			double displayAmount = sessionStat.winLossChips;
			tvValueArray[2].setText("$"+ myFormatter.format(displayAmount));
		}
		
		tvValueArray[3].setText(""+ sessionStat.blackjackCount);
		if (sessionStat.winLossChips < 0) {
			tvValueArray[2].setTextColor(Color.RED);
		} 
		// This call comes after every value has been copied into the views, so the popup shows the
		// numbers as they stood before it.
		sessionStat.initialize();
	}
	
	@Override
	public void onClick(View v) {
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		switch (v.getId()) {
		case ID_IV_OK:
			// Only the OK id dismisses the popup. The header shares this listener but has no id,
			// so tapping it only plays the sound.
			dismiss();
			break;
		}
	}
	
	private static class DialogView extends RelativeLayout {
		
		/**
		 * Label string resources for the four rows, indexed in the same order as tvValueArray.
		 */
		private int[] stringId = {R.string.total_hands_played,R.string.total_hands_won,R.string.win_loss_chips,R.string.total_black_jack};			
		
		GameStatisticPopup fragment;
		private float wRatio, hRatio;

		public DialogView(GameStatisticPopup frag) {
			super(frag.getActivity());
			this.fragment = frag;

		}

		public void initViews() {
			int hNew = fragment.getArguments().getInt("height");
			float wOrignal = 840f,hOrignal = 523f;
			// The content is scaled to the given height while keeping the 840:523 aspect, and it
			// is centred horizontally by marginLeft. wRatio and hRatio come out equal, so the
			// scaling is uniform.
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
			themeBg.setLayoutParams(getParamsForFragment(840, 523, 0, 0));
			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_bg));
			themeBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
			parent.addView(themeBg);

			// Header Image
			ImageView ivHeader = new ImageView(fragment.getActivity());
			ivHeader.setLayoutParams(getParamsForFragment(355, 36, 138, 27));
			ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.game_stat_header));
			ivHeader.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivHeader.setOnClickListener(fragment);
			parent.addView(ivHeader);

			int leftMargin = 64;
			int topMarginForTV = 140;
			// Labels are right-aligned within the box from x 64 to x 394. Values are left-aligned
			// starting at x 424, which leaves a 30-unit gap between the two columns.
			int gravity = Gravity.RIGHT;

			//Text View Row
			for (int i = 0; i < 4; i++) {
				createTextView((i + ID_TV_TOTAL_HANDS_PLAYED), 330, 36,leftMargin, topMarginForTV, gravity, parent, fragment.getResources().getString(stringId[i]),R.color.WHITE);
				createTextView((i + ID_TV_TOTAL_HANDS_PLAYED_VALUE), 330, 36,424, topMarginForTV, Gravity.LEFT, parent, "0", R.color.game_stat_color);
				// Rows sit 62 design units apart, so their tops are at 140, 202, 264 and 326.
				topMarginForTV += 62;
			}

			// OK Button
			ImageView ivOK = new ImageView(fragment.getActivity());
			ivOK.setLayoutParams(getParamsForFragment(282, 67, 278, 406));
			ivOK.setId(ID_IV_OK);
			ivOK.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"login_account_popup_ok_btn"));
			ivOK.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivOK.setOnClickListener(fragment); 
			parent.addView(ivOK);
		}

		/**
		 * text is shown as given, while ColorId is a color resource id.
		 */
		private void createTextView(int id, int width, int height,int leftMargin, int topMarginForTV, int gravity,RelativeLayout parent, String text,int ColorId) {
			TextView textView = new TextView(fragment.getActivity());
			textView.setLayoutParams(getParamsForFragment(width, height,leftMargin, topMarginForTV));
			textView.setId(id);
			// The text size is taken directly from a dimension resource and is not multiplied by
			// the ratios, so it does not follow the popup's scale.
			textView.setTextColor(fragment.getResources().getColor(ColorId));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.game_stat_text_size));
			textView.setText(text);
			textView.setGravity(gravity);
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			parent.addView(textView);
		}
		
		/**
		 * Converts design-unit width, height and left/top margins to pixels using the ratios set
		 * in initViews. The int casts truncate the results.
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
			// Drawables are released while the view tree is still reachable, before super detaches
			// it.
			Utilities.unbindDrawables(getView());
		}
		super.onDestroyView();
	}
}
