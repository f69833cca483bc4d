// Stand-in for the AMap location SDK (com.amap.api.location, old LocationManagerProxy API): not served by any registry in the API the code calls.
package com.amap.api.location;

import android.location.LocationListener;

/** Told each fix the location service reports. */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
