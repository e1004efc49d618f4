/*
 * Draws a foreground bitmap over the view's image and animates a circular hole through it from the
 * view's centre. start grows the hole from 0 to half the view's diagonal, uncovering the image,
 * and reset shrinks it back to 0. Each animation frame stores the radius in mWidth and
 * invalidates. onDraw then cuts that circle out of the foreground on an offscreen layer. Nothing
 * extra is drawn unless setNeedDrawForeground(true) was called, and the listeners hear the begin
 * and end of each animation.
 */
package com.rennonix.aldazo.main.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import daily.color.paint.R;

public class DiffuseView extends AppCompatImageView
{
	/**
	 * Callbacks for the shrinking animation run by reset.
	 */
	public interface ResetAnimationListener {
		void onResetBegin();
		void onResetFinish();
	}

	/**
	 * Callbacks for the growing animation run by start.
	 */
	public interface StartAnimationListener {
		public void onAnimationBegin();
		public void onAnimationFinish();
	}

	/**
	 * 动画时间(单位S)
	 */
	public int mDiffuseSpeed = 2;
	/**
	 * While false, onDraw draws only the image; the field starts false.
	 */
	public boolean mIsNeedDrawForeground;
	/**
	 * Foreground source, decoded in the constructor and scaled into mScaledBitmap.
	 */
	public Bitmap mForegroundBitmap;
	/**
	 * Set in onSizeChanged and used by start and reset for the half-diagonal. Both stay 0 until
	 * the first layout, so animating earlier runs from 0 to 0.
	 */
	public int mViewWidth;
	public int mViewHeight;
	/**
	 * Holds one circle per frame; onDraw adds it and resets the path afterwards.
	 */
	public Path mPath;
	public Paint mPaint;
	/**
	 * Foreground scaled to the view size; it is rebuilt on every size change.
	 */
	public Bitmap mScaledBitmap;
	/**
	 * Current hole radius in pixels, written by the animators and read by onDraw.
	 */
	public int mWidth;
	public ResetAnimationListener mOnAnimationResetListener;
	public StartAnimationListener mOnAnimationStartListener;
	
	public boolean isNeedDrawForeground() {
		return mIsNeedDrawForeground;
	}

	public DiffuseView(Context context)
	{
		this(context, null);
	}

	public DiffuseView(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
	}

	public DiffuseView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
		// Attribute index 1 is the duration in seconds and index 0 is the foreground drawable,
		// with a built-in banner drawable as the default.
		TypedArray a = context.obtainStyledAttributes(attrs, com.rennonix.aldazo.R.styleable.DiffuseView, defStyle, 0);
        mDiffuseSpeed = a.getInt(1, mDiffuseSpeed);
		int resId = a.getResourceId(0, R.drawable.img_daily_banner_fg);
		if (resId != -1)
		{
			mForegroundBitmap = BitmapFactory.decodeResource(getResources(), resId);
		}
		a.recycle();
	}

	private void init()
	{
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPath = new Path();
	}

	@Override
	@SuppressLint("DrawAllocation") 
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int sc = 0;
		int w = getWidth();
		int h = getHeight();
		if (!mIsNeedDrawForeground) {
			return;
		}

		// Builds the scaled bitmap if a draw comes before onSizeChanged has set it.
		if (mScaledBitmap == null) {
			mScaledBitmap  = Bitmap.createScaledBitmap(mForegroundBitmap, w, h, true);
		}
		
		// punch a growing circular hole into the foreground layer
		mPath.addCircle(w / 2f, h / 2f, mWidth, Path.Direction.CCW);
		// The offscreen layer makes DST_OUT clear pixels of the foreground alone. The image drawn
		// by super.onDraw then shows through the hole.
		sc = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(mScaledBitmap, 0, 0, null);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawPath(mPath, mPaint);
		mPaint.setXfermode(null);
		canvas.restoreToCount(sc);
		// Clears the circle so the next frame does not draw it again alongside the new one.
		mPath.reset();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		mViewWidth = w;
		mViewHeight = h;
		// Rescales on each size change so the foreground always covers the whole view.
		mScaledBitmap  = Bitmap.createScaledBitmap(mForegroundBitmap, w, h, true);
	}

	public void reset()
	{
		// Half the diagonal is the distance from the centre to a corner. For 1080x1920 that is
		// sqrt(540² + 960²) ≈ 1101, so a radius of 1101 uncovers the whole view and 0 covers it
		// fully.
		ValueAnimator scrollAnimtor = ValueAnimator.ofInt((int) Math.sqrt(mViewWidth * mViewWidth / 4f + mViewHeight * mViewHeight / 4f), 0);
		// Seconds are turned into milliseconds, so the default 2 gives 2000 ms.
		scrollAnimtor.setDuration(mDiffuseSpeed * 1000);
		// Decelerating makes the hole close fast at first and slowly at the end.
		scrollAnimtor.setInterpolator(new DecelerateInterpolator());
		scrollAnimtor.addListener(new Animator.AnimatorListener() {  
			@Override  
			public void onAnimationStart(Animator animation) {  
				if (mOnAnimationResetListener != null) {
					mOnAnimationResetListener.onResetBegin();
				}
			}  
			@Override  
			public void onAnimationRepeat(Animator animation) {   
			}  
			@Override  
			public void onAnimationEnd(Animator animation) {  
				if (mOnAnimationResetListener != null) {
					mOnAnimationResetListener.onResetFinish();
				}
			}  
			@Override  
			public void onAnimationCancel(Animator animation) {  
			}  
		});
		
		scrollAnimtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	// Each frame stores the radius and redraws; frames change nothing on screen while
            	// the foreground flag is false.
            	mWidth = (Integer) animation.getAnimatedValue();
            	invalidate();
            }
        });
		scrollAnimtor.start();
	}

	/**
	 * Does not invalidate, so the change shows at the next draw.
	 */
	public void setNeedDrawForeground(boolean isNeedDrawForeground)
	{
		mIsNeedDrawForeground = isNeedDrawForeground;
	}

	public void setDiffuseSpeed(int speed)
	{
		mDiffuseSpeed = speed;
	}

	public void setOnAnimationResetListener(ResetAnimationListener onAnimationResetListener) {
		mOnAnimationResetListener = onAnimationResetListener;
	}

	public void start()
	{
		// Runs from 0 up to the half-diagonal, with acceleration, so the reveal starts slowly and
		// ends fast.
		ValueAnimator scrollAnimtor = ValueAnimator.ofInt(0, (int) Math.sqrt(mViewWidth * mViewWidth / 4f + mViewHeight * mViewHeight / 4f));
		scrollAnimtor.setDuration(mDiffuseSpeed * 1000);
		scrollAnimtor.setInterpolator(new AccelerateInterpolator());
		scrollAnimtor.addListener(new Animator.AnimatorListener() {  
			@Override  
			public void onAnimationStart(Animator animation) {
				if (mOnAnimationStartListener != null) {
					mOnAnimationStartListener.onAnimationBegin();
				}
			}  
			@Override  
			public void onAnimationRepeat(Animator animation) {   
			}  
			@Override  
			public void onAnimationEnd(Animator animation) {
				if (mOnAnimationStartListener != null) {
					mOnAnimationStartListener.onAnimationFinish();
				}
			}  
			@Override  
			public void onAnimationCancel(Animator animation) {  
			}  
		});
		
		scrollAnimtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	mWidth = (Integer) animation.getAnimatedValue();
            	invalidate();
            }
        });
		scrollAnimtor.start();
	}

	public void setOnAnimationStartListener(StartAnimationListener onAnimationStartListener) {
		mOnAnimationStartListener = onAnimationStartListener;
	}
}
