package com.pelratra.cardd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (README "Start"): runs the app as its host does, against the server stand-in,
 * from the manifest's launcher through the screens it opens, and writes a PNG of each to
 * target/screens/. Named so that the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Set before anything runs so the app's requests go to the server started here.
		System.setProperty("cardd.server", StubServer.start());
		Application app = RuntimeEnvironment.getApplication();
		// the device's last location fix, which the location SDK reports to the splash screen
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.80);
		fix.setLongitude(123.43);
		// Stamped with the current time so the fix is recent.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(intent, "1-splash");
		screen = open(next(), "2-guidance");
		// the user swipes to the last guide page and taps its start button
		((ViewPager) ((ViewGroup) screen.findViewById(R.id.abSlidingPlayView)).getChildAt(0)).setCurrentItem(2);
		// Lets the page change settle before the tap.
		run(500);
		screen.findViewById(R.id.button_start).performClick();
		screen = open(next(), "3-main");
		// Taps at most three times, and stops as soon as the main guide's button is gone.
		for (int i = 0; i < 3 && screen.findViewById(R.id.button_ok) != null; i++)
			screen.findViewById(R.id.button_ok).performClick();
		// Gives the home page time to load from the server before the last shot.
		run(3000);
		shot(screen, "4-main-home");
	}

	private static Activity open(Intent intent, String name) throws Exception {
		// Builds whatever screen the intent names, as the launcher would.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		run(500);
		shot(screen, name);
		return screen;
	}

	/** Runs the app until it opens its next screen (the server answers on another thread). */
	private static Intent next() throws InterruptedException {
		// Waits at most 200 run(100) calls, about 20 s of looper time.
		for (int i = 0; i < 200; i++) {
			// The application's shadow sees starts from every activity, so no screen has to be
			// passed in.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null)
				return intent;
			run(100);
		}
		throw new AssertionError("no next screen");
	}

	/** Lets ms of app time pass, letting the server's replies in as they come. */
	private static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	private static void shot(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		// createBitmap throws on zero width or height, so the root must already be laid out;
		// setup() does that.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
