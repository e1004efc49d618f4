/*
 * Draws a round progress indicator: a background ring, a progress arc or filled sector starting at
 * 12 o'clock, and centred text showing either the percent or a fixed label. All settings come from
 * XML attributes once, in the constructor. setProgress clamps the value to max and calls
 * postInvalidate, so it redraws even when called off the UI thread. The other setters only store
 * their value.
 */
package com.rennonix.aldazo.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.rennonix.aldazo.R;

public class DrawProgressBar extends View{

	
	public int roundColor;
	public int roundProgressColor;
	public float roundWidth;
	public int textColor;
	public float textSize;
	public float margin;
	public String fixedText;
	public int fixedTextBg;
	
	/**
	 * Denominator of the percent; setMax rejects negative values.
	 */
	public int max;
	public int min;
	/**
	 * Kept within 0..max by setProgress.
	 */
	public int progress;
	public boolean textShow;
	public boolean showRound;
	/** 0: stroke arc with percent text, 1: filled sector, 2: stroke arc with fixed text */
	public int style;

	public Paint paint = new Paint();
	
	public DrawProgressBar(Context context, @Nullable AttributeSet attrs){
		super(context,attrs);
		// Attribute indices: 0 fixed text, 1 its disc colour, 2 margin, 3 max (default 100), 4
		// min, 5 ring colour, 6 progress colour, 7 stroke width, 8 showRound, 9 style, 10 text
		// colour, 11 textShow, 12 text size.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawProgressBar);  
		showRound = mTypedArray.getBoolean(8, true);
		max = mTypedArray.getInteger(3, 100);
		min = mTypedArray.getInteger(4, 80);
		margin = mTypedArray.getDimension(2, 0);
		roundColor = mTypedArray.getColor(5, 0xFFFF0000);
		roundProgressColor = mTypedArray.getColor(6, Color.GRAY);
		roundWidth = mTypedArray.getDimension(7, 10);
		style = mTypedArray.getInt(9, 0);
		textColor = mTypedArray.getColor(10, 0xFF00FF00);
		textShow = mTypedArray.getBoolean(11, true);
		textSize = mTypedArray.getDimension(12, 15);
		fixedText = mTypedArray.getString(0);
		fixedTextBg = mTypedArray.getColor(1, 0xFF00FF00);
		mTypedArray.recycle();
		
	}
	
	public String getFixedText() {
		return fixedText;
	}
	
	public int getFixedTextBg() {
		return fixedTextBg;
	}
	
	public float getMargin() {
		return margin;
	}

	/**
	 * Shares the object lock with setMax and setProgress, so the clamp in setProgress reads a
	 * consistent max.
	 */
	public synchronized int getMax() {
		return max;
	}
	
	public int getMin() {
		return min;
	}

	public synchronized int getProgress() {
		return progress;
	}


	public int getRoundColor() {
		return roundColor;
	}

	public int getRoundProgressColor() {
		return roundProgressColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}
	
	public boolean getShowRound() {
		return showRound;
	}
	
	public int getStyle(){
		return style;
	}
	
	public int getTextColor() {
		return textColor;
	}


	public float getTextSize() {
		return textSize;
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// the ring is drawn on the middle of the stroke
		float radius = (float) (centre - roundWidth / 2);
		
		
		if(showRound){
			paint.setColor(roundColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(roundWidth);
			paint.setAntiAlias(true);
			canvas.drawCircle(centre, centre, radius, paint);
		}
		if (style == 2) {
			paint.setColor(fixedTextBg);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			// For style 2 the disc sits inside the ring and margin. With width 200, stroke 10 and
			// margin 5 the radius is 95, so the disc radius is 95 - 10 - 5 = 80.
			canvas.drawCircle(centre, centre, (float) (radius - roundWidth - margin), paint);
		}
		paint.setColor(textColor);
		// A zero stroke width stops the text from being thickened by the ring's stroke.
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTextSize(textSize);
		
		// Float division is truncated, so progress 33 of max 200 gives 16. With max 0, progress is
		// clamped to 0 and 0f/0f casts to 0, which shows 0 %.
		int percent = (int)((float)progress / (float)max * 100);
		
		if (textShow && style==0) {
			String strPercent = percent + "%";
			float textWidth = paint.measureText(percent + "%");
			// Ascent is negative, so subtracting ascent + descent centres the glyphs vertically.
			// For height 200, ascent -28 and descent 7 the baseline is (200 + 21) / 2 = 110.5.
			canvas.drawText(strPercent, (getWidth()-textWidth)/2, (getHeight()-(paint.ascent()+paint.descent()))/2, paint);
		} else if(textShow && style==2) {
			float fixedTextWidth = paint.measureText(fixedText);
			canvas.drawText(fixedText, (getWidth()-fixedTextWidth)/2, (getHeight()-(paint.ascent()+paint.descent()))/2, paint);
		}
		
		// The arc is drawn only with the ring, on the same oval and on top of it.
		if(showRound){
			paint.setColor(roundProgressColor);
			paint.setStrokeWidth(roundWidth);
			RectF oval = new RectF(centre - radius, centre - radius, centre
					+ radius, centre + radius);
			
			switch (style) {
			case 0: {
				paint.setStyle(Paint.Style.STROKE);
				// The sweep starts at -90 degrees (12 o'clock) and goes clockwise; 25 % gives 90
				// degrees. Because it uses the truncated percent, it grows in 3.6-degree steps.
				canvas.drawArc(oval, -90, percent * 360 * 1.0f / 100.0f, false, paint);
				break;
			}
			case 2: {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(oval, -90, percent * 360 * 1.0f / 100.0f, false, paint);
				break;
			}
			case 1: {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// useCenter true joins the arc to the centre, which draws a pie slice.
				canvas.drawArc(oval, -90, percent * 360 * 1.0f / 100.0f, true, paint);
				break;
			}
			default:
				break;
			}
		}

		
	}
	
	public void setFixedText(String fixedText) {
		this.fixedText = fixedText;
	}
	
	public void setFixedTextBg(int fixedTextBg) {
		this.fixedTextBg = fixedTextBg;
	}
	
	public void setMargin(float margin){
		this.margin = margin;
	}
	
	public synchronized void setMax(int max) {
		if(max < 0){
			throw new IllegalArgumentException("max\u4e0d\u80fd\u5c0f\u4e8e0");
		}
		this.max = max;
	}
	
	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * Values above max are clamped, so with max 100 setProgress(150) stores 100. Negative values
	 * throw.
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress\u4e0d\u80fd\u5c0f\u4e8e0");
		}
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
		
	}



	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	public void setRoundProgressColor(int roundProgressColor) {
		this.roundProgressColor = roundProgressColor;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	public void setShowRound(boolean showRound) {
		this.showRound = showRound;
	}
	
	public void setStyle(int style){
		this.style = style;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setTextShow(boolean textShow) {
			this.textShow = textShow;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
}
