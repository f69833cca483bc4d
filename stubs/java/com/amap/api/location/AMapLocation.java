// Stand-in for the AMap location SDK (com.amap.api.location, old LocationManagerProxy API): not served by any registry in the API the code calls.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix with the place it lies in. The city is what the device's geocoder names for the fix, else
 * the city of the nearest place in the POI stand-in's data within 30 km, null when neither names
 * one; the city code is that place's, null when no place is that near.
 */
public class AMapLocation extends Location {
	private final String city;
	private final String cityCode;

	AMapLocation(Location location, String city, String cityCode) {
		super(location);
		this.city = city;
		this.cityCode = cityCode;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
