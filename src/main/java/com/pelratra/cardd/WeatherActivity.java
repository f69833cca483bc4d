/*
 * Shows a list of weather entries that arrive as a JSON string in the launching intent, under a
 * title made of the current city and a fixed suffix. Gson parses the string into Weather objects;
 * if parsing throws, weathers keeps its empty list and no rows are shown.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.cardd.adapter.WeatherAdapter;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.model.Weather;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气界面类
 */
public class WeatherActivity extends BaseActivity{
	TextView titleText;
	ListView listView;
	List<Weather> weathers = new ArrayList<Weather>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		String str=getIntent().getStringExtra(AppConstant.Extra.EXTRA_WEATHER_LIST);
		try {
			Gson gson=new Gson();
			// The TypeToken keeps the element type, so Gson builds Weather objects and not plain
			// maps.
			weathers=gson.fromJson(str, new TypeToken<List<Weather>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		titleText = (TextView) findViewById(R.id.titleText);
		// Back button clicks go to onClick, which only calls BaseActivity's handling.
		findViewById(R.id.backButton).setOnClickListener(this);
		titleText.setText(AppConfig.getCurrCity()+"天气");
		listView=(ListView) findViewById(R.id.listView1);
		listView.setAdapter(new WeatherAdapter(this, weathers));
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	
	
}
