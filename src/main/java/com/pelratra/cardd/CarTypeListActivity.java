/*
 * Shows car types through CarTypeListAdapter, using five fixed entries built when the activity
 * starts.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelratra.cardd.adapter.CarTypeListAdapter;
import com.pelratra.cardd.model.CarType;

import java.util.ArrayList;
import java.util.List;

public class CarTypeListActivity extends BaseActivity {
	
	ImageButton ib_back;
	ListView lv_carType;
	
	CarTypeListAdapter adapter;
	
	List<CarType> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartype_list);
		
		initView();
		
	}
	
	private void initView(){
		ib_back = (ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);
		lv_carType = (ListView) findViewById(R.id.listView_cartype);
		
		dataList = new ArrayList<CarType>();
		// i runs from 0 to 4, giving the numbers 3 to 7; for example, i=0 gives 宝马3系.
		for(int i = 0; i< 5; i++){
			CarType carType = new CarType();
			carType.setName("宝马"+(i+3)+"系");
			dataList.add(carType);
		}
		
		adapter = new CarTypeListAdapter(this, dataList);
		lv_carType.setAdapter(adapter);
		
	}
}
