/*
 * Shows a player's statistics in a frameless dialog whose layout is built in code and scaled from
 * an 840x573 design grid to the height passed to newInstance. onCreateView builds the DialogView,
 * looks up its views by fixed small integer IDs, then fills them. When GamePlayActivity reports
 * screen 2 the values come from its cached sfsUserData; otherwise a profile request is sent for
 * statPlayerId, and the public populateStatData(ISFSObject) overload fills the same views from a
 * server object. The close image dismisses the dialog, and the get-chips image dismisses it and
 * opens GetChipsActivity.
 */
package com.tormemex.blackjack.popups;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.activities.GetChipsActivity;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;
import com.smartfoxserver.v2.entities.data.ISFSObject;

public class PlayerProfilePopup extends DialogFragment implements View.OnClickListener{
	/**
	 * IDs that DialogView gives its views and that initAllViews and onClick match again;
	 * ID_TV_TOTOL_CREDIT through ID_TV_WINNING_PERCENTAGE (3 to 7) must stay consecutive because
	 * initViews creates those five text views in a loop as ID_TV_TOTOL_CREDIT + i.
	 */
	public static final int ID_CLOSE = 0;
	public static final int ID_TV_PLAYER_NAME = 1;
	public static final int ID_TV_TOTOL_CREDIT = 3;
	public static final int ID_TV_BIGGEST_POT = 4;
	public static final int ID_TV_HANDS_PLAYED = 5;
	public static final int ID_TV_HAND_WON = 6;
	public static final int ID_TV_WINNING_PERCENTAGE = 7;
	public static final int ID_IV_PLAYER_IMAGE = 8;
	public static final int ID_IV_GIFT_IMAGE = 9;
	public static final int ID_IV_STAR_IMAGE = 10;
	public static final int ID_TV_LEVEL = 11;
	public static final int ID_PROGRESS_BAR = 12;
	public static final int ID_GET_CHIPS = 13;
	/**
	 * Reassigned by every newInstance call, so it holds the most recently created popup.
	 */
	public static PlayerProfilePopup frag;
	/**
	 * Starts as null; it is sent with the profile request whenever the popup opens outside screen
	 * 2.
	 */
	public static String statPlayerId = null;
	
	//===============IMage loader variable=====================\\
	private DisplayImageOptions playerImageOption;
	/**
	 * Assigned by initAllViews and null until onCreateView has run, which both populateStatData
	 * versions depend on.
	 */
	private TextView tvPlayerName,tvTotalCredits,tvLevel,tvBiggestPotWon,tvHandsPlayed,tvHandWon,tvWinPercentage;
	private ImageView ivProfilePic,ivGift;
	private ProgressBar mProgressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME removes the dialog frame, and cancelable lets the back key close it.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
		setCancelable(true);
	}
	
	/**
	 * Both sizes are required: onResume applies them to the dialog window, and
	 * DialogView.initViews derives its scale and centering from them.
	 */
	public static PlayerProfilePopup newInstance(int width, int height){
		frag = new PlayerProfilePopup();
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		frag.setArguments(args);
	   return frag;
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The order matters: the views must exist before initAllViews finds them by ID, and the
		// image options must be built before populateStatData hands them to the loader.
		DialogView view = new DialogView(this);
		getDialog().setCanceledOnTouchOutside(true);
		initImageLoader();
		view.initViews();
		initAllViews(view);
		populateStatData();
		return view;
	}
	
	/**
	 *  Builds the universal image loader display options for the player image.
	 */
	private void initImageLoader(){
		// Shows the default player drawable while loading, for an empty URI and on failure, keeps
		// nothing in memory or disk cache, rounds corners with radius 10 and decodes to RGB_565
		// (two bytes per pixel) with power-of-two down-sampling.
		playerImageOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.setting_default_player)
				.displayer(new RoundedBitmapDisplayer(10))
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageForEmptyUri(R.drawable.setting_default_player)
				.showImageOnFail(R.drawable.setting_default_player)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	/**
	 * findViewById searches this DialogView's children, so it must run after initViews has added
	 * them.
	 */
	private void initAllViews(DialogView view){
		//-----------Text View--------------\\
		tvPlayerName = ((TextView) view.findViewById(PlayerProfilePopup.ID_TV_PLAYER_NAME));
		tvTotalCredits = ((TextView)view.findViewById(PlayerProfilePopup.ID_TV_TOTOL_CREDIT));
		tvLevel = ((TextView) view.findViewById(PlayerProfilePopup.ID_TV_LEVEL));
		tvBiggestPotWon = ((TextView) view.findViewById(PlayerProfilePopup.ID_TV_BIGGEST_POT));
		tvHandsPlayed = ((TextView) view.findViewById(PlayerProfilePopup.ID_TV_HANDS_PLAYED));
		tvHandWon = ((TextView) view.findViewById(PlayerProfilePopup.ID_TV_HAND_WON));
		tvWinPercentage = ((TextView) view.findViewById(PlayerProfilePopup.ID_TV_WINNING_PERCENTAGE));
		//---------Image View------------\\
		ivProfilePic = ((ImageView) view.findViewById(PlayerProfilePopup.ID_IV_PLAYER_IMAGE));
		ivGift = ((ImageView) view.findViewById(PlayerProfilePopup.ID_IV_GIFT_IMAGE));
		//--------Progress Bar------------\\
		mProgressBar = ((ProgressBar) view.findViewById(PlayerProfilePopup.ID_PROGRESS_BAR));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the width and height from newInstance to the dialog window on every resume,
		// once the window exists.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = getArguments().getInt("height");
		params.width = getArguments().getInt("width");
		
		window.setAttributes(params);
	}

	private void populateStatData(){
  		// On screen 2 the cached local user data fills the views at once. On any other screen only
  		// the server request is sent here, and the views keep the values initViews gave them.
  		if(((GamePlayActivity)getActivity()).getCurrentFragment() == 2){
  			long hPlayed = GamePlayActivity.sfsUserData.getHandsPlayed();
  			long hWon = GamePlayActivity.sfsUserData.getHandsWon();
  			
	  		tvPlayerName.setText(GamePlayActivity.sfsUserData.getPublicName());
	  		tvBiggestPotWon.setText(Utilities.convertToMillionFormat(GamePlayActivity.sfsUserData.getBiggestPotWon()));
	  		tvHandsPlayed.setText(""+hPlayed);
	  		tvHandWon.setText(""+hWon);
	  		tvTotalCredits.setText(Utilities.convertToMillionFormat(GamePlayActivity.sfsUserData.getTotalChips()));
	  		
	  		// The win rate is truncated, and the divisor is at least 1. For example, 7 won of 20
	  		// played gives 35.0 and shows "35%", 2 of 3 gives 66.67 and shows "66%", and 0 played
	  		// with 0 won shows "0%".
	  		float winPer = hWon * 100.0F / Math.max(1L, hPlayed);
	  		tvWinPercentage.setText(((int)winPer)+"%");
  		
  			GamePlayActivity.imageLoader.displayImage(GamePlayActivity.sfsUserData.getImageName(),ivProfilePic, playerImageOption);
  			GamePlayActivity.imageLoader.displayImage(GamePlayActivity.sfsUserData.getGiftId(), ivGift, GamePlayActivity.playerGiftOption);
	  		// Animates the bar from its current progress to the level value over 800 ms, and the
	  		// bar's maximum is 100.
	  		ObjectAnimator.ofInt(mProgressBar, "progress",GamePlayActivity.sfsUserData.getLevelBar()).setDuration(800).start();
	  		tvLevel.setText(""+GamePlayActivity.sfsUserData.getLevel());
  		}else{
  			((GamePlayActivity)getActivity()).sendUserProfileRequest(statPlayerId);
  		}
  	}
	
	/**
	 * Fills the same views from a server object read by "uv." keys. Hand counts are read as int
	 * and widened to long, and total chips as long. It uses the view fields directly, so it may be
	 * called only after onCreateView.
	 */
	public void populateStatData(ISFSObject sfsData){
  			long hPlayed = sfsData.getInt("uv.handsPlayed");
	  		long hWon = sfsData.getInt("uv.handsWon");
	  		
	  		tvPlayerName.setText(""+sfsData.getUtfString("uv.screenName"));
	  		tvBiggestPotWon.setText(Utilities.convertToMillionFormat(sfsData.getInt("uv.bigPotWon")));
	  		tvHandsPlayed.setText(""+hPlayed);
	  		tvHandWon.setText(""+hWon);
	  		tvTotalCredits.setText(Utilities.convertToMillionFormat(sfsData.getLong("uv.totalChips")));
	  		
	  		float winPer = hWon * 100.0F / Math.max(1L, hPlayed);
	  		tvWinPercentage.setText(((int)winPer)+"%");
  		
  			GamePlayActivity.imageLoader.displayImage(sfsData.getUtfString("uv.fileName"),ivProfilePic,playerImageOption);
  			GamePlayActivity.imageLoader.displayImage(sfsData.getUtfString("uv.giftId"), ivGift, GamePlayActivity.playerGiftOption);
	  		ObjectAnimator.ofInt(mProgressBar, "progress",sfsData.getInt("uv.levelBar")).setDuration(800).start();
	  		tvLevel.setText(""+sfsData.getInt("uv.level"));
  	}
	    
 	@Override
	public void onClick(View v) {
		// Every click plays the sound, including clicks on the stat text views that share this
		// listener. Those views fall to the default case, so only the close and get-chips IDs do
		// more.
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		
		switch (v.getId()) {
			case ID_CLOSE:
				dismiss();
				break;
				
			case ID_GET_CHIPS:
				showGetChipsDialog(); 
				break;
				
			default:
  				break;
  		}
  	}
	
	/**
	 * Dismisses first, sets the activity flag, then calls GetChipsActivity.newInstance with the
	 * root view's adjusted values for 1024 and 768 before starting that activity by intent.
	 */
	private void showGetChipsDialog(){
  		dismiss();
  		((GamePlayActivity)getActivity()).isGetChipsActivityAppeared = true;
		GetChipsActivity.newInstance(GamePlayActivity.rootView.getAdjustedValue(1024, true), GamePlayActivity.rootView.getAdjustedValue(768, false));
		Intent mIntent = new Intent(getActivity(),GetChipsActivity.class);
		startActivity(mIntent);
  	}
  	
 	@Override
 	public void onDestroyView() {
  		// getView() is null when no view was created. Drawables are unbound before the superclass
  		// tears the view down.
  		if(getView()!=null){
  			Utilities.unbindDrawables(getView());
  		}
  		super.onDestroyView();
 	}
 	
  	private static class DialogView extends RelativeLayout {
		private float wRatio;
		private float hRatio;
 		PlayerProfilePopup fragment;
 		
  		public DialogView(PlayerProfilePopup frag) {
   			super(frag.getActivity());
   			this.fragment = frag;
  		}
  		
		public void initViews() {
   			int hNew = fragment.getArguments().getInt("height");
   			float wOriginal = 840, hOriginal = 573;
   			// Scale comes from the height alone. With height 400, wNew = 840*400/573 ≈ 586.4. With
   			// width 1024, marginLeft = (1024-586.4)/2 ≈ 218, which centers the panel.
   			float wNew = ((wOriginal * hNew) / hOriginal);
   			float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
   			// Both ratios equal hNew/573 (≈ 0.698 for height 400). They must be set before any
   			// getParamsForFragment call, since they start at 0 and would give zero-size views.
   			wRatio = wNew / wOriginal;
   			hRatio = hNew / hOriginal;

   			RelativeLayout parent = new RelativeLayout(fragment.getActivity());

   			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams((int) wNew, hNew);
   			paramsParent.setMargins((int) (marginLeft), 0, 0, 0);
   			parent.setLayoutParams(paramsParent);
   			
   			addView(parent);

   			ImageView themeBg = new ImageView(fragment.getActivity());
  			themeBg.setLayoutParams(getParamsForFragment(840, 573, 0, 0));
   			themeBg.setImageDrawable(getResources().getDrawable(R.drawable.statistics_bg));
  			themeBg.setScaleType(ScaleType.FIT_CENTER);
  			parent.addView(themeBg);
  			
  			ImageView playerImage = new ImageView(fragment.getActivity());
  			playerImage.setLayoutParams(getParamsForFragment(116, 118, 73, 120));
  			playerImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_default_player));
   			playerImage.setId(ID_IV_PLAYER_IMAGE);
  			parent.addView(playerImage);
  			
  			ImageView giftImage = new ImageView(fragment.getActivity());
  			giftImage.setLayoutParams(getParamsForFragment(66, 66, 155, 95));
  			giftImage.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_default_gift));
   			giftImage.setId(ID_IV_GIFT_IMAGE);
  			parent.addView(giftImage);
  			
  			/////////////////// PLAYER NAME AND STATS //////////////////////////
   			CreatePlayerNameTextView(ID_TV_PLAYER_NAME, parent);
   			int topMargin = 171;
  			// Creates IDs 3 to 7 in order for credits, biggest pot, hands played, hands won and
  			// win percentage. Each is 243x40 at left 483, with tops at 171, 286, 346, 406 and 466,
  			// because the first gap is 115 and the rest are 60.
  			for (int i = 0; i < 5; i++) {
    				CreateTextView(ID_TV_TOTOL_CREDIT + i, parent, "$2,17,882", 243, 40,483, topMargin,R.dimen.statistics_text_size);
    				if (i == 0) {
    					topMargin = topMargin + 115;
    				} else {
    					topMargin = topMargin + 60;
    				}
   			}
  			/////////////// LEVEL BAR /////////////////////////////////
  			ProgressBar progressLevelUp = new ProgressBar(fragment.getActivity(), null,android.R.attr.progressBarStyleHorizontal);
  			progressLevelUp.setLayoutParams(getParamsForFragment(304, 27, 441, 229));
  			progressLevelUp.setId(ID_PROGRESS_BAR);
  			progressLevelUp.setProgressDrawable(getResources().getDrawable(R.drawable.progress_statics_level_bar));
  			progressLevelUp.setMax(100);
  			parent.addView(progressLevelUp);
  			
  			ImageView starImage = new ImageView(fragment.getActivity());
  			starImage.setLayoutParams(getParamsForFragment(58, 56, 710, 210));
  			starImage.setImageDrawable(getResources().getDrawable(R.drawable.lobby_level_star));
   			starImage.setId(ID_IV_STAR_IMAGE);
  			parent.addView(starImage);
  			
  			// The level number takes nearly the same box as the star, two units lower. It is added
  			// after the star and centered, so it draws on top of it.
  			TextView textView = new TextView(fragment.getActivity());
  			textView.setLayoutParams(getParamsForFragment(58, 56, 710, 212));
  			textView.setId(ID_TV_LEVEL);
  			textView.setTextColor(Color.BLACK);
  			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.statistics_text_size));
  			textView.setText("7");
  			textView.setGravity(Gravity.CENTER);
  			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
  			parent.addView(textView);
  			
  			/////////////////// GET CHIPS BUTTON //////////////////////////
   			ImageView ivGetChips = new ImageView(fragment.getActivity());
   			ivGetChips.setLayoutParams(getParamsForFragment(279, 56, 520, 87));
   			ivGetChips.setId(ID_GET_CHIPS);
   			ivGetChips.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"lobby_get_chips"));
   			ivGetChips.setScaleType(ScaleType.FIT_CENTER);
   			// Clicks on the button reach the fragment's onClick.
   			ivGetChips.setOnClickListener(fragment);
   			parent.addView(ivGetChips);
   			/////////////////////Cancel Button//////////////////\\
   			ImageView crossBtn = new ImageView(fragment.getActivity());
   			crossBtn.setLayoutParams(getParamsForFragment(94, 45, 428, 8));
   			crossBtn.setId(ID_CLOSE);
   			crossBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),"create_account_popup_close"));
   			crossBtn.setScaleType(ScaleType.FIT_CENTER);
   			crossBtn.setOnClickListener(fragment);
   			parent.addView(crossBtn);
  		}
  		
 		/**
 		 * The name view is left-aligned and vertically centered, with its text size in raw pixels
 		 * from a dimension resource.
 		 */
 		private void CreatePlayerNameTextView(int id, RelativeLayout parent) {
  			TextView textView = new TextView(fragment.getActivity());
  			textView.setLayoutParams(getParamsForFragment(270, 50, 250, 118));
   			textView.setId(id);
  			textView.setTextColor(getResources().getColor(R.color.statistics_text_color));
   			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.statistics_player_text_size));
  			textView.setText("Guest#107");
  			textView.setGravity(Gravity.CENTER_VERTICAL);
  			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
   			textView.setOnClickListener(fragment);
  			parent.addView(textView);
  		}
  		
  		@SuppressLint("RtlHardcoded")
  		private void CreateTextView(int id, RelativeLayout parent, String msg,int width, int height, int leftMargin, int topMargin,int textSizeId) {
  			TextView textView = new TextView(fragment.getActivity());
   			textView.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
   			textView.setId(id);
   			textView.setTextColor(getResources().getColor(R.color.statistics_text_color));
   			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(textSizeId));
   			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
   			textView.setText(msg);
   			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
   			textView.setOnClickListener(fragment);
  			parent.addView(textView);
  		}

  		/**
  		 * Converts design-grid size and top-left margins to pixels, truncating each product. With
  		 * ratio ≈ 0.698, the 116x118 photo at (73,120) becomes 80x82 at (50,83).
  		 */
  		public RelativeLayout.LayoutParams  getParamsForFragment(int width,int height, int leftMargin, int topMargin) {
  			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width*wRatio), (int) (height*hRatio));
  			params.setMargins((int) (leftMargin*wRatio), (int) (topMargin*hRatio), 0, 0);
  			return params;
 		}
 	}
}
