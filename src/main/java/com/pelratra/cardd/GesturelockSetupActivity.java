/*
 * Walks the user through choosing an unlock pattern in four steps held in step: draw, drawn,
 * confirm and confirmed. onPatternDetected moves between steps based on the pattern length and on
 * whether the second drawing equals the saved copy. updateView relabels and enables the two
 * buttons for each new step. The right button advances from drawn to confirm and, once confirmed,
 * stores the pattern string through AppConfig, turns the lock on and finishes with RESULT_OK; the
 * left button restarts or cancels.
 */
package com.pelratra.cardd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：先绘制一次图案，点"继续"后再绘制一次确认，两次一致点"确认"保存并返回 RESULT_OK。
 */
public class GesturelockSetupActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	/**
	 * Order matters: updateView uses step <= STEP_DRAWN to give the first two steps the continue
	 * label.
	 */
	private static final int STEP_DRAW = 1, STEP_DRAWN = 2, STEP_CONFIRM = 3, STEP_CONFIRMED = 4;
	/**
	 * In the first stage, patterns with fewer cells than this are rejected; for example, a
	 * three-dot pattern is refused.
	 */
	private static final int MIN_CELLS = 4;
	private LockPatternView lockPatternView;
	private Button leftButton, rightButton;
	/**
	 * Copy of the first valid pattern; set back to null when the user retries.
	 */
	private List<LockPatternView.Cell> choosePattern;
	private int step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		leftButton = (Button) findViewById(R.id.left_btn);
		rightButton = (Button) findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		updateView(STEP_DRAW);
	}

	private void updateView(int newStep) {
		step = newStep;
		// 第一次绘制完成后左键为"重试"，其余为"取消"；右键只在一次绘制有效后可用
		leftButton.setText(step == STEP_DRAWN ? R.string.gesturelock_try_again : R.string.gesturelock_cancel);
		rightButton.setText(step <= STEP_DRAWN ? R.string.gesturelock_goon : R.string.gesturelock_confirm);
		rightButton.setEnabled(step == STEP_DRAWN || step == STEP_CONFIRMED);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			if (step == STEP_DRAWN) {
				// Dropping the saved pattern restarts from the first drawing.
				choosePattern = null;
				updateView(STEP_DRAW);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		case R.id.right_btn:
			if (step == STEP_DRAWN) {
				updateView(STEP_CONFIRM);
			} else if (step == STEP_CONFIRMED) {
				// Reachable only after a second drawing equal to choosePattern, so choosePattern
				// is non-null here.
				AppConfig.setGestureLockKey(this, LockPatternView.patternToString(choosePattern));
				AppConfig.setGestureLockOpen(this, true);
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Drawing again while in the drawn step replaces the first pattern instead of counting as
		// a confirmation.
		if (step == STEP_DRAW || step == STEP_DRAWN) {
			if (pattern.size() < MIN_CELLS) {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				Toast.makeText(this, R.string.gesturelock_lockpattern_recording_incorrect_too_short, Toast.LENGTH_SHORT).show();
				updateView(STEP_DRAW);
			} else {
				// 视图可能复用传入的列表，这里保存一份副本
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				updateView(STEP_DRAWN);
			}
		} else if (pattern.equals(choosePattern)) {
			updateView(STEP_CONFIRMED);
		} else {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			Toast.makeText(this, R.string.gesturelock_lockpattern_error, Toast.LENGTH_SHORT).show();
			// A mismatch keeps the saved pattern and waits for another confirmation attempt.
			updateView(STEP_CONFIRM);
		}
	}
}
