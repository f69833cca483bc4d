/*
 * Lets the user pick a car brand and returns its name as the "result" extra with RESULT_OK. Names
 * from a string array resource become CarBrand objects, each grouped by the first letter of its
 * CharacterParser.getSelling text, and are sorted. They are then listed below a header of six
 * shortcut brand images. Tapping a list row or a shortcut image finishes the activity with that
 * name.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelratra.cardd.adapter.CarBrandListAdapter;
import com.pelratra.cardd.model.CarBrand;
import com.pelratra.cardd.util.CharacterParser;
import com.pelratra.cardd.view.LetterFilterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarbrandListActivity extends BaseActivity {

	private List<CarBrand> list = null;
	private ListView mListView = null;
	private CarBrandListAdapter mBrandListAdapter = null;
	ImageButton ib_back;
	ImageView iv_aston,iv_porsche,iv_bmw,iv_lambo,iv_honda,iv_ferrari;
	/**
	 * The sorted brands. Because list copies them in the same order, adapter rows map to indexes
	 * here.
	 */
	List<CarBrand> newList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carbrand_list);
        
        ib_back = (ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);
		
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_carbrand_headview, null);
        
        mListView = (ListView) findViewById(R.id.listView);
        // The header takes list position 0, so every brand row is shifted by one.
        mListView.addHeaderView(headerView);
        
        iv_ferrari=(ImageView) headerView.findViewById(R.id.ferrari);
        iv_honda=(ImageView) headerView.findViewById(R.id.honda);
        iv_lambo=(ImageView) headerView.findViewById(R.id.lambo);
        iv_aston=(ImageView) headerView.findViewById(R.id.aston);
        iv_bmw=(ImageView) headerView.findViewById(R.id.bmw);
        iv_porsche=(ImageView) headerView.findViewById(R.id.porsche);
        
        iv_ferrari.setOnClickListener(this);
        iv_honda.setOnClickListener(this);
        iv_lambo.setOnClickListener(this);
        iv_aston.setOnClickListener(this);
        iv_bmw.setOnClickListener(this);
        iv_porsche.setOnClickListener(this);
        
        LetterFilterListView letterView = (LetterFilterListView) findViewById(R.id.letterView);

        list = new ArrayList<CarBrand>();
        
        newList = filledData(getResources().getStringArray(R.array.carlist));

        // list gets the same elements in the same order as newList, which keeps
        // newList.get(position-1) in step with the adapter.
        list.addAll(newList);
        mBrandListAdapter = new CarBrandListAdapter(this, list);
        mListView.setAdapter(mBrandListAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 第0项是头部视图
				if (position >0) {
					Intent intent = new Intent();
					// Position 1 is the first brand, newList.get(0).
					intent.putExtra("result", newList.get(position-1).getName());
					setResult(RESULT_OK, intent);
			        finish();
				}
			}
		});
    }

	/**
	 * Common exit for the shortcut images: returns the given name just as a list row does.
	 */
	void chooseBrandImage(String brandName){
		Intent intent = new Intent();
		intent.putExtra("result", brandName);
		setResult(RESULT_OK, intent);
        finish();
	}
	
	@Override
	public void onClick(View v){
		// super.onClick runs for every click before the switch. Only the six header image ids map
		// to fixed names, and any other id falls through to default.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ferrari:
				chooseBrandImage("法拉利");
				break;
			case R.id.honda:
				chooseBrandImage("本田");
				break;	
			case R.id.lambo:
				chooseBrandImage("兰博基尼");
				break;
			case R.id.aston:
				chooseBrandImage("阿斯顿马丁");
				break;
			case R.id.bmw:
				chooseBrandImage("宝马");
				break;
			case R.id.porsche:
				chooseBrandImage("保时捷");
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 为ListView填充数据
	 * 
	 * @param names
	 * @return
	 */
	private List<CarBrand> filledData(String[] names) {
	    List<CarBrand> newList = new ArrayList<CarBrand>();
	    CharacterParser characterParser = CharacterParser.getInstance();

	    for (int i = 0; i < names.length; i++) {
	        CarBrand brand = new CarBrand();  
	        brand.setName(names[i]);  
	        // Takes the first character of getSelling's output in upper case; a result starting
	        // with 'b' gives "B". The output must not be empty, because substring(0, 1) fails on
	        // an empty string.
	        String s = characterParser.getSelling(names[i]).substring(0, 1).toUpperCase();
	        
	        // Anything that is not a single letter A to Z, such as a digit, is grouped under "#".
	        if (s.matches("[A-Z]")) {
	            brand.setFirstLetter(s.toUpperCase());
	        } else {
	            brand.setFirstLetter("#");
	        }
	        newList.add(brand);
	    }
	    
	    // Uses CarBrand's own ordering, and that order sets the row positions used when an item is
	    // clicked.
	    Collections.sort(newList);
	    return newList;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	}
}
