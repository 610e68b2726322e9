/*
 * Binds a Card to an ImageView on screen: initWithFrame decodes the card number and shows the back
 * image, and the flip methods update the turned-over flag and animate the image swap through
 * GameAnimation.flipCard. Images are looked up by name through Utilities, using "back" or the
 * card's suit-and-rank code.
 */
package com.tormemex.blackjack.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormemex.blackjack.util.Utilities;
import com.tormemex.blackjack.widgets.GameAnimation;

/*
* This class represents the image view of a card on the screen,
* including flipping it between its face and its back.
*/
public class CardView {

    private static final String CARD_BACK = "back";
    public ImageView ivCard;
    private Card card;
    private Context mContext;
    private CardView cardView;

    public CardView initWithFrame(Context context, int number, ImageView cardImage, CardView cardView) {
        mContext = context;
        ivCard = cardImage;
        this.cardView = cardView;
        // With a null cardView no Card is built, so later showFace or flipToBack calls would throw
        // NullPointerException.
        if (cardView != null) {
            card = new Card();
            card.initWithNumber(number);
            if (ivCard != null) {
                // initWithNumber leaves the card turned over, so a fresh card always shows its
                // back here.
                if (card.isTurnedOver()) {
                    ivCard.setImageDrawable(backImage());
                } else {
                    ivCard.setImageDrawable(Utilities.getDrawableByName(mContext, card.getName()));
                }
            }
        }

        return cardView;
    }

    private Drawable backImage() {
    
    	if (mContext != null) {
            return Utilities.getDrawableByName(mContext, CARD_BACK);
        } else {
            return null;
        }
    }

    public Drawable showFace() {
        card.setTurnedOver(false);
        return Utilities.getDrawableByName(mContext, card.getNameWithFormat());
    }

    public void flipToFront() {
        GameAnimation.flipCard(ivCard, showFace());
    }

    public void flipToBack() {
        card.setTurnedOver(true);
        GameAnimation.flipCard(ivCard, backImage());
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }
}
