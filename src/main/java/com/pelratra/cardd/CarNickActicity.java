/*
 * Edits the nickname passed in the "carnick" extra and returns the edited text as RESULT_OK under
 * the same key, whether the user taps the back button or presses the hardware Back key.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class CarNickActicity extends BaseActivity {
	
	EditText et_carnick;
	ImageButton imageButton_back;
	String carnick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carnick);
		
		Intent intent = getIntent();
		carnick = intent.getStringExtra("carnick");
		
		initView();
	}
	
	private void initView(){
		imageButton_back = (ImageButton) findViewById(R.id.backButton);
		imageButton_back.setOnClickListener(this);
		
		et_carnick = (EditText) findViewById(R.id.editText_name);
		et_carnick.setText(carnick);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		carnick = et_carnick.getText().toString();
		intent.putExtra("carnick", carnick);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first key-down, so holding the key cannot send
		// repeats. The result is set before finish so the caller receives it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			
			Intent intent = new Intent();
			carnick = et_carnick.getText().toString();
			intent.putExtra("carnick", carnick);
			this.setResult(RESULT_OK, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
}
