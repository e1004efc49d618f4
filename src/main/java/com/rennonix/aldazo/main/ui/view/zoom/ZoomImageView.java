/*
 * Image view that pans and pinch-zooms its picture by editing the image matrix, and paints
 * colouring areas and number labels over the picture through that same matrix. A touch first
 * switches to MATRIX scale type and captures a start matrix once. It then syncs matrix,
 * matrixValues and bounds from the image matrix and feeds the scale and gesture detectors. onScale
 * only computes a clamped per-event multiplier, scaleBy, and the MOVE branch applies it together
 * with a bounded pan. On finger up, the auto-reset mode either animates back to the start matrix
 * or snaps the edges into place. Any code that reads matrixValues or bounds needs syncMatrix to
 * have run first.
 */
package com.rennonix.aldazo.main.ui.view.zoom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ScaleGestureDetectorCompat;

import com.rennonix.aldazo.R;
import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.SeedInfo;

import app.core.ThinkLog;
import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.challenge.StyleResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZoomImageView extends AppCompatImageView implements
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Default zoom limits, as multiples of the captured start scale, not absolute matrix scales.
     */
    public static final float MIN_SCALE = 0.6f;
    public static final float MAX_SCALE = 8f;

    public static final ThinkLog gDebug = ThinkLog.forClass(ZoomImageView.class);

    /**
     * Milliseconds, as passed to ValueAnimator.setDuration.
     */
    public final int RESET_DURATION = 200;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public ImageView.ScaleType startScaleType;
    /**
     * Working copy of the image matrix. Touch handling edits it and pushes it back with
     * setImageMatrix, and onDraw also overwrites it.
     */
    public Matrix matrix = new Matrix();

    // 画布转矩阵
    public Matrix svgMatrix = new Matrix();
    // 开始矩阵
    public Matrix startMatrix = new Matrix();

    /**
     * Cached entries of the image matrix, filled by syncMatrix and read by most geometry helpers.
     */
    public float[] matrixValues = new float[9];
    /**
     * Null means no baseline has been captured yet. setScaleType and setScaleRange clear it, so
     * the next touch or hint recaptures it.
     */
    public float[] startValues = null;

    public boolean zoomable;
    public boolean translatable;
    public boolean doubleTapToZoom;

    /**
     * Relative limits. setStartValues multiplies them by the start x scale to get
     * calculatedMinScale and calculatedMaxScale. With a start scale of 0.5 and the defaults, the
     * absolute range is 0.3 to 4.
     */
    public float minScale = MIN_SCALE;
    public float maxScale = MAX_SCALE;
    public float calculatedMinScale = MIN_SCALE;
    public float calculatedMaxScale = MAX_SCALE;

    public boolean animateOnReset;
    public boolean autoCenter;

    /**
     * verifyScaleRange clamps this into [minScale, maxScale].
     */
    public float doubleTapToZoomScaleFactor;

    /**
     * On-screen rectangle of the drawable in view coordinates, computed by updateBounds.
     */
    public final RectF bounds = new RectF();
    /**
     * Scale-detector focus from the previous handled event. The pan distance is measured from it.
     */
    public PointF last = new PointF(0, 0);

    /**
     * X scale when the current pinch began. onScale multiplies it by the detector's factor.
     */
    public float startScale = 1f;
    /**
     * Per-event multiplier computed in onScale and applied on the next MOVE. It is reset to 1 when
     * the pinch or touch ends, so stray moves do not keep zooming.
     */
    public float scaleBy = 1f;
    /**
     * Current x scale divided by the start x scale, so 1 means the start view.
     */
    public float currentScaleFactor = 1f;

    public boolean restrictBounds;

    /**
     * Values 0 to 3 choose the behaviour in resetImage.
     */
    public int autoResetMode;

    // 固定
    public boolean mImageViewFixed;

    // 触点数量
    public int previousPointerCount = 1;
    /**
     * Moves are applied only while this equals previousPointerCount. Adding or lifting a finger
     * shifts the focus point and would otherwise make the image jump.
     */
    public int currentPointerCount = 0;

    // 白色填充区域
    public List<Area> mWhiteAreaList = new ArrayList<>();

    // 等待填充区域
    public List<Area> mReadyAreaList = new ArrayList<>();

    // 填充文字
    public Map<String, List<SeedInfo>> mFillTextMap = new HashMap<>();

    /**
     * Seeds whose areas are filled. onDraw skips their labels.
     */
    public List<SeedInfo> mDrawPointList = new ArrayList<>();

    // 填充区域
    public List<Area> mFillAreaList = new ArrayList<>();

    public ImageViewCallBack mImageViewCallBack;

    public ImageSingleTapUpListener mImageSingleTapUpListener;

    /**
     * When it is 1, filled areas are painted transparent in onDraw.
     */
    public int mSourceType;
    /**
     * Multiplier applied to seed coordinates, text sizes and hint points. setPngMatrix sets it
     * together with svgMatrix.
     */
    public float mScaleText = 1f;

    // 是否是第一次点击缩放
    public boolean isFirstClickWithIndex;

    public boolean mIsNeedShowCount;

    // 着色
    public Shader mShader;

    /**
     * Created only when the debug click preference is on at init.
     */
    public PointF  mDebugClickPoint;
    public Paint   mDebugPaint;
    public float   mDebugRadius;

    public ZoomImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Animates one matrix entry from its cached value to the given value. Each frame re-reads the
     * live image matrix and changes only that entry, so the X and Y animations that center()
     * starts together do not overwrite each other. The start value comes from matrixValues, so it
     * is only correct after syncMatrix.
     */
    private void animateMatrixIndex(final int index, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(matrixValues[index], to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            final float[] values = new float[9];
            Matrix tempMatrix = new Matrix();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tempMatrix.set(getImageMatrix());
                tempMatrix.getValues(values);
                values[index] = (float) animation.getAnimatedValue();
                tempMatrix.setValues(values);
                ZoomImageView.this.setImageMatrix(tempMatrix);
            }

        });
        animator.setDuration(RESET_DURATION);
        animator.start();
    }

    /**
     * Computes how far the translation and scale entries must move from the live matrix to reach
     * toMatrix. MatrixTranslateListener interpolates from a snapshot of the live matrix, and
     * ResetEndListener applies toMatrix exactly at the end. Indices 2, 5, 0 and 4 are Android's
     * MTRANS_X, MTRANS_Y, MSCALE_X and MSCALE_Y.
     */
    private void animateScaleAndTranslationToMatrix(Matrix toMatrix, int duration) {
        final float[] newValues = new float[9];
        toMatrix.getValues(newValues);

        final Matrix fromMatrix = new Matrix(getImageMatrix());
        // Also overwrites the cached matrixValues with the current matrix.
        fromMatrix.getValues(this.matrixValues);

        float toTranslateX = newValues[2];
        float toTranslateY = newValues[5];
        float toScaleX = newValues[0];
        float toScaleY = newValues[4];

        float currentTranslateX = this.matrixValues[2];
        float currentTranslateY = this.matrixValues[5];
        float currentScaleX = this.matrixValues[0];
        float currentScaleY = this.matrixValues[4];

        final float translateDiffX = toTranslateX - currentTranslateX;
        final float translateDiffY = toTranslateY - currentTranslateY;
        float scaleDiffX = toScaleX - currentScaleX;
        float scaleDiffY = toScaleY - currentScaleY;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new MatrixTranslateListener(this, fromMatrix, translateDiffX, translateDiffY, scaleDiffX, scaleDiffY));
        animator.addListener(new ResetEndListener(this, toMatrix));
        animator.setDuration(duration);
        animator.start();
    }

    private void animateToStartMatrix() {
        animateScaleAndTranslationToMatrix(startMatrix, RESET_DURATION);
    }

    /**
     * An image wider than the view must cover it, so a gap at either edge is closed. A narrower
     * image must stay inside it. The right-edge target is bounds.left + width - bounds.right,
     * because bounds.left equals the x translation. Example: width 1000, left -300, right 800
     * gives -100, which puts the right edge at 1000.
     */
    private void animateTranslationX() {
        if (getCurrentDisplayedWidth() > getWidth()) {
            if (bounds.left > 0) {
                animateMatrixIndex(Matrix.MTRANS_X, 0);
            }

            else if (bounds.right < getWidth()) {
                animateMatrixIndex(Matrix.MTRANS_X, bounds.left + getWidth() - bounds.right);
            }
        }
        else {
            if (bounds.left < 0) {
                animateMatrixIndex(Matrix.MTRANS_X, 0);
            }

            else if (bounds.right > getWidth()) {
                animateMatrixIndex(Matrix.MTRANS_X, bounds.left + getWidth() - bounds.right);
            }
        }
    }

    /**
     * Vertical counterpart of animateTranslationX, with the same rules on top, bottom and height.
     */
    private void animateTranslationY() {
        if (getCurrentDisplayedHeight() > getHeight()) {
            if (bounds.top > 0) {
                animateMatrixIndex(Matrix.MTRANS_Y, 0);
            }

            else if (bounds.bottom < getHeight()) {
                animateMatrixIndex(Matrix.MTRANS_Y, bounds.top + getHeight() - bounds.bottom);
            }
        }
        else {
            if (bounds.top < 0) {
                animateMatrixIndex(Matrix.MTRANS_Y, 0);
            }

            else if (bounds.bottom > getHeight()) {
                animateMatrixIndex(Matrix.MTRANS_Y, bounds.top + getHeight() - bounds.bottom);
            }
        }
    }

    /**
     * Does not centre the image. It only snaps edges back as described in animateTranslationX and
     * animateTranslationY, and does nothing unless autoCenter is set.
     */
    private void center() {
        if (this.autoCenter) {
            animateTranslationX();
            animateTranslationY();
        }
    }

    /**
     * Height on screen is the y scale times the intrinsic height, or 0 with no drawable. It uses
     * the cached values.
     */
    private float getCurrentDisplayedHeight() {
        Drawable d = getDrawable();
        return d != null ? (matrixValues[Matrix.MSCALE_Y] * d.getIntrinsicHeight()) : 0;
    }

    private float getCurrentDisplayedWidth() {
        Drawable d = getDrawable();
        return d != null ? (matrixValues[Matrix.MSCALE_X] * d.getIntrinsicWidth()) : 0;
    }

    /**
     * Trims a horizontal drag so it cannot open a gap at an edge while the image is at least as
     * wide as the view, or push a narrower image out of the view. While a pinch is in progress the
     * drag passes unchanged. Example: left -20 and a drag of +50 become 20, leaving left at 0.
     */
    private float getRestrictedXDistance(float xDistance) {
        if (getCurrentDisplayedWidth() >= getWidth()) {
            if (bounds.left <= 0 && bounds.left + xDistance > 0 && !this.scaleDetector.isInProgress()) {
                xDistance = -bounds.left;
            }
            else if (bounds.right >= getWidth() && bounds.right + xDistance < getWidth() && !this.scaleDetector.isInProgress()) {
                xDistance = getWidth() - bounds.right;
            }
        }
        else {
            if (this.scaleDetector.isInProgress()) {
                return xDistance;
            }

            if (bounds.left >= 0 && bounds.left + xDistance < 0) {
                xDistance = -bounds.left;
            }
            else if (bounds.right <= getWidth() && bounds.right + xDistance > getWidth()) {
                xDistance = getWidth() - bounds.right;
            }
        }
        return xDistance;
    }

    /**
     * Vertical counterpart of getRestrictedXDistance.
     */
    private float getRestrictedYDistance(float yDistance) {

        if (getCurrentDisplayedHeight() >= getHeight()) {
            if (bounds.top <= 0 && bounds.top + yDistance > 0 && !this.scaleDetector.isInProgress()) {
                yDistance = -bounds.top;
            }
            else if (bounds.bottom >= getHeight() && bounds.bottom + yDistance < getHeight() && !this.scaleDetector.isInProgress()) {
                yDistance = getHeight() - bounds.bottom;
            }
        }
        else {
            if (this.scaleDetector.isInProgress()) {
                return yDistance;
            }

            if (bounds.top >= 0 && bounds.top + yDistance < 0) {
                yDistance = -bounds.top;
            }
            else if (bounds.bottom <= getHeight() && bounds.bottom + yDistance > getHeight()) {
                yDistance = getHeight() - bounds.bottom;
            }
        }
        return yDistance;
    }

    /**
     * After any bounds restriction, the drag is limited so the left edge cannot cross to the right
     * of the view's centre line and the right edge cannot cross to its left. Example: width 1000,
     * left 450 and a drag of 100 become 50.
     */
    private float getXDistance(float currentX, float lastX) {
        float xDistance = currentX - lastX;

        if (restrictBounds) {
            xDistance = getRestrictedXDistance(xDistance);
        }

        int centerX = getWidth() / 2;

        if (bounds.left + xDistance > centerX) {
            xDistance = centerX - bounds.left;
        }
        else if (bounds.right + xDistance < centerX) {
            xDistance = centerX - bounds.right;
        }

        return xDistance;
    }

    /**
     * Vertical counterpart of getXDistance, limited by the view's horizontal centre line.
     */
    private float getYDistance(float currentY, float lastY) {
        float yDistance = currentY - lastY;

        if (restrictBounds) {
            yDistance = getRestrictedYDistance(yDistance);
        }

        int centerY = getHeight() / 2;

        if (bounds.top + yDistance > centerY) {
            yDistance = centerY - bounds.top;
        }
        else if (bounds.bottom + yDistance < centerY) {
            yDistance = centerY - bounds.bottom;
        }

        return yDistance;
    }

    /**
     * Builds both detectors, reads the styled attributes and loads the fill shader. It can throw
     * from verifyScaleRange if the attributes give an invalid scale range.
     */
    private void init(Context context, AttributeSet attrs) {
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.gestureDetector = new GestureDetector(context, this.gestureListener);
        // Quick scale is off, so a double-tap followed by a drag does not zoom.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(this.scaleDetector, false);

        startScaleType = getScaleType();

        // Attributes are read by their position in the styleable array, not by named constants.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZoomageView);
        zoomable = a.getBoolean(9, true);
        translatable = a.getBoolean(8, true);
        animateOnReset = a.getBoolean(0, true);
        autoCenter = a.getBoolean(1, true);
        restrictBounds = a.getBoolean(7, false);
        doubleTapToZoom = a.getBoolean(3, false);
        minScale = a.getFloat(6, MIN_SCALE);
        maxScale = a.getFloat(5, MAX_SCALE);
        doubleTapToZoomScaleFactor = a.getFloat(4, 3.0f);

        // Only 1, 2 and 3 are kept. Any other value becomes mode 0.
        int index = a.getInt(2, 0);
        int resetMode = 0;
        switch (index) {
            case 1:
                resetMode = 1;
                break;
            case 2:
                resetMode = 2;
                break;
            case 3:
                resetMode = 3;
                break;
        }
        this.autoResetMode = resetMode;

        updateShader();
        verifyScaleRange();
        initDebugDataIfNeeded();

        a.recycle();
    }

    private void initDebugDataIfNeeded() {
        if (PrefsStore.isDebugClickCircleEnabled(getContext())) {
            mDebugClickPoint = new PointF();
            mDebugPaint = new Paint();
            mDebugPaint.setColor(Color.RED);
            mDebugPaint.setDither(true);
            mDebugPaint.setAntiAlias(true);
            mDebugPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Needs startValues to be non-null, which onTouchEvent ensures before calling it. Mode 0
     * resets when the image is at or below its start scale, mode 1 resets at or above it, mode 2
     * always resets and mode 3 always snaps edges. Any other mode does nothing.
     */
    private void resetImage() {
        switch (autoResetMode) {
            case 0:
                // 不大于初始比例时复位，否则居中
                if (matrixValues[Matrix.MSCALE_X] <= startValues[Matrix.MSCALE_X]) {
                    reset();
                }
                else {
                    center();
                }
                break;
            case 1:
                // 不小于初始比例时复位，否则居中
                if (matrixValues[Matrix.MSCALE_X] >= startValues[Matrix.MSCALE_X]) {
                    reset();
                }
                else {
                    center();
                }
                break;
            case 2:
                reset();
                break;
            case 3:
                center();
                break;
        }
    }

    /**
     * Takes the current image matrix as the baseline for reset and for currentScaleFactor, and
     * turns the relative zoom limits into absolute x-scale limits.
     */
    private void setStartValues() {
        startValues = new float[9];
        startMatrix = new Matrix(getImageMatrix());
        startMatrix.getValues(startValues);

        calculatedMinScale = minScale * startValues[Matrix.MSCALE_X];
        calculatedMaxScale = maxScale * startValues[Matrix.MSCALE_X];
    }

    /**
     * Throws when min is not below max or either is negative, and clamps the double-tap factor
     * into range. Callers have already stored the new values, so a throw leaves them in place.
     */
    private void verifyScaleRange() {
        if (this.minScale >= this.maxScale) {
            throw new IllegalStateException("minScale must be less than maxScale");
        }
        if (this.minScale < 0) {
            throw new IllegalStateException("minScale must be greater than 0");
        }

        if (this.maxScale < 0) {
            throw new IllegalStateException("maxScale must be greater than 0");
        }

        if (this.doubleTapToZoomScaleFactor > maxScale) {
            this.doubleTapToZoomScaleFactor = maxScale;
        }

        if (this.doubleTapToZoomScaleFactor < minScale) {
            this.doubleTapToZoomScaleFactor = minScale;
        }
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addWhiteFill(List<Area> areas) {
        mWhiteAreaList.addAll(areas);
        invalidate();
    }

    /**
     * Moves the area from the white list to the filled list. postInvalidate lets this be called
     * off the UI thread.
     */
    public void autoFillPath(Area area) {
        mFillAreaList.add(area);
        mWhiteAreaList.remove(area);
        postInvalidate();
    }

    public void clearAutoFillPath() {
        mFillAreaList.clear();
        postInvalidate();
    }

    /**
     * Unlike autoFillPath, also records the area's seed so its label stops drawing, and reports
     * the caller's count to the callback.
     */
    public void fillPath(Area area, int count) {
        // 填充列表增加
        mFillAreaList.add(area);
        // 未填充列表去除
        mWhiteAreaList.remove(area);


        SeedInfo info = DateUtils2.getSeedInfo(area.getId());

        mDrawPointList.add(info);
        invalidate();

        if (mImageViewCallBack != null) {
            mImageViewCallBack.onFilled(count);
        }
    }

    public void fillText(Map<String, List<SeedInfo>> fillTextMap) {
        // Keeps the caller's map as is. Later changes to that map show on the next draw.
        mFillTextMap = fillTextMap;
        invalidate();
    }

    public boolean getAnimateOnReset() {
        return this.animateOnReset;
    }

    public boolean getAutoCenter() {
        return this.autoCenter;
    }

    public int getAutoResetMode() {
        return this.autoResetMode;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public float getCurrentScaleFactor() {
        return this.currentScaleFactor;
    }

    public boolean getDoubleTapToZoom() {
        return this.doubleTapToZoom;
    }

    public float getDoubleTapToZoomScaleFactor() {
        return this.doubleTapToZoomScaleFactor;
    }

    /**
     * Returns the first ready area, or null when the list is empty or null.
     */
    public Area getHintSeed() {
        if (mReadyAreaList != null && mReadyAreaList.size() > 0) {
            //取mReadyAreaList中得第一个元素为hint的参考
            return mReadyAreaList.get(0);
        }
        return null;
    }

    /**
     * 查询List<Area> areas中，面积最大的下标
     */
    public int getMaxAreaIndex(@NonNull List<Area> areas) {
        //默认第一个元素为最大面积
        int maxArea = 0;

        if (areas.size() == 1) {
            return 0;
        }

        for (int i = 1, count = areas.size(); i < count; i++) {
            if (areas.get(i).getRectF() != null) {
                if (areas.get(maxArea).getRectF() != null) {
                    RectF maxRectF = areas.get(maxArea).getRectF();
                    RectF currentRectF = areas.get(i).getRectF();
                    if (currentRectF.width() * currentRectF.height() > maxRectF.width() * maxRectF.height()) {
                        //当前图形面积大
                        maxArea = i;
                    }
                }
            }
        }
        return maxArea;
    }

    public boolean getRestrictBounds() {
        return this.restrictBounds;
    }

    public int getSourceType() {
        return mSourceType;
    }

    /**
     * Animates over 200 ms to a matrix that puts the given point, scaled by mScaleText, in the
     * view centre at the given absolute scale, whatever the current zoom. Example: a 1000x2000
     * view, point (100, 300) and scale 2 translate by (400, 700), then scale about (500, 1000), so
     * the point lands at the centre.
     */
    public void hint(float x, float y, float scale) {
        x = x * mScaleText;
        y = y * mScaleText;
        if (getScaleType() != ImageView.ScaleType.MATRIX) {
            // Calls super so startScaleType and startValues are left untouched.
            super.setScaleType(ScaleType.MATRIX);
        }

        if (startValues == null) {
            setStartValues();
        }

        int canvasWidth = getMeasuredWidth();
        int canvasHeight = getMeasuredHeight();

        Matrix m = new Matrix();
        m.postTranslate(canvasWidth / 2f - x, canvasHeight / 2f - y);
        m.postScale(scale, scale, canvasWidth >> 1, canvasHeight >> 1);

        animateScaleAndTranslationToMatrix(m, 200);
    }

    /**
     * Runs the same setup as the start of a touch, so matrixValues, bounds and startValues are
     * valid before any touch.
     */
    public void initImageViewIfNeeded() {
        if (getScaleType() != ImageView.ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);
        }

        if (startValues == null) {
            setStartValues();
        }

        syncMatrix();
    }

    public boolean isTranslatable() {
        return this.translatable;
    }

    public boolean isZoomable() {
        return this.zoomable;
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 经过ZoomImageView的zoom、translate的矩阵变化
        canvas.save();
        matrix.set(getImageMatrix());
        canvas.setMatrix(matrix);
        // 绘制填色区
        for (Area area : mWhiteAreaList) {
            Path path = new Path(area.getPath());
            // Side effect: stores the path's untransformed bounds into the area's rectangle, which
            // getMaxAreaIndex later reads.
            path.computeBounds(area.getRectF(), false);
            path.transform(svgMatrix);

            // 绘制白色填充
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        // 绘制着色区域
        for (Area area : mReadyAreaList) {

            Path path = new Path(area.getPath());
            path.computeBounds(area.getRectF(), false);
            path.transform(svgMatrix);

            Paint paint = new Paint(area.getPaint());
            paint.setAntiAlias(false);
            paint.setShader(mShader);
            canvas.drawPath(path, paint);
        }

        //绘制填充文字和数字
        Iterator<Map.Entry<String, List<SeedInfo>>> iterator = mFillTextMap.entrySet().iterator();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        while (iterator.hasNext()) {
            Map.Entry<String, List<SeedInfo>> next = iterator.next();
            String key = next.getKey();
            List<SeedInfo> value = next.getValue();
            for (SeedInfo info : value) {
                if (mDrawPointList.contains(info)) {
                    continue;
                }
                float x = info.getX();
                float y = info.getY();
                float len = info.getLen();
                // 字号最大为30
                float textSize = len;
                if (len > 30) {
                    textSize = 30;
                }

                // Labels show only when zoomed in, or at exactly the start zoom when the text size
                // is at least 24. Sizes are capped at 30.
                if (getCurrentScaleFactor() > 1 || (getCurrentScaleFactor() == 1 && textSize >= 24)) {
                    paint.setTextSize(textSize * mScaleText);
                    paint.setColor(Color.BLACK);

                    float textLen = paint.measureText(key);
                    // Centres the text horizontally in a len-sized square at (x, y), with the
                    // baseline at y + len, in source units scaled by mScaleText. Example: x 10,
                    // len 20, a measured width of 16 and a factor of 2 give (10 + (20 - 8) / 2) *
                    // 2 = 32.
                    canvas.drawText(key, (x + (len - textLen / mScaleText) / 2) * mScaleText, (y + len) * mScaleText, paint);
                }
            }

        }

        // 绘制已填充区域
        for (Area area : mFillAreaList) {
            area.getPath().computeBounds(area.getRectF(), false);
            if (getSourceType() == 1) {
                Paint paint2 = new Paint();
                paint2.setColor(Color.TRANSPARENT);
                Path path2 = new Path(area.getPath());
                path2.transform(svgMatrix);
                canvas.drawPath(path2, paint2);
            } else {
                Path path = new Path(area.getPath());
                path.transform(svgMatrix);
                canvas.drawPath(path, area.getPaint());
            }
        }

        //绘制上一次的点击位置
        if (PrefsStore.isDebugClickCircleEnabled(getContext())) {
            canvas.drawCircle(mDebugClickPoint.x, mDebugClickPoint.y, mDebugRadius, mDebugPaint);
        }

        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        gDebug.debug("Zoom Image start layout");
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float targetScale = detector.getScaleFactor() * this.startScale;
        this.scaleBy = targetScale / matrixValues[Matrix.MSCALE_X];
        float newScale = this.scaleBy * matrixValues[Matrix.MSCALE_X];

        if (newScale < calculatedMinScale) {
            this.scaleBy = calculatedMinScale / matrixValues[Matrix.MSCALE_X];
        }
        else if (newScale > calculatedMaxScale) {
            this.scaleBy = calculatedMaxScale / matrixValues[Matrix.MSCALE_X];
        }

        if (mImageSingleTapUpListener != null) {
            mImageSingleTapUpListener.onScale(detector);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Relies on matrixValues having been synced by onTouchEvent before the detector runs.
        this.startScale = matrixValues[Matrix.MSCALE_X];
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        this.scaleBy = 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        gDebug.debug("ZoomImage touch X location ==> " + event.getX());
        gDebug.debug("ZoomImage touch Y location ==> " + event.getY());
        // A fixed view consumes every event and ignores it.
        if (mImageViewFixed) {
            return true;
        }

        // Clickable, disabled, or neither zoomable nor translatable views fall back to default
        // touch handling.
        if (isClickable() || !isEnabled() || (!zoomable && !translatable)) {
            return super.onTouchEvent(event);
        }

        if (getScaleType() != ImageView.ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);
        }

        if (startValues == null) {
            setStartValues();
        }

        this.currentPointerCount = event.getPointerCount();
        //获取imageview对应的变化矩阵
        syncMatrix();

        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);


        // One-time zoom: if the flag is set and the image is still at its start matrix, it jumps
        // straight to 1.5 times around the focus point, since the duration is 0, and consumes the
        // event.
        if (isFirstClickWithIndex && this.matrix.equals(startMatrix)) {
            isFirstClickWithIndex = false;

            Matrix expectMatrix = new Matrix(this.matrix);
            expectMatrix.postScale(1.5f, 1.5f, scaleDetector.getFocusX(), scaleDetector.getFocusY());
            animateScaleAndTranslationToMatrix(expectMatrix, 0);
            mIsNeedShowCount = true;
            return true;
        }
        // DOWN events and pointer-count changes only re-anchor last, so the next move measures
        // from the new focus.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN && currentPointerCount == previousPointerCount) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float currentX = scaleDetector.getFocusX();
                float currentY = scaleDetector.getFocusY();
                if (translatable) {
                    float xDistance = getXDistance(currentX, this.last.x);
                    float yDistance = getYDistance(currentY, this.last.y);

                    // 阈值：位移的平方和超过100才平移
                    if (Math.pow(xDistance, 2) + Math.pow(yDistance, 2) > 100) {
                        this.matrix.postTranslate(xDistance, yDistance);
                    }
                }
                if (zoomable) {
                    this.matrix.postScale(this.scaleBy, this.scaleBy, currentX, currentY);
                    // 滑动过程中设置最新的缩放比例
                    currentScaleFactor = matrixValues[Matrix.MSCALE_X] / startValues[Matrix.MSCALE_X];
                }

                setImageMatrix(matrix);
                this.last.set(currentX, currentY);
            }
        } else {
            this.last.set(scaleDetector.getFocusX(), scaleDetector.getFocusY());
        }

        // Clears the pending multiplier before any reset or edge snap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.scaleBy = 1;
            resetImage();
        }


        // getPointerCount is at least 1 for any event, so a translatable view always keeps the
        // parent from intercepting. A zoomable-only view does so only during multi-touch.
        getParent().requestDisallowInterceptTouchEvent(
                (translatable && currentPointerCount > 0) ||
                        zoomable && (currentPointerCount > 1));


        previousPointerCount = currentPointerCount;
        if (mImageSingleTapUpListener != null) {
            // Tells the listener whether the image is at exactly its start zoom.
            mImageSingleTapUpListener.onTouchResult(getCurrentScaleFactor() == 1);
        }
        return true;
    }

    public void readyFill(List<Area> areaList) {
        this.mReadyAreaList = areaList;
        invalidate();
    }

    public void reset() {
        reset(animateOnReset);
    }

    public void setAnimateOnReset(boolean animate) {
        this.animateOnReset = animate;
    }

    public void setAutoCenter(boolean center) {
        this.autoCenter = center;
    }

    public void setAutoResetMode(int mode) {
        this.autoResetMode = mode;
    }

    /**
     * Dividing by the zoom factor keeps the circle's on-screen radius the same as at start scale,
     * because the canvas is scaled by the image matrix.
     */
    public void setDebugClickPoint(float x, float y, long wh) {
        mDebugClickPoint.x = x;
        mDebugClickPoint.y = y;
        mDebugRadius = wh / getCurrentScaleFactor();
        postInvalidate();
    }

    public void setDoubleTapToZoom(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    public void setDoubleTapToZoomScaleFactor(float factor) {
        this.doubleTapToZoomScaleFactor = factor;
        verifyScaleRange();
    }

    /**
     * Calls super directly, so unlike setImageDrawable it keeps the current scale type and start
     * values.
     */
    public void setDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Restoring the original scale type through the override also clears startValues.
        if (!enabled) {
            setScaleType(this.startScaleType);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Restoring startScaleType through the override clears startValues, so the next touch
        // captures a baseline for the new image. The same holds for the other image setters below.
        setScaleType(startScaleType);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        setScaleType(startScaleType);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setScaleType(startScaleType);
    }

    public void setImageSingleTapUpListener(ImageSingleTapUpListener listener) {
        this.mImageSingleTapUpListener = listener;
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        setScaleType(startScaleType);
    }

    public void setImageViewCallBack(ImageViewCallBack listener) {
        this.mImageViewCallBack = listener;
    }

    /**
     * The same factor scales both area paths and label coordinates, so they stay aligned.
     */
    public void setPngMatrix(float scaleText) {
        mScaleText = scaleText;
        svgMatrix.setScale(scaleText, scaleText);
    }

    public void setRestrictBounds(boolean restrictBounds) {
        this.restrictBounds = restrictBounds;
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        // Forces the absolute limits to be recomputed from the new range at the next capture.
        startValues = null;
        verifyScaleRange();
    }

    @Override
    public void setScaleType(@Nullable ImageView.ScaleType scaleType) {
        // Null is ignored. The value becomes the type restored on image change or disable.
        if (scaleType != null) {
            super.setScaleType(scaleType);
            this.startScaleType = scaleType;
            startValues = null;
        }
    }

    public void setSourceType(int type) {
        this.mSourceType = type;
    }

    public void setTranslatable(boolean translatable) {
        this.translatable = translatable;
    }

    public void setZoomImageViewFixed(boolean imageViewFixed) {
        this.mImageViewFixed = imageViewFixed;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Refreshes matrix, matrixValues and bounds from the live image matrix. Call it before reading
     * any of them.
     */
    public void syncMatrix() {
        matrix.set(this.getImageMatrix());
        matrix.getValues(matrixValues);
        updateBounds(matrixValues);
    }

    /**
     * Assumes no rotation or skew. With no drawable, the bounds keep their old values.
     */
    public void updateBounds(float[] values) {
        if (getDrawable() != null) {
            this.bounds.set(
                    values[Matrix.MTRANS_X],
                    values[Matrix.MTRANS_Y],
                    values[Matrix.MTRANS_X] + getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X],
                    values[Matrix.MTRANS_Y] + getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y]
            );
        }
    }

    /**
     * Chooses a pattern image by the stored style index and tiles it in both directions for the
     * ready areas.
     */
    public void updateShader() {

        int index = PrefsStore.getCurrentFillStyle(getContext());
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                StyleResources.SHADER_STYLE_IMAGES[index], null);
        mShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * The factor is set to 1 at once even when animating. ResetEndListener recomputes it when the
     * animation ends.
     */
    public void reset(boolean animate) {
        currentScaleFactor = 1f;
        if (animate) {
            animateToStartMatrix();
        } else {
            setImageMatrix(startMatrix);
        }
    }


    public void setFirstClickItem(boolean needShow) {
    }


    /**
     * onDown returns true so the detector keeps receiving the gesture. Tap positions are turned
     * into image-relative coordinates at start scale. Example: left 100, tap x 300 and factor 2
     * give 100.
     */
    public final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mImageSingleTapUpListener != null) {
                float realX = (e.getX() - bounds.left) / getCurrentScaleFactor();
                float realY = (e.getY() - bounds.top) / getCurrentScaleFactor();
                mImageSingleTapUpListener.onLongPress(realX, realY);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            gDebug.error("=========> onSingleTapUp");
            if (mImageSingleTapUpListener != null) {
                float realX = (e.getX() - bounds.left) / getCurrentScaleFactor();
                float realY = (e.getY() - bounds.top) / getCurrentScaleFactor();
                mImageSingleTapUpListener.onSingleTapUp(realX, realY);
                gDebug.error("onSingleTapUp =========> onImageSingleTapUp");
            }
            return true;
        }

    };

    /**
     * Receives the count that the caller passed to fillPath.
     */
    public interface ImageViewCallBack {
        void onFilled(int currentFill);
    }

    public interface ImageSingleTapUpListener {
        void onSingleTapUp(float x, float y);

        void onScale(@Nullable ScaleGestureDetector scaleDetector);

        void onTouchResult(boolean needShowCount);

        void onLongPress(float x, float y);
    }

    /**
     * Inner, non-static base for animator listeners that need the view. It leaves onAnimationEnd
     * abstract, so subclasses such as ResetEndListener must supply it.
     */
    public abstract class AnimatorListenerStub implements Animator.AnimatorListener {


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
