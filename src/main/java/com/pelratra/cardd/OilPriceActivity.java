/*
 * Shows oil prices in a grid from a JSON list passed in the intent, with the current city in the
 * title. When the user is not logged in, parseData copies the saved follow flags onto the list by
 * oil type. On back, the adapter's current list goes back to the caller as JSON with RESULT_OK, so
 * follow changes made in the grid reach the caller.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.cardd.adapter.OilPriceGridAdapter;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.model.Oil;

import java.util.ArrayList;
import java.util.List;

public class OilPriceActivity extends BaseActivity {

	TextView titleText;
	GridView gridView;
	
	List<Oil> datas ;
	OilPriceGridAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_price);
		
		datas = new ArrayList<Oil>();
		String json = getIntent().getStringExtra(AppConstant.Extra.OIL_LIST);
		try {
			// If parsing throws, datas keeps the empty list made above, so the grid opens empty.
			datas = new Gson().fromJson(json, new TypeToken<List<Oil>>(){}.getType());
			
			if(!isLogin()) {
				datas = parseData(datas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(AppConfig.getCurrCity() + "油价");
		
		findViewById(R.id.backButton).setOnClickListener(this);
		
		gridView = (GridView) findViewById(R.id.gridView_oil);
		mAdapter = new OilPriceGridAdapter(this, datas);
		gridView.setAdapter(mAdapter);
		
		DebugUtil.d("attOils:" + AppConfig.getAttOilTypes());
		
	}
	
	/**
	 * 根据本地保存的json，设置各油品的关注状态
	 */
	public static List<Oil> parseData(List<Oil> oils) {
		List<Oil> tempOils;
		try {
			tempOils = new Gson().fromJson(AppConfig.getOilsListJson(), new TypeToken<List<Oil>>(){}.getType());
			
			// Each oil is matched by type against every saved oil, so with duplicate saved types
			// the last match sets the flag. For example, with oils [A, B] and saved [B followed],
			// only B changes.
			for(int i=0; i<oils.size(); i++) {
				Oil oil = oils.get(i);
				for(Oil tempOil : tempOils) {
					if(oil.getOilType().equals(tempOil.getOilType())) {
						oil.setIsAtt(tempOil.getIsAtt());
						oils.set(i, oil);
					}
				}
			}
			
			return oils;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oils;
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The adapter's data is sent instead of datas, so flags changed while on this screen are
		// returned.
		String json = new Gson().toJson(mAdapter.getListData());
		DebugUtil.d("油价列表：" + json);
		intent.putExtra(AppConstant.Extra.OIL_LIST, json);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
