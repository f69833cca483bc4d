/*
 * Lets the user set the current city either by tapping a city in a list or by locating the device.
 * The cityName and cityCode arrays are read in parallel, so entry i of one belongs with entry i of
 * the other. Both paths end in selectCity, which writes the pair to AppConfig and finishes with
 * RESULT_OK. A header row above the list shows the stored city and holds the locate button.
 */
package com.pelratra.cardd;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.global.AppConfig;

/**
 * 选择当前城市：列表选城市或点定位按钮，把城市名和区号存入 AppConfig 后返回 RESULT_OK。
 */
public class LocationActivity extends BaseActivity implements AMapLocationListener {
	private String[] cityNames, cityCodes;
	private TextView currCityText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		findViewById(R.id.backButton).setOnClickListener(this);
		cityNames = getResources().getStringArray(R.array.cityName);
		cityCodes = getResources().getStringArray(R.array.cityCode);

		View header = getLayoutInflater().inflate(R.layout.header_activity_location, null);
		currCityText = (TextView) header.findViewById(R.id.currCityText);
		currCityText.setText(AppConfig.getCurrCity());
		header.findViewById(R.id.locButton).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView1);
		// Added as not selectable, so it does not act as a clickable item, but it still takes
		// position 0.
		listView.addHeaderView(header, null, false);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_city_list, R.id.cityText, cityNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0项是头部视图
				int index = position - 1;
				// For example, tapping the first city gives position 1 and index 0, which reads
				// the matching name and code.
				selectCity(cityNames[index], cityCodes[index]);
			}
		});
	}

	private void selectCity(String city, String code) {
		AppConfig.setCurrCity(city);
		AppConfig.setCurrCityCode(code);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every click; only the locate button is handled here.
		super.onClick(v);
		if (v.getId() == R.id.locButton) {
			currCityText.setText("正在定位...");
			// Passes this activity as the listener, so the result is expected in onLocationChanged
			// below.
			requestLocation(this);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// The city name must have at least two characters so that dropping the last one leaves
		// something; for example, 北京市 becomes 北京.
		if (aMapLocation != null && aMapLocation.getCity() != null && aMapLocation.getCity().length() > 1) {
			// 与首页定位一致：去掉末尾的"市"
			String city = aMapLocation.getCity();
			selectCity(city.substring(0, city.length() - 1), aMapLocation.getCityCode());
		} else {
			// On failure the label goes back to the stored city, replacing the locating text.
			currCityText.setText(AppConfig.getCurrCity());
			ToastUtil.showToast(this, "定位失败");
		}
	}

	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
