package com.pelratra.cardd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelratra.cardd.R;

/**
 * 圆形进度：灰色圆环上从 12 点钟方向顺时针画出 progress/max 的弧。属性 max（默认 100）、progress。
 */
public class SeekCircle extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max, progress;

	public SeekCircle(Context context) {
		this(context, null);
	}

	public SeekCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekCircle);
		max = a.getInt(R.styleable.SeekCircle_max, 100);
		progress = a.getInt(R.styleable.SeekCircle_progress, 0);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
	}

	/** 进度，限制在 0..max */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(oval, paint);
		paint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
		canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
	}
}
