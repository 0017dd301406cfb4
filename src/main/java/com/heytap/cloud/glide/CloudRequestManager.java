/*
 * RequestManager subclass whose builders are all CloudRequestBuilder instances. as creates them
 * directly, and asBitmap, asDrawable, asFile and the load methods reach them through Glide's own
 * calls to as, which is why their casts hold. Default request options handed in are also stored as
 * CloudRequestOptions.
 */
package com.heytap.cloud.glide;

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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class CloudRequestManager extends RequestManager {
    public CloudRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> CloudRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder from this manager is created here and shares this manager's Glide and
        // Context, so the request is tied to this manager's lifecycle.
        return new CloudRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<Bitmap> asBitmap() {
        return (CloudRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<Drawable> asDrawable() {
        return (CloudRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    public CloudRequestBuilder<File> asCloudFile() {
        // Named wrapper over super.asFile(), cast like the other builder methods.
        return (CloudRequestBuilder<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    public CloudRequestBuilder<Drawable> loadCloudUri(@Nullable Uri uri) {
        // The superclass's load(Uri) starts from asDrawable, so the result is a Drawable builder
        // with the Uri as its model.
        return (CloudRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    public CloudRequestBuilder<Drawable> loadCloudResource(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The superclass's load(Integer) starts from asDrawable, so the resource id becomes the
        // model of a Drawable builder.
        return (CloudRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<Drawable> load(@Nullable Object model) {
        return (CloudRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<Drawable> load(@Nullable String string) {
        return (CloudRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options already of the Cloud type pass straight through. Any other RequestOptions is
        // copied onto a fresh CloudRequestOptions by apply, so the superclass always receives the
        // Cloud type.
        if (requestOptions instanceof CloudRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new CloudRequestOptions().apply(requestOptions));
        }
    }
}
