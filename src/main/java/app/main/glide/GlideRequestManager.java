/*
 * Subclasses Glide's RequestManager so that the builders it hands out are GlideRequestBuilder
 * instances and its default options are GlideRequestOptions. The as override creates the builders.
 * asBitmap, asDrawable and the load helpers reach it through the superclass, which lets them cast
 * their results. Each load helper first makes a drawable builder and then sets its model.
 */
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

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Uses the manager's own glide and context fields and passes this manager, so the new
        // builder's requests run through it.
        return new GlideRequestBuilder<ResourceType>(this.glide, this, resourceClass, this.context);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // Bitmap requests start from the shared bitmap decode options.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable Uri uri) {
        // Loads through a fresh drawable builder.
        return (GlideRequestBuilder<Drawable>) asDrawable().load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable File file) {
        return (GlideRequestBuilder<Drawable>) asDrawable().load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        // Returns the builder from asDrawable itself, after load has been called on it.
        RequestBuilder<Drawable> requestBuilder = asDrawable();
        requestBuilder.load(string);
        return (GlideRequestBuilder<Drawable>) requestBuilder;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadResourceId(@RawRes
                                                       @DrawableRes
                                                       @Nullable
                                                       Integer resourceId) {
        // The cast holds because asDrawable builds through as and so returns a GlideRequestBuilder.
        return (GlideRequestBuilder<Drawable>) asDrawable().load(resourceId);
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> loadPath(@Nullable String string) {
        // Takes the same steps as load(String) above, under a name that is not an override.
        RequestBuilder<Drawable> requestBuilder = asDrawable();
        requestBuilder.load(string);
        return (GlideRequestBuilder<Drawable>) requestBuilder;
    }

    /**
     * Wraps options that are not {@link GlideRequestOptions} before passing them on.
     */
    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already GlideRequestOptions are stored as given.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Other options are copied into a new GlideRequestOptions through applyRequestOptions,
            // so later calls on the stored options return the subtype. For example, a plain
            // RequestOptions with a placeholder becomes a GlideRequestOptions with the same
            // placeholder.
            super.setRequestOptions(new GlideRequestOptions().applyRequestOptions(requestOptions));
        }
    }

}
