/*
 * Tracks the dealer's single pot: after setPot1, updatePotView copies pot1 into the one-slot array
 * and makes it active. clearPot resets every pot in that array, then makes pot1 active again, so
 * calling it before updatePotView throws NullPointerException on the empty slot.
 */
package com.tormemex.blackjack.models;

import android.content.Context;
import android.view.View;

public class DealerView {

    private PotView[] potViews = new PotView[1];
    private PotView pot1;
    private PotView activePot;

    public void updatePotView() {
        potViews[0] = pot1;
        pot1.updatePotId("", true);
        setActivePot(pot1);
    }

    public void clearPot(Context context) {
        for (PotView thisPotView : potViews) {
            thisPotView.removeCards(context);
            thisPotView.getRlCardValue().setVisibility(View.INVISIBLE);
            thisPotView.getBetLbl().setText("");
            thisPotView.getBetChipsImgView().setVisibility(View.INVISIBLE);
            thisPotView.getActionStateBtn().setVisibility(View.INVISIBLE);
            // GameBoardFragment.stopGame reads a sum of 0 as a round that was not dealt.
            thisPotView.setCardsSum(0);
        }

        // Makes pot1 active again even if another pot was made active meanwhile.
        pot1.updatePotId("", true);
        setActivePot(pot1);
    }

    public PotView getPot1() {
        return pot1;
    }

    public void setPot1(PotView pot1) {
        this.pot1 = pot1;
    }

    public PotView getActivePot() {
        return activePot;
    }

    public void setActivePot(PotView activePot) {
        this.activePot = activePot;
    }
}
