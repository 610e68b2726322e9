/*
 * Declares two callbacks, each receiving the card View being animated.
 */
package com.tormemex.blackjack.interfaces;

import android.view.View;

public interface CardMoveToDeck {

    public void finishCardMoveToDeckAnim(View cardToBeMoved);

    public void finishFlipAnim(View cardToBeMoved);
}
