/*
 * Shows an image with an optional coloured ring around it and an optional selection badge in the
 * lower-right corner. Ring colour, stroke width and both visibility flags come from XML attributes
 * once, in the constructor. After that the setters change the fields. Only setShow also calls
 * invalidate, so the other setters show their change at the next redraw.
 */
package com.rennonix.aldazo.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import daily.color.paint.R;

public class CustomCircleView extends AppCompatImageView{

	
	public int roundColor;
	public float roundWidth;
	public boolean showRound;
	public boolean showSelectIcon;
	/**
	 * One Paint is reused on every draw for both the ring and the badge.
	 */
	public Paint paint = new Paint();
    /**
     * Badge image, decoded once in the constructor and drawn only while showSelectIcon is true.
     */
    public final Bitmap mSelectedBitmap;

    public CustomCircleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		// Attribute indices: 0 ring colour (default red), 1 stroke width (default 3 px), 2
		// showRound (default true), 3 showSelectIcon (default false).
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, com.rennonix.aldazo.R.styleable.CustomCircleView);  
		showRound = mTypedArray.getBoolean(2, true);
		showSelectIcon = mTypedArray.getBoolean(3, false);
		roundColor = mTypedArray.getColor(0, 0xFFFF0000);
		roundWidth = mTypedArray.getDimension(1, 3);

        mSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_hintcolor_selected);
		mTypedArray.recycle();
	}


    
	public int getRoundColor() {
		return roundColor;
	}
	
	public float getRoundWidth() {
		return roundWidth;
	}
	
	public boolean getShowRound(){
		return showRound;
	}
	
	public boolean getShowSelectIcon() {
		return showSelectIcon;
	}

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both coordinates of the centre use half the width, so the ring is centred as expected on
        // a square view. With width 100 and stroke 3 the radius is 48.5, and the outer edge lands
        // exactly on the view border.
        int centre = getWidth() / 2;
        // the ring is drawn on the middle of the stroke
        float radius = centre - roundWidth / 2;
        if(showRound){
            paint.setColor(roundColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(roundWidth);
            paint.setAntiAlias(true);
            canvas.drawCircle(centre, centre, radius, paint);
        }

        if (showSelectIcon){
            // The badge fills the last 35 % of each side. On a 100x100 view it is the rectangle
            // (65,65)-(100,100), and the whole bitmap is scaled into it.
            float startX = getWidth()*0.65f;
            float startY = getHeight()*0.65f;
            RectF destR = new RectF(startX , startY, getWidth(), getHeight());
            canvas.drawBitmap(mSelectedBitmap, null,destR, paint);
        }
    }
	
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}
	
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	public void setShowRound(boolean showRound){
		this.showRound = showRound;
	}
	
	public void setShowSelectIcon(boolean showSelectIcon) {
		this.showSelectIcon = showSelectIcon;
	}
	
	/**
	 * Sets both flags and requests a redraw in one call.
	 */
	public void setShow(boolean showRound,boolean showSelectIcon){
		this.showRound = showRound;
		this.showSelectIcon = showSelectIcon;
		invalidate();
	}
	
}
