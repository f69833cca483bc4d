/*
 * Lists the car styles from the carstyle string array in a filterable list, scrolls to the style
 * passed in as the carstyle extra, and returns the tapped style as the result extra with
 * RESULT_OK. Typing in the filter box narrows the adapter. A tap reads from the adapter, so the
 * returned text is the one shown at that position even after filtering.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

/**
 * 选择车型：列出全部车型，可输入筛选；点选后以"result"返回给添加车辆页面。
 */
public class CarStyleActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carstyle);
		findViewById(R.id.backButton).setOnClickListener(this);

		List<String> styles = Arrays.asList(getResources().getStringArray(R.array.carstyle));
		adapter = new ArrayAdapter<String>(this, R.layout.item_sort_listview, R.id.title, styles);
		ListView listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setAdapter(adapter);
		// 打开时定位到当前已选的车型
		CharSequence current = getIntent().getCharSequenceExtra("carstyle");
		// With no extra, or a style that is not in the array, the list stays at its top.
		if (current != null && styles.indexOf(current.toString()) >= 0) {
			listView.setSelection(styles.indexOf(current.toString()));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// adapter.getItem follows the filtered list while styles keeps the full array, so
				// indexing styles with position would return the wrong style after filtering.
				intent.putExtra("result", adapter.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		EditText filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The ArrayAdapter filter runs asynchronously and refreshes the list when it
				// finishes.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
