/*
 * A TextureView that plays video through a MediaPlayer created on first use. Every data source
 * setter, whether path, file descriptor, MediaDataSource, asset or raw resource, first creates or
 * resets that player. Creating the player registers this view for video size changes and surface
 * texture events. When the texture becomes available the player gets a Surface over it, and each
 * reported video size recomputes a scaling Matrix for scalableType through ScaleMatrixCalculator.
 * The view never prepares or starts playback itself, and the player is released when the view is
 * detached.
 */
package com.welvelix.common.ui.thvideoView;

import static app.torvetor.scale.PivotPoint.CENTER;
import static app.torvetor.scale.PivotPoint.CENTER_BOTTOM;
import static app.torvetor.scale.PivotPoint.CENTER_TOP;
import static app.torvetor.scale.PivotPoint.LEFT_BOTTOM;
import static app.torvetor.scale.PivotPoint.LEFT_CENTER;
import static app.torvetor.scale.PivotPoint.LEFT_TOP;
import static app.torvetor.scale.PivotPoint.RIGHT_BOTTOM;
import static app.torvetor.scale.PivotPoint.RIGHT_CENTER;
import static app.torvetor.scale.PivotPoint.RIGHT_TOP;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.welvelix.common.ui.R;

import app.torvetor.scale.ScaleMatrixCalculator;
import app.torvetor.scale.Size;
import app.torvetor.scale.VideoScalableType;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * ThVideoView support display video from local, assets or raw.
 */
public class ThVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Null until the first data source is set, and again once the view is detached. The getters
     * below dereference it, so they must not be called while it is null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * May be replaced by the scalableType XML attribute in the constructor, or later by
     * setScalableType.
     */
    public VideoScalableType scalableType = VideoScalableType.NONE;

    public ThVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThVideoView, 0, 0);
            if (null != a) {
                // The attribute's int value is used as an index into VideoScalableType.values(),
                // so 0, the default, selects the first constant.
                int t = a.getInt(R.styleable.ThVideoView_scalableType, 0);
                a.recycle();
                scalableType = VideoScalableType.values()[t];
            }
        }
    }

    /**
     * Offset and length pick out the resource's region inside the file that backs the descriptor,
     * so the player reads only that region.
     */
    private void setDataSource(@NonNull AssetFileDescriptor fd) throws IOException {
        FileDescriptor descriptor = fd.getFileDescriptor();
        long startOffset = fd.getStartOffset();
        long length = fd.getLength();
        resetPlayer();
        mediaPlayer.setDataSource(descriptor, startOffset, length);
        // Closed once the player has taken the descriptor.
        fd.close();
    }

    /**
     * Applies the transform matching the current scalable type for the given video size.
     */
    public final void updateTransform(int videoWidth, int videoHeight) {
        // A zero size is skipped before any work, which also keeps case 0 from dividing by zero.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        Size viewSize = new Size(getWidth(), getHeight());
        Size videoSize = new Size(videoWidth, videoHeight);
        ScaleMatrixCalculator scaleCalculator = new ScaleMatrixCalculator(viewSize, videoSize);

        Matrix mat = null;

        // Cases follow the declaration order of VideoScalableType.
        switch (scalableType.ordinal()) {
            case 0:
                // Scales each axis by video size over view size; for example, a 640x360 video in a
                // 1280x720 view gets 0.5 and 0.5, pinned at the top-left.
                mat = scaleCalculator.scaleAtPivot((float) videoSize.width / viewSize.width,
                        (float) videoSize.height / viewSize.height, LEFT_TOP);
                break;
            case 1:
                // A scale of 1 on both axes at the top-left leaves the content at the size
                // TextureView draws it, stretched to the view.
                mat = scaleCalculator.scaleAtPivot(1.f, 1.f, LEFT_TOP);
                break;
            case 2:
                // Cases 2 to 4 use the fit matrix, anchored at the top-left, centre and
                // bottom-right.
                mat = scaleCalculator.getFitMatrix(LEFT_TOP);
                break;
            case 3:
                mat = scaleCalculator.getFitMatrix(CENTER);
                break;
            case 4:
                mat = scaleCalculator.getFitMatrix(RIGHT_BOTTOM);
                break;
            case 5:
                // Cases 5 to 13 use the scale-to-target matrix at each of the nine pivots.
                mat = scaleCalculator.getScaleToTargetMatrix(LEFT_TOP);
                break;
            case 6:
                mat = scaleCalculator.getScaleToTargetMatrix(LEFT_CENTER);
                break;
            case 7:
                mat = scaleCalculator.getScaleToTargetMatrix(LEFT_BOTTOM);
                break;
            case 8:
                mat = scaleCalculator.getScaleToTargetMatrix(CENTER_TOP);
                break;
            case 9:
                mat = scaleCalculator.getScaleToTargetMatrix(CENTER);
                break;
            case 10:
                mat = scaleCalculator.getScaleToTargetMatrix(CENTER_BOTTOM);
                break;
            case 11:
                mat = scaleCalculator.getScaleToTargetMatrix(RIGHT_TOP);
                break;
            case 12:
                mat = scaleCalculator.getScaleToTargetMatrix(RIGHT_CENTER);
                break;
            case 13:
                mat = scaleCalculator.getScaleToTargetMatrix(RIGHT_BOTTOM);
                break;
            case 14:
                // Cases 14 to 22 use the fill matrix at each of the same nine pivots.
                mat = scaleCalculator.getFillMatrix(LEFT_TOP);
                break;
            case 15:
                mat = scaleCalculator.getFillMatrix(LEFT_CENTER);
                break;
            case 16:
                mat = scaleCalculator.getFillMatrix(LEFT_BOTTOM);
                break;
            case 17:
                mat = scaleCalculator.getFillMatrix(CENTER_TOP);
                break;
            case 18:
                mat = scaleCalculator.getFillMatrix(CENTER);
                break;
            case 19:
                mat = scaleCalculator.getFillMatrix(CENTER_BOTTOM);
                break;
            case 20:
                mat = scaleCalculator.getFillMatrix(RIGHT_TOP);
                break;
            case 21:
                mat = scaleCalculator.getFillMatrix(RIGHT_CENTER);
                break;
            case 22:
                mat = scaleCalculator.getFillMatrix(RIGHT_BOTTOM);
                break;
            case 23:
                // Cases 23 to 25 choose by size. A video no larger than the view on both axes,
                // such as 320x240 in 1080x720, gets the scale-to-target matrix; one larger on
                // either axis, such as 1920x1080, gets the fit matrix.
                if (videoSize.width <= viewSize.width &&
                        videoSize.height <= viewSize.height) {
                    mat = scaleCalculator.getScaleToTargetMatrix(LEFT_TOP);
                } else {
                    mat = scaleCalculator.getFitMatrix(LEFT_TOP);
                }
                break;
            case 24:
                if (videoSize.width <= viewSize.width &&
                        videoSize.height <= viewSize.height) {
                    mat = scaleCalculator.getScaleToTargetMatrix(CENTER);
                } else {
                    mat = scaleCalculator.getFitMatrix(CENTER);
                }
                break;
            case 25:
                if (videoSize.width <= viewSize.width &&
                        videoSize.height <= viewSize.height) {
                    mat = scaleCalculator.getScaleToTargetMatrix(RIGHT_BOTTOM);
                } else {
                    mat = scaleCalculator.getFitMatrix(RIGHT_BOTTOM);
                }
                break;
            default:
                // With no matrix, the previous transform stays in place.
                mat = null;
                break;
        }

        if (null != mat) {
            setTransform(mat);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * Reports the size known to the player, which is 0 until it is known; updateTransform then
     * does nothing.
     */
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    /**
     * Called only after a data source has been set, since the texture listener is registered when
     * the player is created. If no player exists, the wrapper is created and released unused.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Surface wrapper = new Surface(surface);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(wrapper);
        }
        wrapper.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is released with the view; a new data source creates a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture on its own.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The player calls this because resetPlayer registers this view as its size listener.
        updateTransform(width, height);
    }

    public void setAssetData(@NonNull String path) throws IOException {
        // openFd works only on assets stored uncompressed in the package.
        AssetFileDescriptor afd = getContext().getAssets().openFd(path);
        setDataSource(afd);
    }

    /**
     * The setters below do nothing when no player exists, so a data source must be set first; they
     * also have nothing to act on after detach.
     */
    public void setLooping(boolean looping) {
        if (mediaPlayer != null)
            mediaPlayer.setLooping(looping);
    }

    public void setOnCompletionListener(@Nullable MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(@Nullable MediaPlayer.OnErrorListener listener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnErrorListener(listener);
    }

    public void setOnInfoListener(@Nullable MediaPlayer.OnInfoListener listener) {
        if (mediaPlayer != null)
            mediaPlayer.setOnInfoListener(listener);
    }

    public void setRawData(@RawRes int resId) throws IOException {
        AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
        setDataSource(afd);
    }

    public void setScalableType(VideoScalableType type) {
        scalableType = type;
        // Reads the size from the player, so it needs a data source to have been set; until the
        // size is known the result is 0 and no transform is applied.
        updateTransform(getVideoWidth(), getVideoHeight());
    }

    public void setDataSource(@NonNull String path) throws IOException {
        resetPlayer();
        mediaPlayer.setDataSource(path);
    }

    public void setDataSource(@NonNull FileDescriptor fd) throws IOException {
        resetPlayer();
        mediaPlayer.setDataSource(fd);
    }

    /**
     * TargetApi only silences the lint warning; MediaDataSource itself exists from API 23.
     */
    @TargetApi(23)
    public void setDataSource(MediaDataSource dataSource) {
        resetPlayer();
        mediaPlayer.setDataSource(dataSource);
    }

    /**
     * The first call creates the player and registers both listeners. Later calls reset that same
     * player to its idle state, so a new data source can be set on it.
     */
    public final void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnVideoSizeChangedListener(this);
            setSurfaceTextureListener(this);
        } else if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }
}
