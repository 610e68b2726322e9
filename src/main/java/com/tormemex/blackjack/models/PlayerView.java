/*
 * Binds one seat's widgets and its two pots together, so game code can update a seated player's
 * chips, photo, gift and hands through one object. Widgets are attached through setters. After
 * that, updatePotView lists pot1 and pot2, making pot1 active with id "" and pot2 inactive with id
 * ".split". Pot lookups by id or by active flag walk that list in order. clearPot sends every
 * pot's cards back and also resets a static card-timing count in GameBoardFragment.
 */
package com.tormemex.blackjack.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.widgets.GameAnimation;
import com.tormemex.blackjack.widgets.ProgressView;

import java.util.ArrayList;

public class PlayerView {
	private ImageView playerBgImageView, insuranceBetImgView, seatPositionImgView, playerImgBtn, giftImageBtn, giftImageBtnToMove, insuranceBetImgViewToMove;
	private TextView chipsLbl, insuranceBetLbl, nameLbl;
	private PotView pot1, pot2, activePot;
	private RelativeLayout rlInsuranceBet, rlPlayerView;
	private boolean occupied, availableForSpectator;
	/**
	 * Holds pot1 then pot2 once updatePotView has run, and every lookup and clearPot walk it in
	 * that order; setPotViews replaces it with the caller's list.
	 */
	private ArrayList<PotView> potViews = new ArrayList<PotView>();
	private String playerName, viewName;
	private int seatId;
	private ProgressView progressView;
	
	/**
	* Pots on Player for split
	*/
	public void setDefaultActivePot(){
		// Requires pot1 and pot2 to be set first, since a null pot throws here. The empty id marks
		// the main hand and ".split" the second, so getPotWithId("") returns pot1.
		pot1.updatePotId("",true);
		pot2.updatePotId(".split",false);
		activePot = pot1;
	}
	
	/**
	 * Lists the two pots afresh, so a reused seat holds each pot once.
	 */
	public void updatePotView(){
		potViews.clear();
		potViews.add(pot1);
		potViews.add(pot2);
		setDefaultActivePot();
	}
	
	/**
	 * Compares ids ignoring case, so ".SPLIT" finds pot2. Returns the first match in list order,
	 * or null when no pot has the id.
	 */
	public PotView getPotWithId(String potId){
		PotView thisPotView;
		for (int i = 0; i < potViews.size(); i++) {
			thisPotView = potViews.get(i);
			if(thisPotView.getPotId().equalsIgnoreCase(potId)){
				return thisPotView;
			}
		}
		return null;
	}
	
	public PotView getInactivePot(){
		return getPotWithStatus(false);
	}
	
	/**
	 * Returns the first pot in list order whose flag equals status, or null if none does. Right
	 * after setDefaultActivePot, false gives pot2 and true gives pot1.
	 */
	public PotView getPotWithStatus(boolean status){
		PotView thisPotView;
		for (int i = 0; i < potViews.size(); i++) {
			thisPotView = potViews.get(i);
			if(thisPotView.isActive() == status){
				return thisPotView;
			}
		}
		return null;
	}
	
	/**
	 * Flips each pot's flag on its own, so one active and one inactive pot swap roles. The
	 * activePot field is not touched here, so callers that read it must call setActivePot
	 * themselves.
	 */
	public void toggleActivePot(){
		PotView thisPotView;
		for (int i = 0; i < potViews.size(); i++) {
			thisPotView = potViews.get(i);
			thisPotView.setActive(!thisPotView.isActive());
		}
	}
	
	public void updateTotalChips(double totalChips){
		chipsLbl.setText(Utilities.convertToMillionFormat(totalChips));
	}
	
	public void updatePlayerImage(String imageURL){
		// The loader fetches asynchronously, so the photo appears on playerImgBtn only once it has
		// loaded.
		GamePlayActivity.imageLoader.displayImage(imageURL,this.playerImgBtn, GamePlayActivity.playerImageOption);
	}
	
	/** Update Gift Image
	 * @param imageURL
	 * @param sender sender of gift
	 * @param receiver receiver of gift
	 */
	public void updateGiftImage(String imageURL, final PlayerView sender, final PlayerView receiver){
		System.out.println("PlayerView.updateGiftImage# imageUrl: "+imageURL);
		// The image goes first into the sender's movable gift view. Only when that load completes
		// does this seat's own gift view get the same URL, and the movable view is animated toward
		// the receiver only if this seat's player name differs from the sender's, ignoring case. A
		// failed or cancelled load shows no gift and moves nothing.
		GamePlayActivity.imageLoader.displayImage(imageURL,sender.giftImageBtnToMove, GamePlayActivity.playerGiftOption, new ImageLoadingListener() {
        	
    		// Copies the URL into the listener so onLoadingComplete can reuse it for the second
    		// display call.
    		final String imageUrl = imageURL;
            @Override
            public void onLoadingStarted(String imageUri, View view) {}
         
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            	GamePlayActivity.imageLoader.displayImage(imageUrl,giftImageBtn, GamePlayActivity.playerGiftOption);
            	if(!playerName.equalsIgnoreCase(sender.playerName)) //if receiver is not the sender
            		moveGiftImage(sender,receiver);
            }
         
            @Override
            public void onLoadingCancelled(String imageUri, View view) {}
        });
	}
	
	/** Move Gift Image from sender to receiver
	 * @param from sender of gift
	 * @param to receiver of gift
	 */
	private void moveGiftImage(PlayerView from, PlayerView to){
		int[] imageView1Loc = new int[2];
		int[] imageView2Loc = new int[2];
		from.giftImageBtnToMove.getLocationOnScreen(imageView1Loc);
		to.giftImageBtnToMove.getLocationOnScreen(imageView2Loc);
		// Distances are sender minus receiver in screen pixels. A sender at (400, 300) and a
		// receiver at (100, 50) give 300 and 250.
		int xDistance = imageView1Loc[0]-imageView2Loc[0]; //get x axis distance
		int yDistance = imageView1Loc[1]-imageView2Loc[1]; //get y axis distance
		GameAnimation.translateGiftImage(from.giftImageBtnToMove,to.giftImageBtnToMove,xDistance,yDistance); // movement animation
	}
	
	/**
	 * Clear all the pots of the Player
	 */
	public void clearPot(Context mContext){
		// removeCards only starts flip animations, and PotView's callbacks finish the card removal
		// later. The bet, chip image, value box and action state are reset at once. Alpha returns
		// to 1 so a dimmed card area shows fully next hand.
		for (PotView thisPotView : potViews) {
			thisPotView.removeCards(mContext);
			thisPotView.getRlCardValue().setVisibility(View.INVISIBLE);
			thisPotView.getBetLbl().setText("");
			thisPotView.getBetChipsImgView().setImageDrawable(Utilities.getDrawableByName(mContext, "gameboard_bet_chips_with_bg"));
			thisPotView.getBetChipsImgView().setVisibility(View.INVISIBLE);
			thisPotView.getActionStateBtn().setVisibility(View.INVISIBLE);
			ViewHelper.setAlpha(thisPotView.getRlCardView(), 1.0f);
		}
		// This is a static count, so clearing any one seat resets it for the whole board.
		GameBoardFragment.ADD_CARD_TIME_COUNT = 0;	//reset add card time count
	}

	public ImageView getPlayerBgImageView() {
		return playerBgImageView;
	}

	public void setPlayerBgImageView(ImageView playerBgImageView) {
		this.playerBgImageView = playerBgImageView;
	}

	public ImageView getInsuranceBetImgView() {
		return insuranceBetImgView;
	}

	public void setInsuranceBetImgView(ImageView insuranceBetImgView) {
		this.insuranceBetImgView = insuranceBetImgView;
	}

	public ImageView getSeatPositionImgView() {
		return seatPositionImgView;
	}

	public void setSeatPositionImgView(ImageView seatPositionImgView) {
		this.seatPositionImgView = seatPositionImgView;
	}

	public ImageView getPlayerImgBtn() {
		return playerImgBtn;
	}

	public void setPlayerImgBtn(ImageView playerImgBtn) {
		this.playerImgBtn = playerImgBtn;
	}

	public TextView getChipsLbl() {
		return chipsLbl;
	}

	public void setChipsLbl(TextView chipsLbl) {
		this.chipsLbl = chipsLbl;
	}

	public TextView getInsuranceBetLbl() {
		return insuranceBetLbl;
	}

	public void setInsuranceBetLbl(TextView insuranceBetLbl) {
		this.insuranceBetLbl = insuranceBetLbl;
	}

	public TextView getNameLbl() {
		return nameLbl;
	}

	public void setNameLbl(TextView nameLbl) {
		this.nameLbl = nameLbl;
	}

	public ImageView getGiftImageBtn() {
		return giftImageBtn;
	}

	public void setGiftImageBtn(ImageView giftImageBtn) {
		this.giftImageBtn = giftImageBtn;
	}

	public boolean isOccupied() {
		return occupied;
	}

	public void setOccupied(boolean occupied) {
		this.occupied = occupied;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public PotView getPot2() {
		return pot2;
	}

	public void setPot2(PotView pot2) {
		this.pot2 = pot2;
	}

	public PotView getPot1() {
		return pot1;
	}

	public void setPot1(PotView pot1) {
		this.pot1 = pot1;
	}

	public ArrayList<PotView> getPotViews() {
		return potViews;
	}

	public void setPotViews(ArrayList<PotView> potViews) {
		this.potViews = potViews;
	}

	public PotView getActivePot() {
		return activePot;
	}

	public void setActivePot(PotView activePot) {
		this.activePot = activePot;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	public RelativeLayout getRlInsuranceBet() {
		return rlInsuranceBet;
	}

	public void setRlInsuranceBet(RelativeLayout rlInsuranceBet) {
		this.rlInsuranceBet = rlInsuranceBet;
	}

	public ImageView getInsuranceBetImgViewToMove() {
		return insuranceBetImgViewToMove;
	}

	public void setInsuranceBetImgViewToMove(ImageView insuranceBetImgViewToMove) {
		this.insuranceBetImgViewToMove = insuranceBetImgViewToMove;
	}

	public RelativeLayout getRlPlayerView() {
		return rlPlayerView;
	}

	public void setRlPlayerView(RelativeLayout rlPlayerView) {
		this.rlPlayerView = rlPlayerView;
	}

	public ImageView getGiftImageBtnToMove() {
		return giftImageBtnToMove;
	}

	public void setGiftImageBtnToMove(ImageView giftImageBtnToMove) {
		this.giftImageBtnToMove = giftImageBtnToMove;
	}

	public ProgressView getProgressView() {
		return progressView;
	}

	public void setProgressView(GameBoardFragment gameBoardFragment) {
		// Requires playerBgImageView to be set first. The ProgressView is drawn as that view's
		// background, so giving the view another background stops it being shown.
		this.progressView = new ProgressView(playerBgImageView,gameBoardFragment);
		playerBgImageView.setBackgroundDrawable(this.progressView);
	}

	public boolean isAvailableForSpectator() {
		return availableForSpectator;
	}

	public void setAvailableForSpectator(boolean availableForSpectator) {
		this.availableForSpectator = availableForSpectator;
	}

	
}
