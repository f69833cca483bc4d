/*
 * Only runs the BaseActivity setup and adds no layout or behaviour of its own.
 */
package com.pelratra.cardd;

import android.os.Bundle;

/**
 * 已认证车辆
 * 
 */
public class AuthedCarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
