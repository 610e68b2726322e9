/*
 * Runs a higher-or-lower bonus round over nine number images. After the first layout pass it
 * builds the views, loads the images and shows a random starting number. Each press of the higher
 * or lower button locks both buttons and hands the number image to GameAnimation.translateNumber,
 * and checkWin then compares the new number with previousNumber. A correct guess climbs one rung
 * of bonusArray, and a wrong guess or the top rung ends the round through dismissActivity, which
 * reports the credit and shows a popup. The fields id, previousNumber, bonusIndex, totalCredit and
 * idBonusTextView carry the round's state between these calls.
 */
package com.tormemex.blackjack.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.helper.AudioHelper;
import com.tormemex.blackjack.helper.DialogFragmentStarter;
import com.tormemex.blackjack.popups.DefaultPopup;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.view.MachineSevenBonusView;
import com.tormemex.blackjack.widgets.GameAnimation;

@SuppressLint("NewApi")
public class MachineSevenBonusActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * These values are looked up with findViewById, so they must match the ids of the views inside
	 * rootView.
	 */
	public static final int ID_BONUS_7_HIGHER = 2;
	public static final int ID_BONUS_7_LOWER = 3;
	public static final int ID_BONUS_7_NUMBER = 1;
	public static final int ID_BONUS_7_TV = 4;
	
	private ImageView imgNumber,imgHigher,imgLower;
	/**
	 * Holds the guess button pressed last, and checkWin reads it to pick the comparison.
	 */
	private int id;
	/**
	 * Index into numberDrawable of the number on screen, which the next drawn number is compared
	 * against.
	 */
	private int previousNumber;
	private MachineSevenBonusView rootView;
	private Drawable[] numberDrawable = new Drawable[9];
	/**
	 * Id of the next bonus label to highlight. It starts at 15 and drops by one per win, so twelve
	 * wins touch ids 15 down to 4.
	 */
	private int idBonusTextView = 15;
	/**
	 * Credit of the highest rung reached, not a running sum; dismissActivity multiplies it by 20.
	 */
	private int totalCredit = 0;
	private int bonusIndex = 0;
	/**
	 * Twelve rungs, and bonusIndex points at the rung the next correct guess pays.
	 */
	private int[] bonusArray = new int[]{10,20,30,40,50,75,100,200,300,400,500,1000};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = new MachineSevenBonusView(this);
		setContentView(rootView);
		// Register a callback to know when the layout params have been initialized
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						// Clean-up after ourselves
						Utilities.removeOnGlobalLayoutListener(rootView,this);	
						// The views are built here, once rootView has been laid out, and the
						// listener is removed first so this runs only once.
						rootView.initViews();
						imgNumber = (ImageView)findViewById(ID_BONUS_7_NUMBER);
						imgHigher = (ImageView)findViewById(ID_BONUS_7_HIGHER);
						imgLower = (ImageView)findViewById(ID_BONUS_7_LOWER);
						getNumberDrawable();
						
						// The result indexes numberDrawable, which has nine slots, 0 to 8.
						int randomNumber = Utilities.getRandomNumber(0, 9);
						previousNumber = randomNumber;
						imgNumber.setImageDrawable(numberDrawable[randomNumber]);
					}
			});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AudioHelper.getInstance().playBonusBgMusic(true);
	}
	
	private void getNumberDrawable() {
		numberDrawable[0] = getResources().getDrawable(R.drawable.machine_7_bonus_1);
		numberDrawable[1] = getResources().getDrawable(R.drawable.machine_7_bonus_2);
		numberDrawable[2] = getResources().getDrawable(R.drawable.machine_7_bonus_3);
		numberDrawable[3] = getResources().getDrawable(R.drawable.machine_7_bonus_4);
		numberDrawable[4] = getResources().getDrawable(R.drawable.machine_7_bonus_5);
		numberDrawable[5] = getResources().getDrawable(R.drawable.machine_7_bonus_6);
		numberDrawable[6] = getResources().getDrawable(R.drawable.machine_7_bonus_7);
		numberDrawable[7] = getResources().getDrawable(R.drawable.machine_7_bonus_8);
		numberDrawable[8] = getResources().getDrawable(R.drawable.machine_7_bonus_9);
	}
	
	@Override
	public void onClick(View v) {
		GamePlayActivity.playSound(Constants.SOUND_CLICK);
		// Only the two guess buttons start a draw; any other clicked view just plays the click
		// sound.
		if(v.getId() == ID_BONUS_7_HIGHER || v.getId() == ID_BONUS_7_LOWER) {
			id = v.getId();
			if(id == ID_BONUS_7_HIGHER) {
				GameAnimation.scaleDiamond(imgHigher);
			} else {
				GameAnimation.scaleDiamond(imgLower);
			}
			// Both buttons stay disabled and dimmed to 70% until checkWin re-enables them after a
			// correct guess, so no second draw can start mid-animation.
			setButtonsEnabled(false, 0.7f);
			GameAnimation.translateNumber(imgNumber, numberDrawable, new DialogFragmentStarter().getAdjustedValue(200, true, rootView), this);
		}
	}
	
	private void setButtonsEnabled(boolean enabled, float alpha) {
		imgHigher.setEnabled(enabled);
		imgLower.setEnabled(enabled);
		ViewHelper.setAlpha(imgHigher, alpha);
		ViewHelper.setAlpha(imgLower, alpha);
	}
	
	public void checkWin(int randomNumber) {
		if(id == ID_BONUS_7_HIGHER) {
			// The comparison is strict, so drawing the same number again counts as a wrong guess
			// for either button.
			if(randomNumber > previousNumber) {
				imgNumber.setImageDrawable(numberDrawable[randomNumber]);
				changeBonusTvColor();
				// Example: on the first win bonusIndex is 0, so totalCredit becomes 10 and
				// bonusIndex becomes 1, and a third straight win sets totalCredit to 30.
				totalCredit = bonusArray[bonusIndex];
				bonusIndex++;
				previousNumber = randomNumber;
				// After the twelfth win bonusIndex equals 12, so the round ends with totalCredit
				// 1000.
				if(bonusIndex < bonusArray.length) setButtonsEnabled(true, 1.0f); else dismissActivity();
			} else {
				// On a miss the drawn number is not shown, and the round pays whatever rung was
				// reached.
				dismissActivity();
				GamePlayActivity.playSound(Constants.SOUND_BONUS_CHIPS_CREDIT);
			}
		} else if (id == ID_BONUS_7_LOWER) {
			if(randomNumber < previousNumber) {
				imgNumber.setImageDrawable(numberDrawable[randomNumber]);
				changeBonusTvColor();
				totalCredit = bonusArray[bonusIndex];
				bonusIndex++;
				previousNumber = randomNumber;
				if(bonusIndex < bonusArray.length) setButtonsEnabled(true, 1.0f); else dismissActivity();
			} else {
				dismissActivity();
				GamePlayActivity.playSound(Constants.SOUND_BONUS_CHIPS_CREDIT);
			}
		}
	}
	
	private void dismissActivity() {
		// Example: three wins leave 30, which pays 600, and twelve wins pay 20000.
		totalCredit *= 20;
		// A miss on the first guess leaves 0, which is replaced with 200, the same as one correct
		// guess pays.
		if(totalCredit == 0) {
			totalCredit = 200;
		}
		new GamePlayActivity().sendCollectBonusRequest(totalCredit);
		String msg = "You have just earned $" + totalCredit + " as Bonus!";
		showDefaultBonusPopup(msg);
	}
	
	private void showDefaultBonusPopup(String msg) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			DefaultPopup fragment = DefaultPopup.newInstance(rootView.getAdjustedValue(840, true),
															 rootView.getAdjustedValue(523, false), msg, 2);

			FragmentTransaction ft = fm.beginTransaction();
			ft.add(fragment, "default_popup");
			// commitAllowingStateLoss adds the popup even after the state has been saved. Any
			// exception here is swallowed, and then no popup appears.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}
	
	private void changeBonusTvColor() {
		// A label that is not found is skipped, but the id still counts down.
		TextView mTextView = (TextView)findViewById(idBonusTextView);
		if(mTextView != null) {
			mTextView.setTextColor(getResources().getColor(R.color.BONUS_7_TEXT_COLOR));
		}
		idBonusTextView--;
	}
	
	@Override
	public void onBackPressed() {
		// Leaving with back reports a zero bonus, whatever rungs were reached.
		new GamePlayActivity().sendCollectBonusRequest(0);
		super.onBackPressed();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AudioHelper.getInstance().playBonusBgMusic(false);
	}
	
	@Override
	protected void onDestroy() {
		if(rootView != null) {
			Utilities.unbindDrawables(rootView);
		}
		super.onDestroy();
	}
}
