package com.pelratra.cardd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.pelratra.cardd.R;

/**
 * 两态开关：点击切换，状态变化经 CompoundButton 的 OnCheckedChangeListener 报告。
 * 滑块在左为关、在右为开；轨道上显示 textOff/textOn。
 * 可用属性 thumb、track、textOn、textOff、switchMinWidth、switchMinHeight、switchPadding、
 * switchTextAppearanceAttrib（其中的 textColor、textSize）。
 */
public class MySwitch extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private Drawable thumb, track;
	private CharSequence textOn, textOff;
	private int minWidth, minHeight, padding, textColor = Color.WHITE;

	public MySwitch(Context context) {
		this(context, null);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.mySwitchStyleAttr);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySwitch, R.attr.mySwitchStyleAttr, 0);
		thumb = a.getDrawable(R.styleable.MySwitch_thumb);
		track = a.getDrawable(R.styleable.MySwitch_track);
		textOn = a.getText(R.styleable.MySwitch_textOn);
		textOff = a.getText(R.styleable.MySwitch_textOff);
		minWidth = a.getDimensionPixelSize(R.styleable.MySwitch_switchMinWidth, (int) (56 * density));
		minHeight = a.getDimensionPixelSize(R.styleable.MySwitch_switchMinHeight, (int) (28 * density));
		padding = a.getDimensionPixelSize(R.styleable.MySwitch_switchPadding, (int) (2 * density));
		int appearance = a.getResourceId(R.styleable.MySwitch_switchTextAppearanceAttrib, 0);
		a.recycle();
		paint.setTextSize(14 * density);
		if (appearance != 0) {
			TypedArray t = context.obtainStyledAttributes(appearance, R.styleable.mySwitchTextAppearanceAttrib);
			textColor = t.getColor(R.styleable.mySwitchTextAppearanceAttrib_textColor, textColor);
			paint.setTextSize(t.getDimension(R.styleable.mySwitchTextAppearanceAttrib_textSize, paint.getTextSize()));
			t.recycle();
		}
		paint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float text = Math.max(textOn == null ? 0 : paint.measureText(textOn.toString()),
				textOff == null ? 0 : paint.measureText(textOff.toString()));
		int w = Math.max(minWidth, (int) (text * 2 + paint.getTextSize() * 2 + padding * 4));
		int h = Math.max(minHeight, (int) (paint.getTextSize() * 1.8f + padding * 2));
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float half = w / 2f;
		if (track != null) {
			track.setBounds(0, 0, w, h);
			track.draw(canvas);
		} else {
			paint.setColor(isChecked() ? Color.rgb(0x4C, 0xD9, 0x64) : Color.LTGRAY);
			rect.set(0, 0, w, h);
			canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
		}
		// 文字写在滑块让出的那一半
		CharSequence text = isChecked() ? textOn : textOff;
		if (text != null) {
			paint.setColor(textColor);
			float x = isChecked() ? half / 2 : half * 1.5f;
			canvas.drawText(text.toString(), x, h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		}
		float left = isChecked() ? half : 0;
		if (thumb != null) {
			thumb.setBounds((int) left + padding, padding, (int) (left + half) - padding, h - padding);
			thumb.draw(canvas);
		} else {
			paint.setColor(Color.WHITE);
			rect.set(left + padding, padding, left + half - padding, h - padding);
			canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
		}
	}
}
