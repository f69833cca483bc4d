/*
 * Checks a drawn gesture pattern against the stored one. A match returns RESULT_OK and closes the
 * screen; a miss marks the pattern wrong and shows a toast. When launched with KEY_LOCK set to
 * true, the screen acts as an app-start lock: the title bar is hidden and the back key exits the
 * whole app. When no pattern is stored, the screen closes at once.
 */
package com.pelratra.cardd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.view.LockPatternView;

import java.util.List;

public class GestureLockActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	private static final String TAG = "LockActivity";
	private LockPatternView lockPatternView;
	/**
	 * Intent extra name; a true value means the lock is shown at app start.
	 */
	public static String KEY_LOCK = "key_lock";
	private List<LockPatternView.Cell> lockPattern;
	private boolean isAppStart = false;
	private ImageButton ib_back;
	private RelativeLayout rl_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lock_verify);
		isAppStart = getIntent().getBooleanExtra(KEY_LOCK, false);
		String patternString = AppConfig.getGestureLockKey(this);
		// With no stored pattern the activity finishes without setting a result, and initView is
		// skipped.
		if (patternString == null) {
			finish();
		} else {
			lockPattern = LockPatternView.stringToPattern(patternString);
			initView();
		}
	}

	private void initView() {
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		ib_back = (ImageButton) findViewById(R.id.backButton);
		ib_back.setOnClickListener(this);
		rl_title = (RelativeLayout) findViewById(R.id.relativeLayout_topBar);
		if (isAppStart) {
			rl_title.setVisibility(View.GONE);
		} else {
			rl_title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back at app start exits the app and is reported as handled. Back otherwise returns
		// false, and other keys go to the base class.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isAppStart) {
				appManager.AppExit(GestureLockActivity.this);
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// List equality needs the same length and order, with each pair of cells compared by
		// Cell.equals.
		if (pattern.equals(lockPattern)) {
			Intent it = new Intent();
			// The caller sees RESULT_OK; the settings screen uses it to move on to setting up a
			// new pattern.
			setResult(RESULT_OK, it);
			finish();
		} else {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			Toast.makeText(this, R.string.gesturelock_lockpattern_error, Toast.LENGTH_LONG).show();
		}
	}
}
