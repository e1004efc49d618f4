/*
 * Returns false from isManifestParsingEnabled, so Glide skips modules declared in the manifest,
 * and it excludes no annotated modules. The factory is the only behavioural hook: every
 * RequestManager that Glide creates comes out as a GlideRequestManager built from the same glide,
 * lifecycle, tree node and context.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.main.glide.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The glue Glide's annotation processor writes for an app: Glide finds this class by name at
 * start-up and builds every request manager as the app's GlideRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * The context is not used; the constructor takes it because Glide constructs this class with a
     * Context argument.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
