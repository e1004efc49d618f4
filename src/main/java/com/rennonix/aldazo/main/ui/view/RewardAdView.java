/*
 * Draws a circular progress ring. onDraw paints a filled gradient circle inside the ring, then the
 * full ring in roundColor, then an arc in roundProgressColor that sweeps clockwise from the top in
 * proportion to progress/max. animateProgress steps the value up by scheduling one setProgress per
 * step on a Handler, and setProgress posts the redraw. Sizes are computed from the view width, and
 * min is stored but not used in drawing.
 */
package com.rennonix.aldazo.main.ui.view;

import com.rennonix.aldazo.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RewardAdView extends View {
    public int roundColor; //圆环颜色
    public int roundProgressColor; //进度颜色
    public float roundWidth; //圆环的宽度
    public float padding; //圆环到外边界的距离
    public Paint paint;
    public int max, min, progress;//最大值、最小值、进度

    /**
     * A Handler built without a Looper binds to the thread that constructs the view, so the
     * animation steps run on that thread.
     */
    public Handler handler = new Handler();

    public RewardAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RewardAdView);//获取样式属性

        // Raw styleable indexes, so they must follow the attribute order of
        // R.styleable.RewardAdView.
        max = typedArray.getInteger(5, 100);
        min = typedArray.getInteger(6, 50);

        roundColor = typedArray.getColor(1, Color.RED);//外圈颜色
        roundProgressColor = typedArray.getColor(2, Color.GRAY);
        roundWidth = typedArray.getDimension(4, 10);//外圈的宽度
        padding = typedArray.getDimension(3, 0);

        typedArray.recycle();//记得释放资源

        paint = new Paint();//初始化画笔

        paint.setAntiAlias(true);//去掉圆环的毛边

        paint.setStrokeWidth(roundWidth);//外圈的宽度

        // The stroke width is fixed on the paint here, once, at construction.
        paint.setStyle(Paint.Style.STROKE);//设置一个空心圆
    }

    /**
     * Posts one runnable per value from the current progress up to max, each with a delay of (i −
     * start) × duration ms, so duration is the delay per step. Example: progress 40, max 100,
     * duration 20 gives 61 posts, the last at 1200 ms. A second call adds more posts without
     * removing earlier ones.
     */
    public void animateProgress(int duration) {
        int start = progress;
        for (int i = start; i <= max; i++) {
            final int target = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setProgress(target);
                }
            }, (i - start) * duration);
        }
    }

    /**
     * These synchronized accessors share the view's monitor with setMax and setProgress.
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

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //背景
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#FFAD88F4"), Color.parseColor("#FF7550E6")});
        //设置是圆形渐变
        gradientDrawable.setShape(GradientDrawable.OVAL);
        //设置渐变的大小
        gradientDrawable.setSize(60, 60);

        //Buffer
        int totalWidth = getWidth();
        int totalHeight = getHeight();
        // Inner diameter: the width minus ring width and padding on both sides. Example: width
        // 200, roundWidth 10, padding 5 gives a 170 px bitmap drawn at offset 15.
        int bufferSize = (int) (totalWidth - roundWidth * 2 - padding * 2);

        if (bufferSize > 0) {
            if (bufferSize > 0) {
                Bitmap resultBitmap = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
                Canvas resultCanvas = new Canvas(resultBitmap);

                gradientDrawable.setBounds(0, 0, resultCanvas.getWidth(), resultCanvas.getHeight());
                gradientDrawable.draw(resultCanvas);

                //绘出渐变圆环中间的小圆
                canvas.drawBitmap(resultBitmap, (roundWidth + padding), (roundWidth + padding), new Paint());
            }
        }


        int centre = getWidth() / 2; //获取圆心的x坐标
        int centre1 = getHeight() / 2;
        // A stroke is centred on its path, so taking off half the ring width plus padding keeps
        // the ring's outer edge inside the width. Example: 200/2 − 5 − 5 = 90.
        float radius = centre - roundWidth / 2 - padding; //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        canvas.drawCircle(centre, centre1, radius, paint); //画出圆环
        // An integer percentage, truncated. Example: progress 1 and max 3 give 33, which is a
        // sweep of 118.8°.
        int v = (int) ((float) progress / (float) max * 100); //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        paint.setColor(roundProgressColor);
        paint.setStrokeCap(Paint.Cap.ROUND); //把每段圆弧改成圆角的
        // The arc bounds use the ring's center and radius, so the arc lies on the ring.
        RectF oval = new RectF(centre - radius, centre1 - radius, centre + radius, centre1 + radius); //用于定义的圆弧的形状和大小的界限
        paint.setStyle(Paint.Style.STROKE);
        // A start angle of -90 is 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, v * 360.0F / 100.0F, false, paint); //根据进度画圆弧
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            // Only negative values are rejected; a max of 0 is accepted.
            throw new IllegalArgumentException("max不能小于0");
        }
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    /**
     * Negative values throw and values above max are clamped. postInvalidate lets this run from
     * the Handler or from other threads.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress不能小于0");
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }

    /**
     * None of these setters requests a redraw.
     */
    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
