package app.main.glide;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Options subclass whose overrides cast each result back to this type, so chained calls keep
 * returning GlideRequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions apply(@NonNull BaseRequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public BaseRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @CheckResult
    public BaseRequestOptions c_5() {
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // Uses c_5 rather than Object.clone, so copies follow the superclass copy path.
        return (GlideRequestOptions) super.c_5();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions decode(@NonNull Class resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions g(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.g(resourceId);
    }

    @Override
    @NonNull
    public BaseRequestOptions i() {
        // Sets t directly and returns this instead of a copy, so this call changes the receiver.
        t = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions o(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.o(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions t(boolean enabled) {
        return (GlideRequestOptions) super.t(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public BaseRequestOptions w(boolean enabled) {
        return (GlideRequestOptions) super.w(enabled);
    }

    /**
     * Public entry used when wrapping plain RequestOptions into this type.
     */
    @CheckResult
    @NonNull
    public GlideRequestOptions applyRequestOptions(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }
}
