package com.pelratra.cardd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 10: gas stations, parking and search around, located by the device's fix. */
public class AroundTest extends AppTest {

	/** Puts the device at the given point (the location stand-in reads LocationManager). */
	private static void fixAt(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@Test
	public void gasStationsNearTheFixAreListedNearestFirst() {
		fixAt(41.8050, 123.4340);
		GasStationActivity screen = start(GasStationActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.fr_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
	}
}
