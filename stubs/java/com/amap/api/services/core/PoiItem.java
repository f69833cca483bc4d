// Stand-in for the AMap search SDK (com.amap.api.services): not served by any registry in the API the code calls.
package com.amap.api.services.core;

/** A place found by a POI search: its name (title), address (snippet) and point. */
public class PoiItem {
	private final String poiId;
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private int distance = -1;

	public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
		this.poiId = poiId;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** Metres from the centre of the search bound, -1 when the search had no bound. */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		return title + "(" + poiId + ")";
	}
}
