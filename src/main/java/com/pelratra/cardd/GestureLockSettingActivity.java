/*
 * Manages the gesture-lock setting with a toggle and a change-pattern row. Turning the toggle on
 * opens the setup screen, and the lock counts as on only if setup returns RESULT_OK. Turning it
 * off at once clears the stored flag and key. Changing the pattern first asks for the current one
 * in the verify screen and, on success, opens setup. isGestureLockOpen mirrors the stored state,
 * and updateView keeps the toggle and the row in line with it.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.pelratra.cardd.global.AppConfig;

public class GestureLockSettingActivity extends BaseActivity {
	ImageButton ib_back;
	RelativeLayout rl_resetLock;
	ToggleButton tb_gesture;
	private boolean isGestureLockOpen;
	/**
	 * REQ_SETUP is the request code for the setup screen; REQ_RESET is for verifying the current
	 * pattern before a change.
	 */
	private static final int REQ_SETUP = 0, REQ_RESET = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesturelock_setting);
		initView();
	}

	private void initView() {
		rl_resetLock = (RelativeLayout) findViewById(R.id.relativeLayout_changeGesture);
		rl_resetLock.setOnClickListener(this);
		ib_back = (ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);
		isGestureLockOpen = AppConfig.isGestureLockOpen(GestureLockSettingActivity.this);
		tb_gesture = (ToggleButton) findViewById(R.id.toggleButton_gestureToggle);
		tb_gesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// updateView calls setChecked, which fires this listener again. Because the flag
				// already equals isChecked by then, nothing happens. Example: after a successful
				// setup the flag is true, and setChecked(true) is skipped here.
				if (isGestureLockOpen != isChecked) {
					if (isChecked) {
						Intent intent = new Intent(GestureLockSettingActivity.this, GesturelockSetupActivity.class);
						// The flag stays false until onActivityResult reports the outcome.
						startActivityForResult(intent, REQ_SETUP);
						
					} else {
						AppConfig.setGestureLockOpen(GestureLockSettingActivity.this, false);
						// Turning the lock off also clears the stored key, not only the flag.
						AppConfig.setGestureLockKey(GestureLockSettingActivity.this, "");
						isGestureLockOpen = false;
						updateView(isGestureLockOpen);
					}
				}
			}
		});
		updateView(isGestureLockOpen);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_SETUP:
			// If setup is cancelled the flag stays false and updateView
			// unchecks the toggle again.
			if (resultCode == RESULT_OK) {
				isGestureLockOpen = true;
				
			}
			updateView(isGestureLockOpen);
			break;
		case REQ_RESET:
			// Only a correct current pattern leads on to setup, and it uses REQ_SETUP so the
			// result takes the same path as enabling.
			if (resultCode == RESULT_OK) {
				Intent it = new Intent(this, GesturelockSetupActivity.class);
				startActivityForResult(it, REQ_SETUP);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.relativeLayout_changeGesture:
			Intent intent = new Intent(this, GestureLockActivity.class);
			startActivityForResult(intent, REQ_RESET);
			break;
		default:
			break;
		}
	}

	/**
	 * The change-pattern row is visible only while the lock is on.
	 */
	private void updateView(boolean isGestureOpen) {
		tb_gesture.setChecked(isGestureOpen);
		if (isGestureOpen) {
			rl_resetLock.setVisibility(View.VISIBLE);
		} else {
			rl_resetLock.setVisibility(View.GONE);
		}
	}
}
