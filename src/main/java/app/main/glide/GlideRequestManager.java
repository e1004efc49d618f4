package app.main.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Hands out GlideRequestBuilder for every request, which the casts in this class rely on.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder goes through here, so all builders from this manager are
        // GlideRequestBuilder.
        return new GlideRequestBuilder<ResourceType>(this.a, this, resourceClass, this.b);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<Bitmap> j() {
        // Bitmap requests start from the shared options RequestManager.l.
        return (GlideRequestBuilder<Bitmap>) as(Bitmap.class).y_3(RequestManager.l);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<Drawable> k() {
        return (GlideRequestBuilder<Drawable>) super.k();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<Drawable> load(@Nullable Uri uri) {
        // Sets the model fields directly on a fresh drawable builder instead of calling the
        // builder's load.
        GlideRequestBuilder<Drawable> requestBuilder = (GlideRequestBuilder<Drawable>) k();
        requestBuilder.G = uri;
        requestBuilder.J = true;
        return requestBuilder;
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<Drawable> load(@Nullable File file) {
        GlideRequestBuilder<Drawable> requestBuilder = (GlideRequestBuilder<Drawable>) k();
        requestBuilder.G = file;
        requestBuilder.J = true;
        return requestBuilder;
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<Drawable> load(@Nullable String string) {
        RequestBuilder<Drawable> requestBuilder = k();
        requestBuilder.load(string);
        return (GlideRequestBuilder<Drawable>) requestBuilder;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadResourceId(@RawRes
                                                       @DrawableRes
                                                       @Nullable
                                                       Integer resourceId) {
        // The cast holds because k builds through as and so returns a GlideRequestBuilder.
        return (GlideRequestBuilder<Drawable>) k().load(resourceId);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadPath(@Nullable String string) {
        // Same as load(String) but typed as GlideRequestBuilder, so callers need no cast.
        RequestBuilder<Drawable> requestBuilder = k();
        requestBuilder.load(string);
        return (GlideRequestBuilder<Drawable>) requestBuilder;
    }

    /**
     * Wraps options that are not {@link GlideRequestOptions} before passing them on.
     */
    @Override
    public void r(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.r(requestOptions);
        } else {
            // Plain options are copied into a new GlideRequestOptions, so later chained calls keep
            // this type.
            super.r(new GlideRequestOptions().applyRequestOptions(requestOptions));
        }
    }

}
