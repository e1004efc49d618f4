package app.main.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import app.net.api.i_2;

import java.io.File;

/**
 * Builder returned by GlideRequestManager; the overrides keep chained calls typed as
 * GlideRequestBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    public GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        // A Bitmap is already in memory, so the load is given DiskCacheStrategy.a on top of any
        // earlier options.
        G = bitmap;
        J = true;
        return (GlideRequestBuilder) y_3(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.a));
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        // Uri, File, Object and String loads only store the model and mark it set, without adding
        // options.
        G = uri;
        J = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        G = file;
        J = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // Resource ids go through the superclass load, which may attach its own options.
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        G = model;
        J = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        G = string;
        J = true;
        return this;
    }

    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> c_5() {
        return (GlideRequestBuilder<TranscodeType>) super.c_5();
    }

    /**
     * The named helpers below call the short-named superclass methods, so g means placeholder and
     * o means error here.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.g(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.o(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> withPriority(@NonNull Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transformation(@NonNull Key transformation) {
        // Calls signature, so the key changes cache identity rather than applying a
        // transformation.
        return (GlideRequestBuilder<TranscodeType>) super.signature(transformation);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transitionEnabled(boolean isEnable) {
        return (GlideRequestBuilder<TranscodeType>) super.t(isEnable);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transition) {
        // A null transition fails here, before any field is changed.
        i_2.K(transition, "Argument must not be null");
        F = transition;
        I = false;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions apply(@NonNull BaseRequestOptions options) {
        // Routed through y_3 so it behaves like the builder's own options merge.
        return (GlideRequestBuilder) super.y_3(options);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return c_5();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions decode(@NonNull Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions g(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.g(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions override(int width, int height) {
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions o(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.o(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions signature(@NonNull Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions t(boolean enabled) {
        return (GlideRequestBuilder) super.t(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions w(boolean enabled) {
        return (GlideRequestBuilder) super.w(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder x(@Nullable RequestListener listener) {
        // Calls the superclass and returns this, so the builder stays the same instance.
        super.x(listener);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder y_3(@NonNull BaseRequestOptions options) {
        return (GlideRequestBuilder) super.y_3(options);
    }
}
