/*
 * Push stand-in: a small working replacement for a push service's device registration, written for
 * this project from its one caller (com.tormemex.gcm.GCMRegisteration), not any vendor's code.
 *
 * register(context) stands for the blocking registration call of a push service: it must run off
 * the main thread and answers a registration id, or throws IOException when the service is not
 * available. The id is made up on the device ("standin-push-" and a random UUID); no message is ever
 * delivered.
 *
 * Test hook: setAvailable(false) makes the next registrations fail (the default is available).
 * Nothing in the app calls it.
 */
package standin.push;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class PushRegistration {

	private static boolean available = true;

	private PushRegistration() {
	}

	/** Blocking: call it off the main thread. */
	public static String register(Context context) throws IOException {
		if (!available) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return "standin-push-" + UUID.randomUUID().toString();
	}

	/** Test hook: false makes register throw IOException until set back to true. */
	public static void setAvailable(boolean isAvailable) {
		available = isAvailable;
	}
}
