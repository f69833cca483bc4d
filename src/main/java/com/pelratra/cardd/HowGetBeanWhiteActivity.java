/*
 * Shows the white-themed version of the bean explanation inside the base title bar, with "玩转东东豆"
 * as its title.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

public class HowGetBeanWhiteActivity extends BaseActivity {
	
	ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_howgetbeanwhite);
		titleBar.setTitleText("玩转东东豆");
	}

	private ImageView t3_icon1;
	private ImageView t3_icon2;	

}
