package com.pelratra.cardd.violations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.pelratra.cardd.AppTest;
import com.pelratra.cardd.OrderListFragment;
import com.pelratra.cardd.OrderMapFragment;
import com.pelratra.cardd.R;
import com.pelratra.cardd.SearchDownActivity;
import com.pelratra.cardd.ThenMapActivity;
import com.pelratra.cardd.TrafficOrderActivity2;
import com.pelratra.cardd.ViolationMapFragment;
import com.pelratra.cardd.WZListFragment;
import com.pelratra.cardd.global.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The list and map fragments of violation and ticket spots (no screen of the app hosts them yet:
 * they are put where the traffic screen they belong to keeps its list), the spot map and the
 * download QR code.
 */
public class SpotFragmentsTest extends AppTest {

	static <F extends Fragment> F host(TrafficOrderActivity2 screen, F fragment) {
		screen.getSupportFragmentManager().beginTransaction().add(R.id.include_list, fragment).commit();
		screen.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		return fragment;
	}

	static int rows(Fragment f) {
		ListView list = (ListView) f.getView().findViewById(R.id.fr_list);
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void ticketListFiltersAndARowOpensItsSpotOnTheMap() {
		TrafficOrderActivity2 screen = start(TrafficOrderActivity2.class);
		OrderListFragment tickets = host(screen, new OrderListFragment());
		waitFor(() -> rows(tickets) > 0);
		TrafficTest.pick(tickets.getView(), R.id.rl_addr, "发展一路");
		assertEquals("发展一路", text(tickets.getView(), R.id.tv02));
		ListView list = (ListView) tickets.getView().findViewById(R.id.fr_list);
		list.performItemClick(null, 0, 0);
		Intent spot = next(screen);
		assertEquals(2, spot.getIntExtra("park", 0));
		ThenMapActivity map = start(ThenMapActivity.class, spot);
		Marker marker = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
		assertEquals(spot.getStringExtra("title"), marker.getTitle());
		click(map, R.id.backButton);
		assertTrue(map.isFinishing());
	}

	@Test
	public void violationListLoadsOnATimeOfDay() {
		TrafficOrderActivity2 screen = start(TrafficOrderActivity2.class);
		WZListFragment spots = host(screen, new WZListFragment());
		TrafficTest.pick(spots.getView(), R.id.rl_time, "9:00~12:00");
		waitFor(() -> rows(spots) > 0);
		ListView list = (ListView) spots.getView().findViewById(R.id.fr_list);
		list.performItemClick(null, 0, 0);
		assertEquals(1, next(screen).getIntExtra("park", 0));
	}

	@Test
	public void aTappedMarkerOpensTheBottomPopup() {
		TrafficOrderActivity2 screen = start(TrafficOrderActivity2.class);
		for (Fragment f : new Fragment[] { new ViolationMapFragment(), new OrderMapFragment() }) {
			host(screen, f);
			MapView view = (MapView) f.getView().findViewById(R.id.map);
			// getMapScreenMarkers() lists none of these fragments' markers under Robolectric: the
			// tap is reported for a marker at the place of one the fragment put
			Marker marker = view.getMap().addMarker(new MarkerOptions().position(new LatLng(41.815698, 123.431475)));
			((com.amap.api.maps2d.AMap.OnMarkerClickListener) f).onMarkerClick(marker);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			assertNotNull(popup.getContentView().findViewById(R.id.pop_list));
			popup.dismiss();
		}
	}

	@Test
	public void theDownloadScreenDrawsTheLinkAsAQrCode() {
		SearchDownActivity screen = start(SearchDownActivity.class);
		waitFor(() -> !AppConfig.getString(screen, "sp_download_url", "").isEmpty());
		assertTrue(AppConfig.getString(screen, "sp_download_url", "").endsWith("/cdd/app.apk"));
		assertTrue(((ImageView) screen.findViewById(R.id.imageView_qrcode)).getDrawable() instanceof BitmapDrawable);
	}
}
