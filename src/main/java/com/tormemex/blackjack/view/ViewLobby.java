/*
 * Builds the blackjack lobby screen in code as one view tree, scaling every size and offset from a
 * 1024x768 design canvas to the real screen. The constructor puts the screen size in landscape
 * order and then calls makeLobbyView, which adds a full-canvas root and fills it through helpers
 * for the profile strip, table preview, mode picker and bonus box, with single buttons added in
 * between. Each helper scales its block by screen height alone, keeps the block's aspect ratio,
 * and places its children with the resulting ratios. Every interactive child reports clicks to the
 * LobbyFragment, which tells views apart by the LobbyFragment ID constants set here. Some
 * LayoutParams go into static fields, so the most recently built lobby decides their values for
 * all readers.
 */
package com.tormemex.blackjack.view;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.TintableImageView;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.util.Utilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A RelativeLayout whose only direct child is the scaled lobby root; all other views are nested
 * under that root.
 */
public class ViewLobby extends RelativeLayout {

	/**
	 * Screen size after the landscape swap in the constructor, so screenWidth is never smaller
	 * than screenHeight; getAdjustedValue scales against these.
	 */
	private int screenWidth, screenHeight;
	/**
	 * Receives the clicks of every button and tappable block, and supplies the hosting activity.
	 */
	private LobbyFragment fragment;
	/**
	 * Assigned at the start of makeLobbyView and used as the Context for every child view, so it
	 * is null until that method runs.
	 */
	private GamePlayActivity mContext;
	/**
	 * Static, so every ViewLobby shares one copy and each new instance replaces the values;
	 * initPlayerParams fills these and makeTablePreview fills paramsTableIcon.
	 */
	public static LayoutParams paramsDefaultImage,paramsAmount;
	public static LayoutParams paramsRlPlayerOne,paramsRlPlayerTwo,paramsRlPlayerThree,paramsTableIcon;
	public static LayoutParams paramsHolderPlayerOne,paramsName;
	/**
	 * LinearLayout params, so they can only be applied to a child of a LinearLayout; set in
	 * makeTablePreview and not applied in this class.
	 */
	public LinearLayout.LayoutParams paramsTable;
	
	/**
	 * Needs a fragment that is already attached, since getActivity() supplies the Context passed
	 * to super. The whole view tree is built during construction, so ids and listeners are ready
	 * when this returns.
	 */
	@SuppressLint("NewApi")
	public ViewLobby(LobbyFragment frag, int _screenWidth, int _screenHeight) {
		super(frag.getActivity());
		fragment = frag;
		if (Build.VERSION.SDK_INT >= 11) {
			// With splitting off, a second finger landing on another button is not dispatched to
			// that button as a separate touch, so two buttons cannot be pressed together.
			this.setMotionEventSplittingEnabled(false);
		}
		// Lets children draw outside this layout's bounds instead of being cut off at its edges.
		setClipChildren(false);
		// The lobby is always laid out in landscape
		if(_screenWidth < _screenHeight){
			// Example: called with 1080x1920 (portrait), this stores 1920x1080, so the 1024-wide
			// design axis always maps to the long side.
			screenWidth = _screenHeight;
			screenHeight = _screenWidth;
		} else {
			screenWidth = _screenWidth;
			screenHeight = _screenHeight;
		}
		makeLobbyView();
	}

	/**
	 * Builds the whole lobby. Views are added in a fixed order, and a RelativeLayout draws later
	 * children on top, so changing the order changes which blocks cover which where they overlap.
	 * The cast below throws ClassCastException if the fragment is hosted by any activity other
	 * than GamePlayActivity.
	 */
	@SuppressLint("NewApi")
	private void makeLobbyView() {
		mContext = (GamePlayActivity)fragment.getActivity();
		RelativeLayout layoutLobbyView = new RelativeLayout(mContext);
		// Covers the whole design canvas; on 1920x1080 this is 1920x1080, apart from integer
		// truncation.
		layoutLobbyView.setLayoutParams(getParamsRelative(1024, 768, 0, 0));
		layoutLobbyView.setBackgroundResource(R.drawable.lobby_bg);
		layoutLobbyView.setVisibility(View.VISIBLE);
		layoutLobbyView.setId(LobbyFragment.ID_RL_MAIN_THEME);
		if (Build.VERSION.SDK_INT >= 11) {
			layoutLobbyView.setMotionEventSplittingEnabled(false);
		}
		this.addView(layoutLobbyView);
		
		makeProfileIconView(layoutLobbyView);
		
		ImageView getChipsBtn = new ImageView(mContext);
		// Uses getParamsRelative, which scales x and y independently, so on a screen that is not
		// 4:3 this button stretches instead of keeping its aspect ratio.
		getChipsBtn.setLayoutParams(getParamsRelative(279, 56, 710, 30));
		getChipsBtn.setId(LobbyFragment.ID_IV_GET_CHIPS);
		getChipsBtn.setImageDrawable(Utilities.getDrawableSelector(mContext, "lobby_get_chips"));
		getChipsBtn.setScaleType(ScaleType.FIT_CENTER);
		getChipsBtn.setOnClickListener(fragment);
		layoutLobbyView.addView(getChipsBtn);
		
		TintableImageView settingsBtn = new TintableImageView(mContext);
		settingsBtn.setLayoutParams(getParamsRelative(56, 61, 977, 27));
		settingsBtn.setId(LobbyFragment.ID_IV_SETTINGS);
		settingsBtn.setImageDrawable(getResources().getDrawable(R.drawable.lobby_setting));
		settingsBtn.setColorFilter(Utilities.getTintColor(mContext, R.drawable.color_selector_black));
		settingsBtn.setScaleType(ScaleType.FIT_CENTER);
		settingsBtn.setOnClickListener(fragment);
		layoutLobbyView.addView(settingsBtn);
		
		// Adds no views; it only fills the static player LayoutParams from the current screen
		// height.
		initPlayerParams(layoutLobbyView);
		makeTablePreview(layoutLobbyView);
		
		makePlayingModeView(layoutLobbyView);
		
		makeCollectBonusBox(layoutLobbyView);
		
		ImageView playBtn = new ImageView(mContext);
		playBtn.setLayoutParams(getParamsRelative(305, 57, 610, 582));
		playBtn.setId(LobbyFragment.ID_IV_PLAY);
		playBtn.setImageDrawable(Utilities.getDrawableSelector(mContext, "lobby_play_now"));
		playBtn.setScaleType(ScaleType.FIT_CENTER);
		playBtn.setOnClickListener(fragment);
		layoutLobbyView.addView(playBtn);
		ImageView statusBtn = new ImageView(mContext);
		// Zero left margin plus CENTER_HORIZONTAL centres the bar horizontally, while the top
		// margin still comes from the 698 design offset.
		RelativeLayout.LayoutParams params = getParamsRelative(535, 60, 0, 698);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		statusBtn.setLayoutParams(params);
		statusBtn.setId(LobbyFragment.ID_IV_STATUS);
		statusBtn.setImageDrawable(Utilities.getDrawableSelector(mContext, "lobby_connect_with_fb"));
		statusBtn.setScaleType(ScaleType.FIT_CENTER);
		statusBtn.setOnClickListener(fragment);
		layoutLobbyView.addView(statusBtn);
		
	}
	
	/**
	 * Scales a 102x136 design player slot by screen height and derives the shared player, avatar,
	 * name and amount params from it. Example on 1080 height: hNew = 1080*136/768 = 191 (integer
	 * division), wNew = 191*102/136 = 143.25.
	 */
	private void initPlayerParams(RelativeLayout layoutLobbyView){
		float wOriginal = 102;
		float hOriginal = 136;
		float hNew = getAdjustedValue((int)hOriginal, false);
		float wNew = hNew*wOriginal/hOriginal;
		
		// Because wNew is computed from hNew, widthRatio and heightRatio both equal hNew/hOriginal
		// (about 1.404 in the example), so every offset here scales uniformly.
		float widthRatio = wNew/wOriginal;
		float heightRatio = hNew/hOriginal;
		
		paramsRlPlayerOne = new LayoutParams((int)wNew, (int)hNew);
		paramsRlPlayerOne.setMargins(0,  (int) (120 * heightRatio), 0, 0);
		
		paramsRlPlayerTwo = new LayoutParams((int)wNew, (int)hNew);
		paramsRlPlayerTwo.setMargins((int) (130 * widthRatio),  (int) (135 * heightRatio), 0, 0);
		
		paramsRlPlayerThree = new LayoutParams((int)wNew, (int)hNew);
		paramsRlPlayerThree.setMargins((int) (250 * heightRatio),  (int) (125 * heightRatio), 0, 0);
		
		paramsHolderPlayerOne = new LayoutParams((int)wNew, (int)hNew);

		paramsDefaultImage = new LayoutParams((int) (62 * widthRatio), (int)(62 * heightRatio));
		paramsDefaultImage.setMargins((int) (20*widthRatio), (int) (40*heightRatio), 0, 0);
		
		paramsName = new LayoutParams((int)(88 * widthRatio), (int)(29 * heightRatio));
		paramsName.setMargins((int)(5 * widthRatio), (int)(8 * heightRatio), 0, 0);
			
		paramsAmount = new LayoutParams((int)(88 * widthRatio), (int)(22 * heightRatio));
		paramsAmount.setMargins((int)(7 * widthRatio), (int)(106 * heightRatio), 0, 0);
	}
	
	/**
	 * Builds the tappable mode picker: a title image, left and right step buttons, and a
	 * JazzyViewPager between them, all inside one parent sized from a 585x92 design block.
	 */
	@SuppressLint("NewApi")
	private void makePlayingModeView(RelativeLayout layoutLobbyView) {
		float wOriginal = 585;
		float hOriginal = 92;
		float hNew = getAdjustedValue((int)hOriginal, false);
		// Example on 1920x1080: hNew = 1080*92/768 = 129, wNew = 129*585/92 ≈ 820.3.
		float wNew = hNew*wOriginal/hOriginal;
		
		// Places the block inside its width-scaled slot: with that example the slot is
		// 1920*585/1024 = 1096 wide, so the margin is (1096 - 820.3)/4 ≈ 68.9. On a 4:3 screen the
		// slack is zero, and on a screen narrower than 4:3 it is negative, shifting the block
		// left.
		float marginLeft = getAdjustedValue(0, true) + (getAdjustedValue((int)wOriginal, true) - wNew)/4;
		float marginTop = getAdjustedValue(540, false);
				
		float widthRatio = wNew/wOriginal;
		float heightRatio = hNew/hOriginal;
		
		RelativeLayout layoutParent = new RelativeLayout(mContext);
		LayoutParams paramsParent = new LayoutParams((int)wNew, (int)hNew);
		paramsParent.setMargins((int)marginLeft,  (int)marginTop, 0, 0);
		layoutParent.setLayoutParams(paramsParent);
		if (Build.VERSION.SDK_INT >= 11) {
			layoutParent.setMotionEventSplittingEnabled(false);
		}
		layoutParent.setId(LobbyFragment.ID_RL_GAME_MODE);
		layoutParent.setOnClickListener(fragment);
		layoutLobbyView.addView(layoutParent);
		
		ImageView playingModeBg = new ImageView(mContext);
		LayoutParams paramsPlayingModeBg = new LayoutParams((int)(289 * widthRatio), (int)(36 * heightRatio));
		// Centred across the parent; the step buttons and pager start 36 design px below it, at
		// the title's height.
		paramsPlayingModeBg.addRule(RelativeLayout.CENTER_HORIZONTAL);
		playingModeBg.setLayoutParams(paramsPlayingModeBg);
		playingModeBg.setId(LobbyFragment.ID_IV_GAME_MODE);
		playingModeBg.setImageDrawable(getResources().getDrawable(R.drawable.lobby_game_mode));
		layoutParent.addView(playingModeBg);
		
		ImageView tableStepLeftView = new ImageView(mContext);
		LayoutParams paramsTableStepLeft = new LayoutParams((int)(66 * widthRatio), (int)(61 * heightRatio));
		paramsTableStepLeft.setMargins(0, (int) (36 * heightRatio), 0, 0);
		tableStepLeftView.setLayoutParams(paramsTableStepLeft);
		tableStepLeftView.setImageDrawable(Utilities.getDrawableSelector(mContext, "lobby_mode_step_button_left"));
		tableStepLeftView.setId(LobbyFragment.ID_IV_MODE_LEFT_STEP);
		tableStepLeftView.setOnClickListener(fragment);
		layoutParent.addView(tableStepLeftView);
		
		JazzyViewPager jazzyViewPager = new JazzyViewPager(mContext);
		LayoutParams paramsJazzyView = new LayoutParams((int)(459 * widthRatio), (int)(58 * heightRatio));
		// The step buttons bracket the pager: the left one spans 0 to 66 and the right one starts
		// at 519, while the pager spans 64 to 523 in design units.
		paramsJazzyView.setMargins((int)(64 * widthRatio), (int)(36 * heightRatio), 0, 0);
		// A negative top padding draws the pager's pages 10 design px higher than its own top
		// edge.
		jazzyViewPager.setPadding(0, (int)(-10 * heightRatio), 0, 0);
		// Gets a fixed literal id rather than a LobbyFragment constant, so any lookup of this
		// pager has to use the same literal.
		jazzyViewPager.setId(4096);		
		jazzyViewPager.setLayoutParams(paramsJazzyView);
		jazzyViewPager.setBackgroundResource(R.drawable.lobby_scroller_bg);
		layoutParent.addView(jazzyViewPager);
		
		ImageView tableStepRightView = new ImageView(mContext);
		LayoutParams paramsTableStepRight = new LayoutParams((int)(66 * widthRatio), (int)(61 * heightRatio));
		paramsTableStepRight.setMargins((int) (519 * widthRatio), (int)(36 * heightRatio), 0, 0);
		tableStepRightView.setLayoutParams(paramsTableStepRight);
		tableStepRightView.setImageDrawable(Utilities.getDrawableSelector(mContext, "lobby_mode_step_button_right"));
		tableStepRightView.setId(LobbyFragment.ID_IV_MODE_RIGHT_STEP);
		tableStepRightView.setOnClickListener(fragment);
		layoutParent.addView(tableStepRightView);
	}
	
	/**
	 * Builds the table preview block from a 575x372 design size: background, inflated carousel,
	 * bet labels, step arrows, a select button, and a waiting overlay added last so it covers the
	 * rest.
	 */
	@SuppressLint("NewApi")
	private void makeTablePreview(RelativeLayout layoutLobbyView){
		float wOriginal = 575;
		float hOriginal = 372;
		float hNew = getAdjustedValue((int)hOriginal, false);
		float wNew = hNew*wOriginal/hOriginal;
		
		// Same centring rule as the mode picker: the left margin is a quarter of the gap between
		// the width-scaled slot and the aspect-correct width.
		float marginLeft = getAdjustedValue(0, true) + (getAdjustedValue((int)wOriginal, true) - wNew)/4;
		float marginTop = getAdjustedValue(155, false);
				
		float widthRatio = wNew/wOriginal;
		float heightRatio = hNew/hOriginal;
		
		RelativeLayout layoutParent = new RelativeLayout(mContext);
		LayoutParams paramsParent = new LayoutParams((int)wNew, (int)hNew);
		paramsParent.setMargins((int)marginLeft,  (int)marginTop, 0, 0);
		layoutParent.setLayoutParams(paramsParent);
		if (Build.VERSION.SDK_INT >= 11) {
			layoutParent.setMotionEventSplittingEnabled(false);
		}
		layoutParent.setId(LobbyFragment.ID_RL_TABLE_VIEW);
		layoutLobbyView.addView(layoutParent);
		
		ImageView userInfoBg = new ImageView(mContext);
		// wOriginal*widthRatio equals wNew, so the background fills the parent exactly.
		LayoutParams paramsUserInfoBg = new LayoutParams((int)(wOriginal * widthRatio), (int)(hOriginal * heightRatio));
		userInfoBg.setLayoutParams(paramsUserInfoBg);
		userInfoBg.setImageDrawable(getResources().getDrawable(R.drawable.lobby_table_preview_bg));
		layoutParent.addView(userInfoBg);
		
		// Stored in a static field and not applied to any view inside this method.
		paramsTableIcon = new LayoutParams((int)(300 * widthRatio), (int)(179 * heightRatio));
		paramsTableIcon.setMargins((int)(29 * widthRatio), (int)(60 * heightRatio), 0, 0);
		
		// Calls the static View.inflate and attaches the carousel layout to layoutParent, so it
		// draws above the background but below the labels and buttons added after it.
		this.inflate(mContext, R.layout.carousel_view, layoutParent);
		
		paramsTable = new LinearLayout.LayoutParams((int)(550 * widthRatio), (int)(332 * heightRatio));
		paramsTable.setMargins((int)(5 * widthRatio), (int)(20 * heightRatio), 0, 0);
		
		TextView tvMinBet = new TextView(mContext);
		LayoutParams paramsMinBetLayout = new LayoutParams((int)(150 * widthRatio), (int)(30 * heightRatio));
		paramsMinBetLayout.setMargins((int)(167 * widthRatio), (int)(24 * heightRatio), 0, 0);
		tvMinBet.setLayoutParams(paramsMinBetLayout);
		tvMinBet.setTextColor(Color.YELLOW);
		tvMinBet.setId(LobbyFragment.ID_TV_MIN_BET);
		// getDimension already returns pixels scaled for the display density, so the size is set
		// in raw pixels to avoid scaling it a second time.
		tvMinBet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_profile_name_text_size));
		tvMinBet.setTypeface(null,Typeface.BOLD);
		tvMinBet.setText("MIN.$1K");
		layoutParent.addView(tvMinBet);
		
		TextView tvMaxBet = new TextView(mContext);
		LayoutParams paramsMaxBetLayout = new LayoutParams((int)(150 * widthRatio), (int)(30 * heightRatio));
		paramsMaxBetLayout.setMargins((int)(318 * widthRatio), (int)(24 * heightRatio), 0, 0);
		tvMaxBet.setLayoutParams(paramsMaxBetLayout);
		tvMaxBet.setTextColor(Color.YELLOW);
		tvMaxBet.setId(LobbyFragment.ID_TV_MAX_BET);
		tvMaxBet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_profile_name_text_size));
		tvMaxBet.setTypeface(null,Typeface.BOLD);
		tvMaxBet.setText("MAX.$4K");
		layoutParent.addView(tvMaxBet);
		
		TintableImageView tableStepLeftView = new TintableImageView(mContext);
		LayoutParams paramsTableStepLeft = new LayoutParams((int)(51 * widthRatio), (int)(86 * heightRatio));
		paramsTableStepLeft.setMargins((int)(18 * widthRatio), (int)(142 * heightRatio), 0, 0);
		tableStepLeftView.setLayoutParams(paramsTableStepLeft);
		tableStepLeftView.setImageDrawable(getResources().getDrawable(R.drawable.lobby_table_preview_step));
		tableStepLeftView.setColorFilter(Utilities.getTintColor(mContext, R.drawable.color_selector_black));
		tableStepLeftView.setId(LobbyFragment.ID_IV_LEFT_STEP);
		tableStepLeftView.setOnClickListener(fragment);
		layoutParent.addView(tableStepLeftView);
		
		TintableImageView tableStepRightView = new TintableImageView(mContext);
		LayoutParams paramsTableStepRight = new LayoutParams((int)(51 * widthRatio), (int)(86 * heightRatio));
		// Both arrows use the same drawable; the right one sits at 505 design px and is turned 180
		// degrees below to point the other way.
		paramsTableStepRight.setMargins((int)(505 * widthRatio), (int)(142 * heightRatio), 0, 0);
		tableStepRightView.setLayoutParams(paramsTableStepRight);
		tableStepRightView.setImageDrawable(getResources().getDrawable(R.drawable.lobby_table_preview_step));
		tableStepRightView.setColorFilter(Utilities.getTintColor(mContext, R.drawable.color_selector_black));
		tableStepRightView.setOnClickListener(fragment);
		tableStepRightView.setId(LobbyFragment.ID_IV_RIGHT_STEP);
		// NineOldAndroids ViewHelper applies the rotation on devices without the API 11
		// View.setRotation method.
		ViewHelper.setRotation(tableStepRightView, 180.0f);
		layoutParent.addView(tableStepRightView);
		
		ImageView selectTableView = new ImageView(mContext);
		LayoutParams paramsSelectTable = new LayoutParams((int)(341 * widthRatio), (int)(44 * heightRatio));
		paramsSelectTable.setMargins((int)(120 * widthRatio), (int) (308 * heightRatio), 0, 0);
		selectTableView.setLayoutParams(paramsSelectTable);
		selectTableView.setImageDrawable(Utilities.getDrawableSelector(mContext, "lobby_select_table"));
		selectTableView.setOnClickListener(fragment);
		selectTableView.setId(LobbyFragment.ID_IV_SELECT_TABLE);
		layoutParent.addView(selectTableView);

		RelativeLayout layoutWaiting = new RelativeLayout(mContext);
		// Same size as the preview parent, so once shown the overlay covers the whole preview, and
		// its click listener catches taps on it.
		LayoutParams paramsWaiting = new LayoutParams((int)wNew, (int)hNew);
		paramsParent.setMargins((int)marginLeft,  (int)marginTop, 0, 0);
		layoutWaiting.setLayoutParams(paramsWaiting);
		layoutWaiting.setOnClickListener(fragment);
		layoutWaiting.setId(LobbyFragment.ID_RL_TABLE_WAITING_VIEW);
		layoutParent.addView(layoutWaiting);
		
		
		//********Waiting box for Table****************
		ImageView ivWaitingBox = new ImageView(mContext);
		LayoutParams paramsWaitingBox = new LayoutParams((int)(150 * widthRatio), (int)(151 * heightRatio));
		// Box and spinner are both centred in the overlay, and the spinner is added second, so it
		// draws on top of the box.
		paramsWaitingBox.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivWaitingBox.setLayoutParams(paramsWaitingBox);
		ivWaitingBox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lobby_waiting_image_box_bg));
		ivWaitingBox.setId(LobbyFragment.ID_IV_WAITING_BOX);
		layoutWaiting.addView(ivWaitingBox);
		
		//**********Circle for waiting*******************
		ImageView ivWaitingCircle = new ImageView(mContext);
		LayoutParams paramsWaitingCircle = new LayoutParams((int)(100 * widthRatio), (int)(100 * heightRatio));
		paramsWaitingCircle.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivWaitingCircle.setLayoutParams(paramsWaitingCircle);
		// A 12-frame "splash_loader" animation at 100 per frame. It is started immediately, so it
		// runs even while the overlay is not visible.
		AnimationDrawable animWaitingDrawable =Utilities.getAnimationDrawable(fragment.getActivity(),"splash_loader",12,100,false);
		ivWaitingCircle.setImageDrawable(animWaitingDrawable);
		animWaitingDrawable.start();
		ivWaitingCircle.setId(LobbyFragment.ID_IV_WAITING_CIRCLE);
		layoutWaiting.addView(ivWaitingCircle);
	}

	/**
	 * Builds the bonus block on the same 575x372 design size as the table preview: background,
	 * collect button, a hidden hour/minute/second countdown over the button, and a hidden ad layer
	 * added last.
	 */
	@SuppressLint("NewApi")
	private void makeCollectBonusBox(RelativeLayout layoutLobbyView) {
		float wOriginal = 575;
		float hOriginal = 372;
		float hNew = getAdjustedValue((int)hOriginal, false);
		float wNew = hNew*wOriginal/hOriginal;
		
		// Starts at design x 480 and takes half, not a quarter, of the gap between slot width and
		// aspect-correct width, so its placement differs from the other blocks.
		float marginLeft = getAdjustedValue(480, true) + (getAdjustedValue((int)wOriginal, true) - wNew)/2;
		float marginTop = getAdjustedValue(155, false);
				
		float widthRatio = wNew/wOriginal;
		float heightRatio = hNew/hOriginal;
		
		RelativeLayout layoutParent = new RelativeLayout(mContext);
		LayoutParams paramsParent = new LayoutParams((int)wNew, (int)hNew);
		paramsParent.setMargins((int)marginLeft, (int) marginTop, 0, 0);
		layoutParent.setLayoutParams(paramsParent);
		if (Build.VERSION.SDK_INT >= 11) {
			layoutParent.setMotionEventSplittingEnabled(false);
		}
		layoutParent.setId(LobbyFragment.ID_RL_BONUS);
		layoutLobbyView.addView(layoutParent);
		
		ImageView bonusBg = new ImageView(mContext);
		// Fills the parent, like the table preview background.
		LayoutParams paramsBonusBg = new LayoutParams((int)(wOriginal * widthRatio), (int)(hOriginal * heightRatio));
		bonusBg.setLayoutParams(paramsBonusBg);
		bonusBg.setId(LobbyFragment.ID_IV_BONUS_BG);
		bonusBg.setImageDrawable(getResources().getDrawable(R.drawable.lobby_ad_block_rewarded));
		layoutParent.addView(bonusBg);
		
		ImageView ivBonusBtn = new ImageView(mContext);
		LayoutParams paramsBonusBtn = new LayoutParams((int)(240 * widthRatio), (int)(92 * heightRatio));
		paramsBonusBtn.setMargins((int) (287 * widthRatio), (int) (188 * heightRatio), 0, 0);
		ivBonusBtn.setLayoutParams(paramsBonusBtn);
		ivBonusBtn.setImageDrawable(Utilities.getDrawableSelector(mContext, "lobby_collect_bonus_btn"));
		ivBonusBtn.setOnClickListener(fragment);
		// Must follow setOnClickListener, which makes the view clickable again; in this order the
		// button starts untappable, though it keeps its listener.
		ivBonusBtn.setClickable(false);
		ivBonusBtn.setId(LobbyFragment.ID_IV_BONUS_BTN);
		layoutParent.addView(ivBonusBtn);
		
		RelativeLayout bonusTextParent = new RelativeLayout(mContext);
		LayoutParams paramsBonusText = new LayoutParams((int)(240 * widthRatio), (int)(102 * heightRatio));
		// Uses the same offset as the collect button and is 102 design px tall against the
		// button's 92, so the countdown covers the button area once it is made visible.
		paramsBonusText.setMargins((int) (287 * widthRatio), (int) (188 * heightRatio), 0, 0);
		bonusTextParent.setLayoutParams(paramsBonusText);
		bonusTextParent.setId(LobbyFragment.ID_RL_BONUS_TEXT);
		bonusTextParent.setVisibility(View.INVISIBLE);
		layoutParent.addView(bonusTextParent);
		
		TextView tvHour = new TextView(mContext);
		LayoutParams paramsHour = new LayoutParams((int)(57 * widthRatio), (int)(57 * heightRatio));
		// Hour, minute and second cells are 57 design px wide at x 19, 92 and 164, about 72 px
		// apart.
		paramsHour.setMargins((int)(19 * widthRatio), (int)(12 * heightRatio), 0, 0);
		tvHour.setLayoutParams(paramsHour);
		tvHour.setTextColor(Color.BLACK);
		tvHour.setId(LobbyFragment.ID_TV_BONUS_HOUR_TEXT);
		tvHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_bonus_text_size));
		tvHour.setTypeface(null,Typeface.BOLD);
		tvHour.setGravity(Gravity.CENTER);
		tvHour.setText("01");
		bonusTextParent.addView(tvHour);
		
		TextView tvMinutes = new TextView(mContext);
		LayoutParams paramsMinutes = new LayoutParams((int)(57 * widthRatio), (int)(57 * heightRatio));
		paramsMinutes.setMargins((int)(92 * widthRatio), (int)(12 * heightRatio), 0, 0);
		tvMinutes.setLayoutParams(paramsMinutes);
		tvMinutes.setTextColor(Color.BLACK);
		tvMinutes.setId(LobbyFragment.ID_TV_BONUS_MINUTE_TEXT);
		tvMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_bonus_text_size));
		tvMinutes.setTypeface(null,Typeface.BOLD);
		tvMinutes.setGravity(Gravity.CENTER);
		tvMinutes.setText("00");
		bonusTextParent.addView(tvMinutes);
		
		TextView tvSeconds = new TextView(mContext);
		LayoutParams paramsSeconds = new LayoutParams((int)(57 * widthRatio), (int)(57 * heightRatio));
		paramsSeconds.setMargins((int)(164 * widthRatio), (int)(12 * heightRatio), 0, 0);
		tvSeconds.setLayoutParams(paramsSeconds);
		tvSeconds.setTextColor(Color.BLACK);
		tvSeconds.setId(LobbyFragment.ID_TV_BONUS_SECOND_TEXT);
		tvSeconds.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_bonus_text_size));
		tvSeconds.setTypeface(null,Typeface.BOLD);
		tvSeconds.setGravity(Gravity.CENTER);
		tvSeconds.setText("00");
		bonusTextParent.addView(tvSeconds);
		
		TintableImageView adBg = new TintableImageView(mContext);
		LayoutParams paramsAdBg = new LayoutParams((int)(wOriginal * widthRatio), (int)(hOriginal * heightRatio));
		adBg.setLayoutParams(paramsAdBg);
		adBg.setId(LobbyFragment.ID_IV_AD_BG);
		adBg.setImageDrawable(getResources().getDrawable(R.drawable.lobby_ad_loading));
		// Gets null if color_selector_black cannot be read as a ColorStateList.
		adBg.setColorFilter(getColorStateList());
		adBg.setOnClickListener(fragment);
		// Added last and matching the parent size, so once visible it covers the whole bonus block
		// and takes its taps.
		adBg.setVisibility(View.INVISIBLE);
		layoutParent.addView(adBg);
	}
	
	/**
	 * Builds the tappable profile strip from a 335x82 design size: background, level progress bar,
	 * avatar, level star with its number, name and credit text.
	 */
	@SuppressLint("NewApi")
	private void makeProfileIconView(RelativeLayout layoutLobbyView) {
		float wOriginal = 335;
		float hOriginal = 82;
		float hNew = getAdjustedValue((int)hOriginal, false);
		float wNew = hNew*wOriginal/hOriginal;
		
		// Starts at design x 10 and, like the mode picker, takes a quarter of the gap between slot
		// width and aspect-correct width.
		float marginLeft = getAdjustedValue(10, true) + (getAdjustedValue((int)wOriginal, true) - wNew)/4;
		float marginTop = getAdjustedValue(18, false);
				
		float widthRatio = wNew/wOriginal;
		float heightRatio = hNew/hOriginal;
		
		RelativeLayout layoutParent = new RelativeLayout(mContext);
		LayoutParams paramsParent = new LayoutParams((int)wNew, (int)hNew);
		paramsParent.setMargins((int)marginLeft,  (int)marginTop, 0, 0);
		layoutParent.setLayoutParams(paramsParent);
		if (Build.VERSION.SDK_INT >= 11) {
			layoutParent.setMotionEventSplittingEnabled(false);
		}
		layoutParent.setId(LobbyFragment.ID_RL_PROFILE);
		layoutParent.setOnClickListener(fragment);
		layoutLobbyView.addView(layoutParent);
		
		ImageView userInfoBg = new ImageView(mContext);
		LayoutParams paramsUserInfoBg = new LayoutParams((int)(299 * widthRatio), (int)(82 * heightRatio));
		userInfoBg.setLayoutParams(paramsUserInfoBg);
		userInfoBg.setImageDrawable(getResources().getDrawable(R.drawable.lobby_user_info_bg));
		layoutParent.addView(userInfoBg);
		
		// Passing the horizontal progress bar style as the default style attribute gives a bar
		// rather than a spinner; with max 100, progress values are read as percentages.
		ProgressBar progressPowerUp =  new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		LayoutParams params = new LayoutParams((int) (212 * widthRatio), (int) (21 * heightRatio));
		params.setMargins((int) (80 * widthRatio), (int) (31 * heightRatio), 0, 0);
		progressPowerUp.setLayoutParams(params);
		progressPowerUp.setId(LobbyFragment.ID_PB_LEVEL);
		progressPowerUp.setProgressDrawable(getResources().getDrawable(R.drawable.progress_level_bar));
		progressPowerUp.setMax(100);
		layoutParent.addView(progressPowerUp);
		
		ImageView userImage = new ImageView(mContext);
		LayoutParams paramsUserImage = new LayoutParams((int)(72 * widthRatio), (int)(71 * heightRatio));
		paramsUserImage.setMargins((int)(5 * widthRatio), (int)(9 * heightRatio), 0, 0);
		userImage.setLayoutParams(paramsUserImage);
		userImage.setImageDrawable(getResources().getDrawable(R.drawable.lobby_user_default_img));
		userImage.setId(LobbyFragment.ID_IV_PROFILE_ICON);
		layoutParent.addView(userImage);
		
		ImageView levelStarImage = new ImageView(mContext);
		LayoutParams paramsLevelStar = new LayoutParams((int)(70 * widthRatio), (int)(67 * heightRatio));
		paramsLevelStar.setMargins((int)(271 * widthRatio), (int)(5 * heightRatio), 0, 0);
		levelStarImage.setLayoutParams(paramsLevelStar);
		levelStarImage.setImageDrawable(getResources().getDrawable(R.drawable.lobby_level_star));
		levelStarImage.setId(4);
		layoutParent.addView(levelStarImage);
		
		TextView tvLevel = new TextView(mContext);
		LayoutParams paramsLayoutLevel = new LayoutParams((int)(70 * widthRatio), (int)(67 * heightRatio));
		// The level text has the star's size and sits 3 design px lower over it, so with CENTER
		// gravity the number appears inside the star.
		paramsLayoutLevel.setMargins((int)(271 * widthRatio), (int)(8 * heightRatio), 0, 0);
		tvLevel.setLayoutParams(paramsLayoutLevel);
		tvLevel.setTextColor(Color.BLACK);
		tvLevel.setGravity(Gravity.CENTER);
		tvLevel.setId(LobbyFragment.ID_TV_LEVEL);
		tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_level_text_size));
		tvLevel.setTypeface(null,Typeface.BOLD);
		tvLevel.setText("35");
		layoutParent.addView(tvLevel);	
		
		TextView tvProfileName = new TextView(mContext);
		LayoutParams paramsLayout = new LayoutParams((int)(163 * widthRatio), (int)(72 * heightRatio));
		paramsLayout.setMargins((int)(98 * widthRatio), 0, 0, 0);
		tvProfileName.setLayoutParams(paramsLayout);
		tvProfileName.setTextColor(Color.YELLOW);
		tvProfileName.setId(LobbyFragment.ID_TV_PROFILE_NAME);
		tvProfileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_profile_name_text_size));
		tvProfileName.setTypeface(null,Typeface.BOLD);
		// Keeps a long name to one line within the 163 design px width.
		tvProfileName.setMaxLines(1);
		tvProfileName.setText("Sam Carter");
		layoutParent.addView(tvProfileName);
		
		TextView tvCredit = new TextView(mContext);
		LayoutParams paramsLayoutCredit = new LayoutParams((int)(240 * widthRatio), (int)(78 * heightRatio));
		paramsLayoutCredit.setMargins((int) (95 * widthRatio), (int)(52 * heightRatio), 0, 0);
		tvCredit.setLayoutParams(paramsLayoutCredit);
		tvCredit.setTextColor(Color.WHITE);
		tvCredit.setId(LobbyFragment.ID_TV_CREDIT);
		tvCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_profile_name_text_size));
		tvCredit.setText("Credits:$1,56,65,124");
		tvCredit.setTypeface(null,Typeface.BOLD);
		layoutParent.addView(tvCredit);
	}

	/**
	 * Parses the color_selector_black resource as a ColorStateList. On a missing resource, bad XML
	 * or a read error it prints the stack trace and returns null, so callers must accept null.
	 */
	protected ColorStateList getColorStateList() {
		ColorStateList stateList = null;
		try {
			stateList = ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.color_selector_black));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stateList;
	}
	
	/**
	 * @param size  -size to draw
	 * @param type - true for width, false for height.
	 */
	public int getAdjustedValue(int size, boolean type) {
		int adjustedValue;
		// Multiplies before dividing so integer division truncates only once. Example on
		// 1920x1080: width 279 gives 1920*279/1024 = 523, height 56 gives 1080*56/768 = 78.
		if (type) {
			adjustedValue = (screenWidth * size) / 1024;
		} else {
			adjustedValue = (screenHeight * size) / 768;
		}
		return adjustedValue;
	}

	/**
	 * @param w - width
	 * @param h - height
	 * @param x - left margin
	 * @param y - top margin
	 * @return layout params of RelativeLayout according to user display.
	 */
	public LayoutParams getParamsRelative(int w, int h, int x, int y) {
		// Scales each axis separately, unlike the helpers that keep an aspect ratio. Example on
		// 1920x1080 with (279, 56, 710, 30): size 523x78, margins left 1331 and top 42.
		LayoutParams params = new LayoutParams(getAdjustedValue(w, true), getAdjustedValue(h, false));
		params.setMargins(getAdjustedValue(x, true), getAdjustedValue(y, false), 0, 0);
		return params;
	}
}
