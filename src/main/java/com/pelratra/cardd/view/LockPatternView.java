/*
 * Tracks one touch gesture over a 3x3 grid. Each event hit-tests the touch point against the dot
 * circles, and add appends new hits, putting in any skipped middle dot first. ACTION_DOWN clears
 * the old pattern and sets the mode back to Correct, ACTION_UP reports the finished pattern, and
 * listeners get copies of the list at each step. onDraw reads the same pattern, the drawing flag
 * and the last touch point to draw the rings, filled centres and connecting line. stringToPattern
 * and patternToString convert to and from digit strings.
 */
package com.pelratra.cardd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelratra.cardd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码盘。用户手指连过的点按顺序组成图案，通过 OnPatternListener 报告。
 * 图案的字符串形式：每个点一位数字 1-9（行*3+列+1，从左上角起）。
 */
public class LockPatternView extends View {

	/** 盘上的一个点，每个行列只有一个实例，所以图案可以直接用 List.equals 比较 */
	public static final class Cell {
		/**
		 * Filled once by the static block; every lookup by row and column reads this table.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++)
				for (int c = 0; c < 3; c++)
					CELLS[r][c] = new Cell(r, c);
		}
		final int row, column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public enum DisplayMode {
		/** 正在画或画对了 */
		Correct,
		/** 画错了，图案显示为红色，直到下一次开始画 */
		Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private OnPatternListener listener;
	private DisplayMode mode = DisplayMode.Correct;
	/**
	 * Read once from the aspect XML attribute; null gives the square case.
	 */
	private String aspect;
	/**
	 * Last touch point, where the line from the last dot ends while drawing.
	 */
	private float touchX, touchY;
	/**
	 * True from down until up or cancel; moves add dots only while it is set.
	 */
	private boolean drawing;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		aspect = a.getString(R.styleable.LockPatternView_aspect);
		a.recycle();
	}

	/** 把 "1-9" 数字串转成图案，非 1-9 的字符跳过；null 或空串得到空图案 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string != null) {
			for (char ch : string.toCharArray()) {
				if (ch >= '1' && ch <= '9') {
					// '5' gives index 4: row 4/3 = 1, column 4%3 = 1, the centre cell.
					result.add(Cell.CELLS[(ch - '1') / 3][(ch - '1') % 3]);
				}
			}
		}
		return result;
	}

	/** 图案转成 stringToPattern 读的数字串 */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		if (pattern != null) {
			for (Cell cell : pattern) {
				// Opposite of stringToPattern: row 2, column 0 gives '1'+6, the char '7'.
				sb.append((char) ('1' + cell.row * 3 + cell.column));
			}
		}
		return sb.toString();
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth(), h = getMeasuredHeight();
		// aspect: square（默认，取宽高较小者）、lock_width（高度跟宽度）、lock_height（宽度跟高度）
		if ("lock_width".equals(aspect)) {
			h = w;
		} else if ("lock_height".equals(aspect)) {
			w = h;
		} else {
			w = h = Math.min(w, h);
		}
		setMeasuredDimension(w, h);
	}

	private float cx(int column) {
		// Centres sit at 1/6, 3/6 and 5/6 of the width, so column 1 of a 600 px view is at 300.
		return getWidth() * (column * 2 + 1) / 6f;
	}

	private float cy(int row) {
		return getHeight() * (row * 2 + 1) / 6f;
	}

	private Cell hit(float x, float y) {
		// The hit radius equals the drawn ring radius, a ninth of the shorter side, so a touch
		// counts on or inside a ring.
		float radius = Math.min(getWidth(), getHeight()) / 9f;
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				if (Math.hypot(x - cx(c), y - cy(r)) <= radius)
					return Cell.CELLS[r][c];
		return null;
	}

	private void add(Cell cell) {
		if (!pattern.isEmpty()) {
			// 跨过中间点时（同行、同列或对角隔一个），中间点也算连上
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// Half the step, truncated, points to the middle cell. For an odd step the check below
			// ignores it.
			Cell middle = Cell.CELLS[last.row + dr / 2][last.column + dc / 2];
			// From (0,0) to (2,2), dr = dc = 2 and the middle (1,1) is added unless already used.
			// From (0,0) to (1,2), dr is odd and nothing extra is added.
			if (dr % 2 == 0 && dc % 2 == 0 && !pattern.contains(middle)) {
				pattern.add(middle);
			}
		}
		pattern.add(cell);
		if (listener != null) {
			// Listeners get a copy, so keeping or editing it leaves the view's own list alone.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		Cell cell = hit(touchX, touchY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture drops the old pattern, and the listener hears of it only if there was
			// one.
			if (!pattern.isEmpty()) {
				pattern.clear();
				if (listener != null) {
					listener.onPatternCleared();
				}
			}
			// A new gesture ends any Wrong display left from the last attempt.
			mode = DisplayMode.Correct;
			drawing = true;
			if (listener != null) {
				listener.onPatternStart();
			}
			if (cell != null) {
				add(cell);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A dot already in the pattern is never added twice, and moves without a prior down
			// add nothing.
			if (drawing && cell != null && !pattern.contains(cell)) {
				add(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			// Only ACTION_UP reports the pattern. A cancel ends drawing without a report and
			// leaves the dots on screen.
			if (event.getAction() == MotionEvent.ACTION_UP && !pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One colour serves the chosen rings, centres and line, so Wrong mode turns the whole
		// pattern red.
		int color = mode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x33, 0x99, 0xFF);
		float radius = Math.min(getWidth(), getHeight()) / 9f;
		paint.setStrokeWidth(radius / 6);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				boolean on = pattern.contains(Cell.CELLS[r][c]);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(on ? color : Color.GRAY);
				canvas.drawCircle(cx(c), cy(r), radius, paint);
				if (on) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx(c), cy(r), radius / 3, paint);
				}
			}
		}
		if (!pattern.isEmpty()) {
			// rewind empties the reused path while keeping its allocated memory.
			path.rewind();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				if (i == 0) {
					path.moveTo(cx(cell.column), cy(cell.row));
				} else {
					path.lineTo(cx(cell.column), cy(cell.row));
				}
			}
			if (drawing) {
				// While the finger is down, the line runs on from the last dot to the finger.
				path.lineTo(touchX, touchY);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color);
			canvas.drawPath(path, paint);
		}
	}
}
