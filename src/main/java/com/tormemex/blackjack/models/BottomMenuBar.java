/*
 * Drives the bottom control bar: a bet group of skip, done and clear buttons, a hit group of hit,
 * stand, split and double buttons, and a message label. Every view is injected through the setters
 * and must be set before any show or hide call, because the methods dereference them directly.
 * Showing either group hides the other, and turns its buttons clickable while the hidden group's
 * buttons turn unclickable. Hiding with animation disables buttons and leaves the slide to
 * GameAnimation.translateBottomBar.
 */
package com.tormemex.blackjack.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.widgets.GameAnimation;

public class BottomMenuBar {

    /**
     * Keys for showPannel; it compares them ignoring case, so "BET_GROUP" selects the bet group
     * too.
     */
    public static String BET_GROUP = "bet_group";
    public static String HIT_GROUP = "hit_group";

    private ImageView hitBtn;
    private ImageView standBtn;
    private ImageView splitBtn;
    private ImageView doubleBtn;
    private ImageView skipBtn;
    private ImageView betDoneBtn;
    private ImageView clearBtn;
    private RelativeLayout hitBtnGroupView;
    private RelativeLayout betBtnGroupView;
    private TextView bottomMsgBtn;
    private TextView betAmountBtn;

    /**
     * Only clears the message label; neither button group is made visible here.
     */
    public void show() {
        clearMessagePannel();
    }

    /**
     * A key matching neither constant just clears the message and leaves both groups as they were;
     * a null key throws NullPointerException.
     */
    public void showPannel(String pannelGroup) {
        show();
        if (pannelGroup.equalsIgnoreCase(BET_GROUP)) {
            showBetGroup();
        } else if (pannelGroup.equalsIgnoreCase(HIT_GROUP)) {
            showHitGroup();
        }
    }

    // animation: 1 = bet group, 2 = hit group, 3 = both groups, 4 = message only
    public void hide(int pannelMargin, int animation) {
        System.out.println("BottomMenuBar.hide#...moveInFromTopAnimation");
        // Buttons turn unclickable before the slide starts, so taps during the animation do
        // nothing; this method sets no visibility except for code 4, and any other code does
        // nothing.
        if (animation == 1) {
        	
            skipBtn.setClickable(false);
            betDoneBtn.setClickable(false);
            clearBtn.setClickable(false);
            
            GameAnimation.translateBottomBar(betBtnGroupView, pannelMargin);

        } else if (animation == 2) {
        	
            hitBtn.setClickable(false);
            standBtn.setClickable(false);
            splitBtn.setClickable(false);
            doubleBtn.setClickable(false);
            
            GameAnimation.translateBottomBar(hitBtnGroupView, pannelMargin);
            
        } else if (animation == 3) {
        	
            skipBtn.setClickable(false);
            betDoneBtn.setClickable(false);
            clearBtn.setClickable(false);
            hitBtn.setClickable(false);
            standBtn.setClickable(false);
            splitBtn.setClickable(false);
            doubleBtn.setClickable(false);
            
            GameAnimation.translateBottomBar(betBtnGroupView, pannelMargin);
            GameAnimation.translateBottomBar(hitBtnGroupView, pannelMargin);
            
        } else if (animation == 4) {
            bottomMsgBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both groups at once, without touching the clickable flags the way hide does.
     */
    public void hideBottomBarWithoutAnim() {
        betBtnGroupView.setVisibility(View.INVISIBLE);
        hitBtnGroupView.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the done button to full alpha, then hides the hit group so only the bet group
     * remains.
     */
    private void showBetGroup() {
    	System.out.println("show Bet Group");
        betBtnGroupView.setVisibility(View.VISIBLE);
        skipBtn.setClickable(true);
        betDoneBtn.setClickable(true);
        clearBtn.setClickable(true);
        ViewHelper.setAlpha(betDoneBtn, (float) 1.0);
        hideHitGroup();
    }

    private void hideBetGroup() {
        betBtnGroupView.setVisibility(View.INVISIBLE);
        skipBtn.setClickable(false);
        betDoneBtn.setClickable(false);
        clearBtn.setClickable(false);
    }

    /**
     * Passes false twice: double is usable and opaque, split is unclickable and dimmed to 0.6.
     */
    public void showHitGroup() {
        showHitGroupWithEverHitted(false, false);
    }

    public void showHitGroupWithEverHitted(boolean isEverHitted, boolean isAllHandsLost) {
        hitBtn.setClickable(true);
        standBtn.setClickable(true);
        splitBtn.setClickable(true);
        doubleBtn.setClickable(true);

        hitBtnGroupView.setVisibility(View.VISIBLE);
        // These two lines override the true set just above: split is usable only when
        // isAllHandsLost is true, double only when isEverHitted is false.
        splitBtn.setClickable(isAllHandsLost);
        doubleBtn.setClickable(!isEverHitted);

        // Alpha mirrors those flags, 0.6 for a disabled button and 1.0 for an enabled one; for
        // example (true, false) leaves only hit and stand usable, with double and split both at
        // 0.6.
        if (isEverHitted) {
            ViewHelper.setAlpha(doubleBtn, (float) 0.6);
        } else {
            ViewHelper.setAlpha(doubleBtn, (float) 1.0);
        }

        if (isAllHandsLost) {
            ViewHelper.setAlpha(splitBtn, (float) 1.0);
        } else {
            ViewHelper.setAlpha(splitBtn, (float) 0.6);
        }

        // Hiding the bet group last keeps the two groups from showing together.
        hideBetGroup();
    }

    private void hideHitGroup() {
        hitBtnGroupView.setVisibility(View.INVISIBLE);
        hitBtn.setClickable(false);
        standBtn.setClickable(false);
        splitBtn.setClickable(false);
        doubleBtn.setClickable(false);
    }

    /**
     * Swaps both groups for the message; the groups turn invisible but their buttons keep their
     * clickable flags.
     */
    public void showPannelWithMessage(String msg) {
        bottomMsgBtn.setVisibility(View.VISIBLE);
        hitBtnGroupView.setVisibility(View.INVISIBLE);
        betBtnGroupView.setVisibility(View.INVISIBLE);
        bottomMsgBtn.setText(msg);
        System.out.println("BottomMenuBar.showPannelWithMessage# MSG: %@" + msg);
    }

    /**
     * Empties the text as well as hiding the label.
     */
    public void clearMessagePannel() {
        bottomMsgBtn.setVisibility(View.INVISIBLE);
        bottomMsgBtn.setText("");
        System.out.println("BottomMenuBar.clearMessagePannel# -..-..-..-..-..-..-..");
    }

    /**
     * Getter Setters
     */

    public ImageView getHitBtn() {
        return hitBtn;
    }

    public void setHitBtn(ImageView hitBtn) {
        this.hitBtn = hitBtn;
    }

    public ImageView getStandBtn() {
        return standBtn;
    }

    public void setStandBtn(ImageView standBtn) {
        this.standBtn = standBtn;
    }

    public ImageView getSplitBtn() {
        return splitBtn;
    }

    public void setSplitBtn(ImageView splitBtn) {
        this.splitBtn = splitBtn;
    }

    public ImageView getDoubleBtn() {
        return doubleBtn;
    }

    public void setDoubleBtn(ImageView doubleBtn) {
        this.doubleBtn = doubleBtn;
    }

    public ImageView getSkipBtn() {
        return skipBtn;
    }

    public void setSkipBtn(ImageView skipBtn) {
        this.skipBtn = skipBtn;
    }

    public ImageView getBetDoneBtn() {
        return betDoneBtn;
    }

    public void setBetDoneBtn(ImageView betDoneBtn) {
        this.betDoneBtn = betDoneBtn;
    }

    public ImageView getClearBtn() {
        return clearBtn;
    }

    public void setClearBtn(ImageView clearBtn) {
        this.clearBtn = clearBtn;
    }

    public RelativeLayout getHitBtnGroupView() {
        return hitBtnGroupView;
    }

    public void setHitBtnGroupView(RelativeLayout hitBtnGroupView) {
        this.hitBtnGroupView = hitBtnGroupView;
    }

    public RelativeLayout getBetBtnGroupView() {
        return betBtnGroupView;
    }

    public void setBetBtnGroupView(RelativeLayout betBtnGroupView) {
        this.betBtnGroupView = betBtnGroupView;
    }

    public TextView getBottomMsgBtn() {
        return bottomMsgBtn;
    }

    public void setBottomMsgBtn(TextView bottomMsgBtn) {
        this.bottomMsgBtn = bottomMsgBtn;
    }

    public TextView getBetAmountBtn() {
        return betAmountBtn;
    }

    public void setBetAmountBtn(TextView betAmountBtn) {
        this.betAmountBtn = betAmountBtn;
    }

}
