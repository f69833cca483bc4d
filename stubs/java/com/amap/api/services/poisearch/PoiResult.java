// Stand-in for the AMap search SDK (com.amap.api.services): not served by any registry in the API the code calls.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import com.amap.api.services.core.PoiItem;

/** One page of a POI search's results, with the query that asked for it. */
public class PoiResult {
	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
		this.query = query;
		this.pois = pois;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
