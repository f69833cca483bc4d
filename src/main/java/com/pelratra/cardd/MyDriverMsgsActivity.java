/*
 * Shows driver messages in a pull-to-refresh list that is filled by MyDriverMsgsAdapter. A refresh
 * starts as soon as the screen is created, and each pull-down attaches a new adapter and ends both
 * indicators at once, with no request of its own. Pull-up does nothing, and the back button closes
 * the screen.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshListView;
import com.pelratra.cardd.adapter.MyDriverMsgsAdapter;

public class MyDriverMsgsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{

	ImageButton imageButton;
	ListView listView;
	PullToRefreshListView pullToRefreshListView;
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_my_driver_msgs);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        // Starts the first refresh during onCreate, so the list is filled without any user
        // gesture.
        pullToRefreshListView.doPullRefreshing(true, 0);
        
        imageButton = (ImageButton) findViewById(R.id.my_driver_msgs_back);
        imageButton.setOnClickListener(this);
    }
	
	@Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.my_driver_msgs_back:
                finish();
                break;
            default:
                break;
        }
        // The base class's click handling runs after this screen's own.
        super.onClick(v);
    }

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// A new adapter is attached on every refresh, so any state held in the previous adapter is
		// dropped.
		listView.setAdapter(new MyDriverMsgsAdapter(this));
		refreshView.onPullDownRefreshComplete();
		refreshView.onPullUpRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
	}

}
