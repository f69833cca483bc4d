// Stand-in for the AMap search SDK (com.amap.api.services): not served by any registry in the API the code calls.
package com.amap.api.services.geocoder;

/** Geocoding between addresses and points; the app only declares a field of this type. */
public class GeocodeSearch {
}
