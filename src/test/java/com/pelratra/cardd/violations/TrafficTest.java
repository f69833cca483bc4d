/*
 * Exercises the nearby-spots screen. It takes the device's location fix, lists violation ("违章") or
 * ticket ("贴条") spots around it, narrows them with drop-down filters and can switch to a map. The
 * @Before grants both location permissions and sets the fix before each screen starts. rows()
 * counts fr_list entries, and pick() opens a filter header's popup and clicks the entry whose text
 * matches. The tests check that the distance filter narrows the list and that taps on map markers
 * open detail popups with their counts. They also check that a fix with no named city still yields
 * rows.
 */
package com.pelratra.cardd.violations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.R;
import com.pelratra.cardd.ViolationTrafficActivity;
import com.pelratra.cardd.view.MySwitch;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Violation and ticket spots near the device's fix: list, drop-down filters, map. */
public class TrafficTest extends AppTest {

	/** The device stands at 太原街与中华路 in 沈阳. */
	@Before
	public void fixInShenyang() {
		// The fix can only be read with these permissions, so they are granted before the fix is
		// set.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		fixAt(41.7968, 123.3932);
	}

	static int rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.fr_list);
		// The adapter is null until the first load, so this counts 0 instead of throwing while
		// waitFor polls.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Picks an entry of the drop-down a filter header opened. */
	static void pick(Activity screen, int header, String entry) {
		pick(screen.getWindow().getDecorView(), header, entry);
	}

	/**
	 * Takes any root view, so the activity overload just passes its decor view.
	 */
	static void pick(View root, int header, String entry) {
		root.findViewById(header).performClick();
		// Idling lets the header's click show its popup before the latest popup is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.listView_select);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Each row is built by getView and matched on its pop_item text; the click goes to
			// that built row.
			View row = items.getAdapter().getView(i, null, items);
			if (text(row, R.id.pop_item).equals(entry)) {
				row.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing entry fails the test instead of leaving the filter unchanged.
		throw new AssertionError("no entry " + entry);
	}

	@Test
	public void violationSpotsNearTheFixNarrowByDistanceAndShowOnTheMap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolationTrafficActivity.class);
		intent.putExtra("index", "违章");
		ViolationTrafficActivity screen = start(ViolationTrafficActivity.class, intent);
		// Three violation spots are listed at the default range, and the 1 km filter narrows them
		// to one, whose label then shows in the tv01 header.
		waitFor(() -> rows(screen) == 3);
		pick(screen, R.id.rl_near, "附近1KM");
		waitFor(() -> rows(screen) == 1);
		assertEquals("附近1KM", text(screen.getWindow().getDecorView(), R.id.tv01));
		((MySwitch) screen.findViewById(R.id.myswitch)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The switch swaps the list for the map, so include_map must now be visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.include_map).getVisibility());
		// the spot and the device itself
		List<Marker> markers = ((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers();
		assertEquals(2, markers.size());
		// Marker order is not fixed, so the spot is found by its title and the other marker is the
		// device's.
		Marker spot = "太原街与中华路交叉口".equals(markers.get(0).getTitle()) ? markers.get(0) : markers.get(1);
		screen.onMarkerClick(spot == markers.get(0) ? markers.get(1) : markers.get(0)); // the device's own marker opens nothing
		screen.onMarkerClick(spot); // the map reports the tap
		// The spot's popup is built asynchronously, so the test waits until the latest popup holds
		// a pop_list.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list) != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("太原街与中华路交叉口", text(popup.getContentView(), R.id.tv_title));
		ListView actions = (ListView) popup.getContentView().findViewById(R.id.pop_list);
		assertEquals(3, actions.getAdapter().getCount());
	}

	@Test
	public void ticketSpotsWithinAKilometreShowTheirCountInTheBottomPopup() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolationTrafficActivity.class);
		intent.putExtra("index", "贴条");
		ViolationTrafficActivity screen = start(ViolationTrafficActivity.class, intent);
		waitFor(() -> rows(screen) == 2);
		ListView list = (ListView) screen.findViewById(R.id.fr_list);
		// The first row is the spot named 太原街北二马路, which fixes the list's order for this fix.
		assertEquals("太原街北二马路", text(list.getAdapter().getView(0, null, list), R.id.tv_content));
		((MySwitch) screen.findViewById(R.id.myswitch)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the camera fits both spots listed
		Marker shown = null;
		int spots = 0;
		for (Marker m : ((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers())
			if (m.getTitle() != null) {
				spots++;
				if (m.getTitle().equals("太原街万达广场南侧"))
					shown = m;
			}
		assertEquals(2, spots);
		screen.onMarkerClick(shown);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("太原街万达广场南侧", text(popup.getContentView(), R.id.tv_title));
		// tv_fk shows the spot's head count with the 人 suffix.
		assertEquals("2人", text(popup.getContentView(), R.id.tv_fk));
	}

	@Test
	public void aFixWithNoCityStillSearches() {
		// This fix is more than 30 km from any named place, so the location carries no city, yet
		// the search must still return rows.
		fixAt(40.0, 100.0); // no place named within 30 km
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolationTrafficActivity.class);
		intent.putExtra("index", "违章");
		ViolationTrafficActivity screen = start(ViolationTrafficActivity.class, intent);
		waitFor(() -> rows(screen) > 0);
	}
}
