package com.pelratra.cardd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.model.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Base of the job tests: the app runs against the server stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void pointAppAtServer() {
		System.setProperty("cardd.server", StubServer.start());
		StubServer.reset();
	}

	/** Runs the main looper until the condition holds (the server answers on another thread). */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Puts the device at the given point (the location stand-in reads LocationManager). */
	protected static void fixAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, null);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Closes the screens a test left open, so that their timers end with the test. */
	@After
	public void closeScreens() {
		for (ActivityController<?> controller : started) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed by the app
			}
		}
		started.clear();
	}

	/** The screen finished, then paused, stopped and destroyed, as Android ends it. */
	protected static void finish(Activity screen) {
		screen.finish();
		for (ActivityController<?> controller : started)
			if (controller.get() == screen)
				controller.pause().stop().destroy();
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The next screen the activity started, or null. */
	protected static Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Posts one request straight to the server stand-in and returns its body. */
	protected static JsonObject post(String transcode, Object body) {
		try {
			JsonObject packet = new JsonObject();
			JsonObject head = new JsonObject();
			head.addProperty("transcode", transcode);
			packet.add("head", head);
			packet.add("body", new Gson().toJsonTree(body));
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start()).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(packet.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				JsonObject resp = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
				return resp.getAsJsonObject("body");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A user registered on the server and logged in the way the app does after its log-in screen. */
	protected static UserInfo loggedInUser(String phone, String password) {
		JsonObject phoneBody = new JsonObject();
		phoneBody.addProperty("phoneNum", phone);
		post("yz0001", phoneBody);
		JsonObject register = new JsonObject();
		register.addProperty("phoneNum", phone);
		register.addProperty("pwd", com.pelratra.android.util.Md5.MD5(password));
		register.addProperty("userName", "");
		register.addProperty("veriCode", StubServer.lastCode(phone));
		UserInfo user = new Gson().fromJson(post("yh0001", register), UserInfo.class);
		AppContext.getContext().loginSuc(user);
		shadowOf(Looper.getMainLooper()).idle();
		return user;
	}
}
