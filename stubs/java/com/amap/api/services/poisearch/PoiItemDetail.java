// Stand-in for the AMap search SDK (com.amap.api.services): not served by any registry in the API the code calls.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/** A POI with its details, as a detail search reports it. */
public class PoiItemDetail extends PoiItem {

	public PoiItemDetail(String poiId, LatLonPoint point, String title, String snippet) {
		super(poiId, point, title, snippet);
	}
}
