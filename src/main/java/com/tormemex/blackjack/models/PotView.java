/*
 * Holds the widgets and state of one hand: bet chips, action state, card images, card value box, a
 * list of CardView entries, an id and an active flag. Cards return to the deck through
 * GameAnimation, which calls back via the CardMoveToDeck methods. removeCards flips each child of
 * the card layout face down, newest first. Each finished flip either removes the last child, while
 * more than two remain, or slides that card to the deck. Each finished slide hides the card,
 * clears its transforms and empties cardViews.
 */
package com.tormemex.blackjack.models;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.interfaces.CardMoveToDeck;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.widgets.GameAnimation;

import java.util.ArrayList;

public class PotView implements CardMoveToDeck {
	private ImageView betChipsImgView, actionStateBtn, betChipsImgToMove,cardValueBg, cardOne ,cardTwo;
	private RelativeLayout rlCardValue, rlCardView ;
	private TextView betLbl,cardValueBtn;
	private String potId;
	private int cardsSum, rlCardViewSize;
	private long winAmount;
	private boolean isActive, isPlayerLeave;
	/**
	 * Tracks cards apart from the child views of rlCardView, which are what the animations work
	 * on.
	 */
	public ArrayList<CardView> cardViews = new ArrayList<CardView>();
	public Constants.StopHitReason stopHitReason;
	public Constants.GameWinStatus winStatus;
	
	public void updatePotId(String pId, boolean bActive){
		this.potId = pId;
		this.isActive = bActive;
	}
	
	public int cardCount(){
		return cardViews.size();
	}
	
	public void addCard(CardView c){
		cardViews.add(c);
	}
	
	public void removeCard(CardView c){
		cardViews.remove(c);
	}
	
	public void removeCards(Context mContext){
		collectCardsToDeck(mContext);
	}
	
	/**
	 * Hides the two base card images and empties the list at once, with no animation and without
	 * touching any other children of the layout.
	 */
	public void removeCardsOnSplit(){
		cardOne.setVisibility(View.INVISIBLE);
		cardTwo.setVisibility(View.INVISIBLE);
		cardViews.clear();
	}
	
	/** Collect cards to deck
	 * @param mContext
	 */
	private void collectCardsToDeck(Context mContext){
		rlCardViewSize = rlCardView.getChildCount();
		// Walks from the last child to the first, so the newest card flips first. Every child is
		// cast to ImageView, so only image views may sit in this layout.
		for (int i = rlCardViewSize-1; i >=0 ; i--) {
			ImageView card = (ImageView) rlCardView.getChildAt(i);
			GameAnimation.flipPlayer(PotView.this, card, Utilities.getDrawableByName(mContext, "gameboard_back_card"));
		}
	}
	
	/** Move cards of a pot to deck
	 * @param potView
	 */
	private void moveCards(PotView potView){
		rlCardViewSize = potView.rlCardView.getChildCount();
		for (int i = 0; i < potView.rlCardView.getChildCount(); i++) {
			int[] viewLocation = new int[2];
			potView.rlCardView.getChildAt(i).getLocationOnScreen(viewLocation);
			// Each offset is the target point minus the card's screen position: with an adjusted x
			// of 150 and a card at x 500, the card moves by -350. Every card gets the duration
			// argument 800.
			GameAnimation.translateCardToDeck(PotView.this,potView.rlCardView.getChildAt(i),GamePlayActivity.getRootView().getAdjustedValue(120, true)-viewLocation[0], GamePlayActivity.getRootView().getAdjustedValue(30, false)-viewLocation[1], 800);
		}
		// Emptied right after the animations start, not when they end.
		cardViews.clear();
	}
	
	private void moveCardsNew(View view){
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		// Same target point and duration as moveCards, but for the single view whose flip has just
		// finished.
		GameAnimation.translateCardToDeck(PotView.this,view, GamePlayActivity.getRootView().getAdjustedValue(120, true)-viewLocation[0], GamePlayActivity.getRootView().getAdjustedValue(30, false)-viewLocation[1], 800);
	}

	public ImageView getBetChipsImgView() {
		return betChipsImgView;
	}

	public void setBetChipsImgView(ImageView betChipsImgView) {
		this.betChipsImgView = betChipsImgView;
	}

	public TextView getBetLbl() {
		return betLbl;
	}

	public void setBetLbl(TextView betLbl) {
		this.betLbl = betLbl;
	}

	public ImageView getActionStateBtn() {
		return actionStateBtn;
	}

	public void setActionStateBtn(ImageView actionStateBtn) {
		this.actionStateBtn = actionStateBtn;
	}

	public TextView getCardValueBtn() {
		return cardValueBtn;
	}

	public void setCardValueBtn(TextView cardValueBtn) {
		this.cardValueBtn = cardValueBtn;
	}

	public int getCardsSum() {
		return cardsSum;
	}

	public void setCardsSum(int cardsSum) {
		this.cardsSum = cardsSum;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getPotId() {
		return potId;
	}

	public void setPotId(String potId) {
		this.potId = potId;
	}

	public long getWinAmount() {
		return winAmount;
	}

	public void setWinAmount(long winAmount) {
		this.winAmount = winAmount;
	}

	public ImageView getCardOne() {
		return cardOne;
	}

	public void setCardOne(ImageView cardOne) {
		this.cardOne = cardOne;
	}

	public ImageView getCardTwo() {
		return cardTwo;
	}

	public void setCardTwo(ImageView cardTwo) {
		this.cardTwo = cardTwo;
	}

	public ImageView getCardValueBg() {
		return cardValueBg;
	}

	public void setCardValueBg(ImageView cardValueBg) {
		this.cardValueBg = cardValueBg;
	}

	public RelativeLayout getRlCardView() {
		return rlCardView;
	}

	public void setRlCardView(RelativeLayout rlCardView) {
		this.rlCardView = rlCardView;
	}

	public RelativeLayout getRlCardValue() {
		return rlCardValue;
	}

	public void setRlCardValue(RelativeLayout rlCardValue) {
		this.rlCardValue = rlCardValue;
	}

	public ImageView getBetChipsToMove() {
		return betChipsImgToMove;
	}

	public void setBetChipsToMove(ImageView betChipsToMove) {
		this.betChipsImgToMove = betChipsToMove;
	}

	public boolean isPlayerLeave() {
		return isPlayerLeave;
	}

	public void setPlayerLeave(boolean isPlayerLeave) {
		this.isPlayerLeave = isPlayerLeave;
	}

	
	@Override
	public void finishCardMoveToDeckAnim(View v) {
		// Only while two or fewer children remain is the card hidden and its translation and
		// rotations zeroed for reuse. cardViews is cleared on each such callback.
		if(rlCardView.getChildCount() <=2){
			v.setVisibility(View.INVISIBLE);
			ViewHelper.setTranslationX(v, 0);
			ViewHelper.setTranslationY(v, 0);
			ViewHelper.setRotationX(v, 0.0f);
			ViewHelper.setRotationY(v, 0.0f);
			ViewHelper.setRotation(v, 0.0f);
			cardViews.clear();
		}
    }


	@Override
	public void finishFlipAnim(View v) {
		// With two or fewer children, translation is zeroed so the slide is measured from the
		// card's layout spot. Otherwise the last child is removed, which need not be the view just
		// flipped, and a garbage collection is requested.
		if(rlCardView.getChildCount() <=2){
			ViewHelper.setTranslationX(v, 0);
			ViewHelper.setTranslationY(v, 0);
			moveCardsNew(v);
		}else{
			rlCardView.removeViewAt(rlCardView.getChildCount()-1);
			System.gc();
		}
	}


}
