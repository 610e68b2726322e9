/*
 * Billing stand-in: a small working replacement for an in-app billing service, written for this
 * project from its one caller (com.tormemex.blackjack.activities.GetChipsActivity), not any
 * vendor's code. No money moves and no store is reached.
 *
 * purchase(activity, productId, listener) answers on the main looper (posted, never inline) with a
 * Purchase. The answer is "not paid" (the user cancelled), always, unless a test has called
 * payNextPurchase(): then the next purchase, and only that one, answers paid, with a made-up
 * receipt and signature. Nothing in the app may call payNextPurchase.
 */
package standin.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Billing {

	/**
	 * Receives the answer to a purchase.
	 */
	public interface PurchaseListener {
		void onPurchaseFinished(Purchase purchase);
	}

	private static boolean nextPurchasePaid = false;
	private static int orderCount = 0;

	private Billing() {
	}

	public static void purchase(Activity activity, final String productId, final PurchaseListener listener) {
		final Purchase purchase;
		if (nextPurchasePaid) {
			nextPurchasePaid = false;
			orderCount++;
			String orderId = "standin-order-" + orderCount;
			String receipt = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
					+ "\",\"purchaseState\":0}";
			purchase = new Purchase(productId, true, receipt, "standin-signature-" + orderId);
		} else {
			purchase = new Purchase(productId, false, null, null);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(purchase);
			}
		});
	}

	/** Test hook: the next purchase answers paid. The app never calls this. */
	public static void payNextPurchase() {
		nextPurchasePaid = true;
	}
}
