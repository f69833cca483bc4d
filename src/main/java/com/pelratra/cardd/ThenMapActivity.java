/*
 * Full-screen map that centres on the coordinates passed in the Intent and drops one marker whose
 * icon is chosen by the "park" extra. onCreate reads the extras and attaches the MapView, then
 * init picks the icon and draws it. The lifecycle overrides forward each event to the MapView.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

public class ThenMapActivity extends BaseActivity {

	private MapView mapView;

	private AMap aMap;
	private double Lat, Lng;
	private LatLng point;
	private String title = "";
	
	/**
	 * Comes from the "park" extra and defaults to 0, which selects location_marker.
	 */
	private int index = 0;
	private int icon = 0;
	private ImageButton imageButton_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thenmap);
		// Defaults apply only when the extras are absent.
		Lat = getIntent().getDoubleExtra("lat", 41.805698);
		Lng = getIntent().getDoubleExtra("lng", 123.431475);
		title = getIntent().getStringExtra("title");
		// Values 0 to 4 choose a drawable. Value 5 uses the default red marker.
		index = getIntent().getIntExtra("park", index);
		point = new LatLng(Lat, Lng);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);
		init();
	}

	private void init() {
		// Only values 0 to 4 set the resource id, so for any other index it stays 0. For index 5
		// it is never read.
		switch (index) {
		case 0 : 
			icon = R.drawable.location_marker;
			break;
		case 1 :
			icon = R.drawable.ic_point;
			break;
		case 2 : 
			icon = R.drawable.ic_tiet;
			break;
		case 3 : 
			icon = R.drawable.ic_park;
			break;
		case 4 : 
			icon = R.drawable.icon_map_gas;
			break;
		}
		// The map is set up only on the first init call. The camera animates to zoom 16, tilt 0,
		// bearing 30.
		if (aMap == null) {
			aMap = mapView.getMap();
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, 16, 0, 30)), null);
			BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
			if (index == 5)
				icon = BitmapDescriptorFactory.defaultMarker(0.0f);
			else
				icon =  BitmapDescriptorFactory.fromResource(this.icon);
			// The 0.5/0.5 anchor centres the icon on the point, not its bottom edge.
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).title(title).position(point)
					.icon(icon));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backButton :
			finish();
			break;
		default : 
			break;
		}
	}
	
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// The animation runs for 1000 ms.
		aMap.animateCamera(update, 1000, callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

}
