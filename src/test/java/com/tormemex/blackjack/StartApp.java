/*
 * Launches the app in a Robolectric landscape screen, lets it run three seconds of clock time,
 * then prints the current activity, the screen fragment and the visible texts. It also prints the
 * texts of each dialog fragment's window and saves a PNG of the activity's window to
 * target/start.png. AppRunner holds all the app state the test reads.
 */
package com.tormemex.blackjack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the stand-in server on this machine (the app's server setting), launches the
 * app as its manifest declares, lets it settle, prints what shows and saves target/start.png.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Set by the test and closed after it, so each run leaves the server and activities it started
	 * shut down.
	 */
	private AppRunner app;

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void start() throws Exception {
		app = new AppRunner();
		app.launch();
		// The three seconds of clock time let the launch sequence reach its first settled screen
		// before anything is read.
		app.advance(3000);

		System.out.println("Activity: " + app.current.getClass().getName());
		Fragment screen = app.screen();
		System.out.println("Screen:   " + (screen == null ? "none" : screen.getClass().getName()));
		View decor = app.current.getWindow().getDecorView();
		System.out.println("Texts:    " + AppRunner.texts(decor));
		// Read before drawing so the same fragment list supplies the popups whose texts are
		// printed below.
		List<Fragment> fragments = app.hub().getSupportFragmentManager().getFragments();
		// The bitmap is the decor view's own size and gets only that view tree, so popups in their
		// own dialog windows are printed as text but are not in the picture.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The support fragment manager can return null here when no fragment was added, hence the
		// guard.
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
					View dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
					System.out.println("Popup:    " + fragment.getClass().getName() + " " + AppRunner.texts(dialog));
				}
			}
		}
		// The path is relative, so the file lands under the working directory the build runs the
		// test from.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture:  " + png.getAbsolutePath());
	}
}
