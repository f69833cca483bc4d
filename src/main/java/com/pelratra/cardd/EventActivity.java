/*
 * Activity that shows the no-network view under the title bar.
 */
package com.pelratra.cardd;

import android.os.Bundle;

public class EventActivity extends  BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showNoNetView();
		titleBar.setTitleText("活动");
	}

}
