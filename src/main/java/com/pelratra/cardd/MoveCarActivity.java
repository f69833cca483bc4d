/*
 * Shows the screen titled 挪车 inside the title-bar layout and, when its image button is tapped,
 * passes the string 114 to DialogUtil.call.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.pelratra.cardd.util.DialogUtil;

public class MoveCarActivity extends BaseActivity {
	ImageButton ib_call114;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_move_car);
		titleBar.setTitleText("挪车");
		
		ib_call114 = (ImageButton) findViewById(R.id.imageButton_call114);
		ib_call114.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.call(mContext, "114");
			}
		});

	}
}
