package com.tormemex.blackjack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.controllers.SFSController;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.fragment.LobbyFragment;
import com.tormemex.blackjack.popups.ConnectionLostPopup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import standin.server.GameServer;

/**
 * Test helper: starts the stand-in server where the app's settings point, launches the app as
 * the manifest declares it, follows the activities it starts, moves Robolectric's clock, and finds
 * and clicks the app's own views.
 */
public class AppRunner {

	public GameServer server;
	/**
	 * The activity the helpers act on; followStartedActivity moves it on, and tests set it back
	 * themselves.
	 */
	public Activity current;
	/** The controller of each activity this runner built, to move it through pause, stop and restart. */
	public final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	public AppRunner() {
		// Robolectric's default choreographer moves the clock 15 ms at each vsync request; an
		// animated view asks for one each frame, and NineOldAndroids then posts its next 10 ms
		// frame as already due, so one idleFor ran a whole animation. Paused, vsyncs wait for the clock.
		ShadowChoreographer.setPaused(true);
		// An animation still running when an earlier test ended stays in NineOldAndroids' static
		// list while its next frame was dropped with the looper; a new start then finds the list
		// busy and schedules no frames, so no animation would run in this test.
		ValueAnimator.clearAllAnimations();
		Application app = RuntimeEnvironment.getApplication();
		server = GameServer.start(app.getString(R.string.server_host),
				app.getResources().getInteger(R.integer.server_port));
	}

	/** Leaves no server, client or connection behind for the next test. */
	public void close() {
		SFSController.removeInstanceFromMemory();
		GameServer.stopAll();
	}

	/** Starts the manifest's launcher activity and follows it until the game's hub shows. */
	public GamePlayActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		current = startActivity(intent);
		// At most 1000 rounds, about ten seconds of real time; if the hub never starts, the cast
		// below throws.
		for (int i = 0; i < 1000 && !(current instanceof GamePlayActivity); i++) {
			// The splash waits for push registration on a background thread.
			Thread.sleep(10);
			// Sleeping gives the background thread real time; advancing runs the result it posted.
			advance(20);
			followStartedActivity();
		}
		advance(2000);
		return (GamePlayActivity) current;
	}

	private Activity startActivity(Intent intent) throws Exception {
		// The class comes from the intent's component, so any activity the app starts can be
		// built; setup takes it through resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Builds the activity that the current one started last, if any, and makes it current. */
	public Activity followStartedActivity() throws Exception {
		// Taking the next started intent also removes it. An intent with no component is dropped,
		// and the earlier activity is neither paused nor stopped here.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			current = startActivity(next);
		}
		return current;
	}

	/** From the login screen: a guest's login; returns once the lobby has settled. */
	public void loginAsGuest() {
		click(2);
		if (!waitFor(3000, new Condition() {
			public boolean holds() {
				// A connection-lost popup means the login didn't settle, even with the lobby
				// shown.
				return screen() instanceof LobbyFragment && screen().getView() != null
						&& dialog(ConnectionLostPopup.class) == null;
			}
		})) {
			throw new AssertionError("lobby shows");
		}
		advance(2000);
	}

	/** From the login screen: a guest's login, then Play Now; returns the table once it is set up. */
	public GameBoardFragment playNow() {
		loginAsGuest();
		click(LobbyFragment.ID_IV_PLAY);
		// The result is not checked: if time runs out, the cast below may fail or the table may
		// not be set up.
		waitFor(3000, new Condition() {
			public boolean holds() {
				return screen() instanceof GameBoardFragment && ((GameBoardFragment) screen()).chatData != null;
			}
		});
		return (GameBoardFragment) screen();
	}

	/**
	 * Another player: a second client of the stand-in server, logged in as the guest of this
	 * device id and joined to the table through the lobby's ext.joinTable.
	 */
	public SmartFox otherPlayer(String deviceId, String tableName) {
		SmartFox other = new SmartFox(false);
		Application app = RuntimeEnvironment.getApplication();
		other.connect(app.getString(R.string.server_host), app.getResources().getInteger(R.integer.server_port));
		advance(50);
		ISFSObject login = new SFSObject();
		login.putUtfString("t", "greq");
		login.putUtfString("did", deviceId);
		// Empty user name and password: the guest login is carried by "t" greq and the device id.
		other.send(new LoginRequest("", "", "gZone", login));
		advance(50);
		ISFSObject join = new SFSObject();
		join.putUtfString("ext.tableName", tableName);
		join.putBool("ext.asSpec", false);
		send(other, "ext.lobby", "ext.joinTable", join);
		// No answer is checked; each step just gets some clock before the next.
		advance(100);
		return other;
	}

	/** A request of another player's client: group ext.game, ext.lobby, ... */
	public void send(SmartFox client, String group, String cmdType, ISFSObject params) {
		params.putUtfString("ext.cmdType", cmdType);
		client.send(new ExtensionRequest(group, params));
	}

	/** Moves the clock on by ms, running what falls due on the main looper. */
	public void advance(long ms) {
		// Runs in 50 ms slices, so ms is rounded up to a multiple of 50: 20 runs 50 ms and 0 runs
		// nothing.
		for (long done = 0; done < ms; done += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Moves the clock on until the condition holds, for at most ms. */
	public boolean waitFor(long ms, Condition condition) {
		// Checked before each slice and once at the end: true at once moves no clock, and 3000
		// moves it 3050 ms at most.
		for (long done = 0; done <= ms; done += 50) {
			if (condition.holds()) {
				return true;
			}
			advance(50);
		}
		return condition.holds();
	}

	public interface Condition {
		boolean holds();
	}

	public GamePlayActivity hub() {
		return (GamePlayActivity) current;
	}

	/** The fragment in the hub's container (id 1). */
	public Fragment screen() {
		return hub().getSupportFragmentManager().findFragmentById(1);
	}

	/** The shown dialog fragment of the given class, or null. */
	public <T extends DialogFragment> T dialog(Class<T> type) {
		return dialog((FragmentActivity) current, type);
	}

	public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				// Dismissed dialogs fail isAdded or have no view; null list entries fail
				// isInstance.
				if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
					return type.cast(fragment);
				}
			}
		}
		return null;
	}

	/** The view with this id on the current screen. */
	public View view(int id) {
		return screen().getView().findViewById(id);
	}

	public boolean shown(int id) {
		return view(id).isShown();
	}

	public String text(int id) {
		return textOf(screen().getView(), id);
	}

	/** The name of the drawable resource the image view with this id on the current screen shows. */
	public String image(int id) {
		return imageOf(screen().getView(), id);
	}

	public void waitShown(final int id, long ms) {
		if (!waitFor(ms, new Condition() {
			public boolean holds() {
				return shown(id);
			}
		})) {
			throw new AssertionError("view " + id + " shows");
		}
	}

	/** Clicks the view with this id on the current screen and lets the app answer. */
	public void click(int id) {
		click(screen().getView().findViewById(id));
	}

	public void click(View view) {
		// Turns a missing view into a clear failure rather than a NullPointerException.
		if (view == null) {
			throw new AssertionError("no such view");
		}
		view.performClick();
		// Each click gets 300 ms of clock for the app to answer.
		advance(300);
	}

	/** The texts of the shown TextViews below root, in tree order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so its children are not visited.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/** The resource name of the image an ImageView shows, as the app set it, or null. */
	public static String imageOf(View root, int id) {
		android.graphics.drawable.Drawable image = ((android.widget.ImageView) root.findViewById(id)).getDrawable();
		// Zero when the drawable was not created from a resource, which gives null.
		int res = image == null ? 0 : shadowOf(image).getCreatedFromResId();
		return res == 0 ? null : root.getResources().getResourceEntryName(res);
	}

	public static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Real time, for work on other threads (a java.util.Timer, push registration). */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A field the test must read or reset: owner null for a static one. */
	public static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		// Lets private fields be read; field and setStatic break if the named field is renamed.
		field.setAccessible(true);
		return field.get(owner);
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
