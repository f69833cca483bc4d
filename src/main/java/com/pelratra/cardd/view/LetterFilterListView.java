/*
 * Draws A-Z and # in cells of equal height. While touched, it marks the cell under the finger and
 * calls jumpTo only when that cell changes. choose drives both the red letter in onDraw and that
 * change check; lift or cancel resets it to -1.
 */
package com.pelratra.cardd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A-Z 侧边索引条。手指按下或划过某个字母时，同一父布局里的 ListView 跳到该字母的第一行
 * （列表的 adapter 实现 SectionIndexer，section 是字母的 char 值；头部视图的行数会加上）。
 */
public class LetterFilterListView extends View {
	/**
	 * 27 cells. # is last, and jumpTo passes its char value to the indexer the same way as the
	 * letters.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public LetterFilterListView(Context context) {
		this(context, null);
	}

	public LetterFilterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getHeight() / LETTERS.length();
		// Text is 80% of the smaller of cell height and view width, so letters fit either way.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			// A baseline at 0.8 of each cell's height keeps the glyph inside its cell.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a cell: at half the view height, 0.5*27 = 13.5 truncates to 13, the letter N.
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		// Clamped because a finger moving past the top or bottom gives y outside the view.
		index = Math.max(0, Math.min(LETTERS.length() - 1, index));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			setBackgroundColor(0x22000000);
			if (index != choose) {
				choose = index;
				jumpTo(LETTERS.charAt(index));
			}
		}
		invalidate();
		// Returning true keeps move and up events coming to this view.
		return true;
	}

	private void jumpTo(char letter) {
		if (!(getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof ListView) {
				ListView list = (ListView) parent.getChildAt(i);
				ListAdapter adapter = list.getAdapter();
				// A list with header or footer views wraps its adapter, so the inner adapter is
				// taken to reach the SectionIndexer.
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				if (adapter instanceof SectionIndexer) {
					int position = ((SectionIndexer) adapter).getPositionForSection(letter);
					if (position >= 0) {
						// Section positions count adapter rows only, so the header rows are added
						// on.
						list.setSelection(position + list.getHeaderViewsCount());
					}
				}
				// Only the first ListView among the siblings is used, even if it has no
				// SectionIndexer.
				return;
			}
		}
	}
}
