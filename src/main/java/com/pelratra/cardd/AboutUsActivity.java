/*
 * Shows the about screen: inflates its layout, sends back-button clicks to this activity's click
 * handling, and displays the app version.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelratra.android.util.AppUtil;

public class AboutUsActivity extends BaseActivity{
	ImageButton imageButton_back;
	TextView tv_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.textView_version);
		// Prefixes versionName with V, e.g. 1.2 shows as V1.2.
		tv_version.setText("V"+AppUtil.getPackageInfo(mContext).versionName);
	}
}
