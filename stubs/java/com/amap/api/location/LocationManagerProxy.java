// Stand-in for the AMap location SDK (com.amap.api.location, old LocationManagerProxy API): not served by any registry in the API the code calls.
package com.amap.api.location;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.poisearch.PoiSearch;

/**
 * Location through the device's LocationManager. A request first reports, on the main thread,
 * the newest fix that the GPS and network providers hold, then each new fix those providers
 * report. A minTime below 0 asks for a single fix: when the providers hold none, it is answered,
 * like the SDK, with a failed fix (no place, an empty city); a request for updates waits for a fix.
 */
public class LocationManagerProxy {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * @param provider the location source; every source is served by the device's providers
	 * @param minTime least time between fixes in ms, below 0 for a single fix
	 * @param minDistance least distance between fixes in metres
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		final Request request = new Request(listener, minTime < 0);
		requests.put(listener, request);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Location last = lastKnownLocation();
				if (last != null) {
					request.deliver(last);
				} else if (request.once) {
					request.fail();
				}
			}
		});
		// The provider argument is never read here; both device providers are asked. The SDK
		// locates only with the source named.
		for (String p : PROVIDERS) {
			try {
				locationManager.requestLocationUpdates(p, Math.max(minTime, 0), minDistance, request,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				// no permission: this provider reports nothing
			} catch (IllegalArgumentException e) {
				// no such provider on this device
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Request request = requests.remove(listener);
		if (request != null) {
			request.active = false;
			locationManager.removeUpdates(request);
		}
	}

	/** Stops every request of this proxy. */
	public void destroy() {
		for (Request request : requests.values()) {
			request.active = false;
			locationManager.removeUpdates(request);
		}
		requests.clear();
	}

	/** Old spelling of destroy(). */
	public void destory() {
		destroy();
	}

	private Location lastKnownLocation() {
		Location best = null;
		for (String p : PROVIDERS) {
			try {
				Location l = locationManager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		return best;
	}

	private AMapLocation toAMapLocation(Location location) {
		String city = null;
		if (Geocoder.isPresent()) {
			try {
				@SuppressWarnings("deprecation")
				List<Address> addresses = new Geocoder(context, Locale.CHINA)
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				// no geocoder service answered
			} catch (IllegalArgumentException e) {
			}
		}
		String[] near = PoiSearch.cityNear(location.getLatitude(), location.getLongitude(), 30000);
		if (city == null && near != null) {
			city = near[0];
		}
		return new AMapLocation(location, city, near == null ? null : near[1]);
	}

	private class Request implements LocationListener {
		final AMapLocationListener listener;
		final boolean once;
		boolean active = true;

		Request(AMapLocationListener listener, boolean once) {
			this.listener = listener;
			this.once = once;
		}

		void deliver(Location location) {
			if (!active) {
				return;
			}
			if (once) {
				removeUpdates(listener);
			}
			listener.onLocationChanged(toAMapLocation(location));
		}

		void fail() {
			if (active) {
				removeUpdates(listener);
				listener.onLocationChanged(new AMapLocation(new Location("lbs"), "", null));
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	}
}
