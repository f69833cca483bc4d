/*
 * Old screen that shows system messages in a pull-to-refresh list and starts a refresh as soon as
 * it is created. Each pull-down puts a new MySystemMsgsAdapter on the list and ends the pull-down
 * and pull-up indicators at once. The back image button finishes the activity.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.adapter.MySystemMsgsAdapter;

@Deprecated
public class MySystemMsgsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{

	ImageButton imageButton;
	
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_system_msgs);
		
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.setOnRefreshListener(this);
		listView = pullToRefreshListView.getRefreshableView();
		
		// Starting a refresh here makes onPullDownToRefresh fill the list the first time, without
		// the user pulling.
		pullToRefreshListView.doPullRefreshing(true, 0);//自动刷新
		
		imageButton = (ImageButton)findViewById(R.id.my_system_msgs_back);
		imageButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.my_system_msgs_back:
			finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A new adapter replaces the old one on every refresh, and both refresh states are closed
		// at once because nothing loads in the background.
		listView.setAdapter(new MySystemMsgsAdapter(this));
		refreshView.onPullDownRefreshComplete();
		refreshView.onPullUpRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
}
