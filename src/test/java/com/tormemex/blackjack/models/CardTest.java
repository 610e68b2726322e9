/*
 * Checks how Card turns the server's numbers into face image names. The numbers fall into blocks
 * of 13 for c, d, h and s, and run a, 2–10, k, q, j within a block, so 31 = 2 × 13 + 5 gives h5.
 * Every name must also be a drawable in the app's package.
 */
package com.tormemex.blackjack.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's card numbers 1..52 name the face images that the deal shows. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

	private static String nameOf(int number) {
		Card card = new Card();
		card.initWithNumber(number);
		return card.getNameWithFormat();
	}

	@Test
	public void numbersMapToSuitAndRankNames() {
		assertEquals("ca", nameOf(1));
		assertEquals("c10", nameOf(10));
		assertEquals("ck", nameOf(11));
		assertEquals("cq", nameOf(12));
		assertEquals("cj", nameOf(13));
		assertEquals("da", nameOf(14));
		assertEquals("h5", nameOf(31));
		assertEquals("sj", nameOf(52));
	}

	@Test
	public void everyCardHasAFaceImage() {
		Context context = RuntimeEnvironment.getApplication();
		for (int number = 1; number <= 52; number++) {
			// getIdentifier returns 0 when no drawable has that name, so a missing face image
			// fails here and the message names the card.
			assertNotEquals(nameOf(number), 0, context.getResources()
					.getIdentifier(nameOf(number), "drawable", context.getPackageName()));
		}
	}
}
