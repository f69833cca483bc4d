// Stand-in for the AMap search SDK (com.amap.api.services): not served by any registry in the API the code calls.
package com.amap.api.services.poisearch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * POI search over the places in pois.json beside this class. A place matches when its name,
 * type or address holds the query's keyword and its type or name holds one of the query's
 * categories (separated by "|"); an empty keyword or category matches all. With a bound, only
 * places within its radius of its centre are kept, each with its distance, nearest first when
 * the bound asks for it, and the city is not looked at; without one, the city must match.
 * Results come in pages of the query's page size, page 0 first, on the main thread. With no
 * network connected, the search fails with the SDK's code 27 (unknown host) and no result.
 */
public class PoiSearch {
	private static final double EARTH_RADIUS = 6371000;
	private static List<JSONObject> places;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/** Searches, then reports onPoiSearched(result, 0), or (null, 27) offline, on the main thread. */
	public void searchPOIAsyn() {
		final Query q = query;
		final SearchBound b = bound;
		// The search runs on the main thread here, reading the data file there; the AMap SDK
		// searches over the network on a worker thread and only reports back on the main one.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				boolean online = net != null && net.isConnected();
				PoiResult result = online ? search(q, b) : null;
				if (listener != null) {
					listener.onPoiSearched(result, online ? 0 : 27);
				}
			}
		});
	}

	private static PoiResult search(Query q, final SearchBound b) {
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (JSONObject p : loadPlaces()) {
			String name = p.optString("name");
			String type = p.optString("type");
			String address = p.optString("address");
			if (!isEmpty(q.query) && !(name.contains(q.query) || type.contains(q.query) || address.contains(q.query))) {
				continue;
			}
			if (!matchesCategory(q.ctgr, name, type)) {
				continue;
			}
			LatLonPoint point = new LatLonPoint(p.optDouble("lat"), p.optDouble("lng"));
			PoiItem item = new PoiItem(p.optString("id"), point, name, address);
			if (b != null) {
				int d = (int) Math.round(distance(b.center, point));
				if (d > b.radius) {
					continue;
				}
				item.setDistance(d);
			} else if (!isEmpty(q.city) && !p.optString("city").startsWith(q.city)
					&& !q.city.startsWith(p.optString("city"))) {
				continue;
			}
			found.add(item);
		}
		if (b != null && b.distanceSort) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem c) {
					return a.getDistance() - c.getDistance();
				}
			});
		}
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int from = q.pageNum * q.pageSize;
		for (int i = Math.max(from, 0); i < found.size() && i < from + q.pageSize; i++) {
			page.add(found.get(i));
		}
		return new PoiResult(q, page);
	}

	/**
	 * The stand-in's reverse geocoding, used by the location stand-in: the city and city code of
	 * the nearest place in the data file within radius metres of the point, or null.
	 */
	public static String[] cityNear(double lat, double lng, double radius) {
		LatLonPoint here = new LatLonPoint(lat, lng);
		String[] city = null;
		for (JSONObject p : loadPlaces()) {
			double d = distance(here, new LatLonPoint(p.optDouble("lat"), p.optDouble("lng")));
			if (d <= radius) {
				radius = d;
				city = new String[] { p.optString("city"), p.optString("citycode") };
			}
		}
		return city;
	}

	private static boolean matchesCategory(String ctgr, String name, String type) {
		if (isEmpty(ctgr)) {
			return true;
		}
		for (String c : ctgr.split("\\|")) {
			if (c.length() > 0 && (type.contains(c) || name.contains(c))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<JSONObject> loadPlaces() {
		if (places == null) {
			InputStream in = PoiSearch.class.getResourceAsStream("pois.json");
			if (in == null) {
				throw new IllegalStateException("pois.json is not on the class path");
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				JSONArray array = new JSONArray(out.toString("UTF-8"));
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getJSONObject(i));
				}
				places = list;
			} catch (IOException e) {
				throw new IllegalStateException("pois.json cannot be read", e);
			} catch (JSONException e) {
				throw new IllegalStateException("pois.json is not valid", e);
			}
		}
		return places;
	}

	/** What to search: keyword, categories and city, and which page of how many results. */
	public static class Query {
		private final String query;
		private final String ctgr;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.ctgr = ctgr;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	/** A circle to search in: centre, radius in metres, and whether to sort nearest first. */
	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radius = radiusInMeters;
			this.distanceSort = isDistanceSort;
		}
	}

	/** Told the results of a POI search, and of a POI detail search. */
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
