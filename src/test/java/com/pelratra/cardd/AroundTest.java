package com.pelratra.cardd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: gas stations, parking and search around, located by the device's fix. */
public class AroundTest extends AppTest {

	/** Opens the radius popup and taps its row. */
	private static void pickRadius(Activity screen, int row) {
		// Opens the popup with a tap like a user would, then takes the newest popup window, so the
		// radius list must be the last popup the screen showed.
		click(screen, R.id.rl_near);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView rows = (ListView) pop.getContentView().findViewById(R.id.listView_select);
		// The popup's rows are laid out only when the main looper runs, so without this idle
		// getChildAt(row) may return null.
		shadowOf(Looper.getMainLooper()).idle();
		rows.getChildAt(row).performClick();
		// Lets the search that the pick triggers, and its result, run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(ListView list, int row) {
		return ((PoiItem) list.getAdapter().getItem(row)).getTitle();
	}

	/** Titles of the markers in the map's view (the user's own has none). */
	private static List<String> markers(Activity screen) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : ((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	/** A finger dragged down the map by dy pixels, half a second after the last search. */
	private static void drag(View map, int dy) {
		// This wait is 600 ms, a margin past the half second, in wall-clock time. An interrupt is
		// rethrown unchecked so callers need no throws clause.
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// All events share t as their down time. Moves come every 20 ms, and the up at t + 300
		// comes after the last move at t + 200.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// The drag has ten equal steps. For dy = 300 the finger passes y = 130, 160 … 400, and
			// for dy = -300 it passes 70, 40 … -200. i * dy is computed before the division, so a
			// dy that is not a multiple of 10 truncates.
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 160, 100 + i * dy / 10, 0));
		}
		// The up lands on the tenth move's point, so the gesture ends where the drag stopped.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 160, 100 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchAroundListsThenMapsTheStations() throws Exception {
		// The fix must be in place before the screen starts, because its first search is made
		// around it.
		fixAt(41.8050, 123.4340);
		SearchAroundActivity screen = start(SearchAroundActivity.class, new Intent().putExtra("index", "加油站"));
		ListView list = (ListView) screen.findViewById(R.id.fr_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Row 2 is the 2 km radius that the drag below relies on.
		pickRadius(screen, 2);
		waitFor(() -> list.getAdapter().getCount() == 2);

		// Tapping a row switches to the map, with that station's marker in view.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.include_map).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_dw).getVisibility());
		assertTrue(markers(screen).contains("中石油青年大街加油站"));
		// the tapped row's info window has the background the map SDK packs in its assets
		screen.getAssets().open("infowindow_bg2d.9.png").close();

		// dragging the map 2 km north searches there within the chosen 2 km; back on the list, its
		// station is listed
		drag(screen.findViewById(R.id.map), 300);
		click(screen, R.id.myswitch);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.include_list).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.include_map).getVisibility());
		// Only the station near the dragged centre is left in the list.
		assertEquals("中石化北站路加油站", title(list, 0));
		assertEquals(1, list.getAdapter().getCount());

		// on the map again, touched, then a picked radius: the result goes to the map and the wait ends
		click(screen, R.id.myswitch);
		drag(screen.findViewById(R.id.map), -300);
		pickRadius(screen, 1);
		assertTrue(markers(screen).contains("中石油青年大街加油站"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSearchWithoutNetworkSaysSoAndStopsWaiting() {
		fixAt(41.8050, 123.4340);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen has no connection to search with.
		shadowOf(cm).setActiveNetworkInfo(null);
		SearchAroundActivity screen = start(SearchAroundActivity.class, new Intent().putExtra("index", "停车场"));
		waitFor(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void locatingWithoutAFixOrFarFromAnyParkIsRefused() {
		// No fixAt here, so the screen has no fix to locate with.
		SearchAroundActivity screen = start(SearchAroundActivity.class, new Intent().putExtra("index", "停车场"));
		click(screen, R.id.myswitch);
		click(screen, R.id.btn_dw);
		assertEquals("定位失败,请检查网络或者重新定位", ShadowToast.getTextOfLatestToast());

		// a fix far from every car park: nothing found, said so, the list stays empty
		LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		Location nowhere = new Location(LocationManager.GPS_PROVIDER);
		nowhere.setLatitude(30.0);
		nowhere.setLongitude(100.0);
		shadowOf(lm).simulateLocation(nowhere);
		waitFor(() -> "抱歉,没有搜索到相关信息".equals(ShadowToast.getTextOfLatestToast()));
		// When nothing is found no adapter is ever set, so this is null rather than an empty
		// adapter.
		assertEquals(null, ((ListView) screen.findViewById(R.id.fr_list)).getAdapter());
	}
}
