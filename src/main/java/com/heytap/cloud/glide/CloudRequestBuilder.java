/*
 * Glide RequestBuilder subclass whose overrides delegate to the superclass and narrow the return
 * type to CloudRequestBuilder, so a chain such as load(...).override(...).placeholder(...) keeps
 * the subclass type until into or submit. Instances come from CloudRequestManager.as. The casts
 * hold because RequestBuilder returns either this builder or a clone of it, and Object.clone keeps
 * the same runtime class. A few methods are renamed wrappers or presets added on top of Glide's
 * API.
 */
package com.heytap.cloud.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class CloudRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only this package creates builders; CloudRequestManager.as passes itself
     * as the manager that tracks and clears the resulting requests.
     */
    CloudRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> targetListener) {
        // Replaces any listeners set earlier with this single one; use addRequestListener to add
        // another without dropping the rest.
        return (CloudRequestBuilder<TranscodeType>) super.listener(targetListener);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Copies the options explicitly set in requestOptions onto this builder, overwriting
        // matching ones already set here.
        return (CloudRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @NonNull
    public CloudRequestBuilder<TranscodeType> cloneBuilder() {
        // Same result as clone: the copy can be changed and loaded again without affecting this
        // builder.
        return (CloudRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> clone() {
        return (CloudRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (CloudRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Controls what this request writes to and reads from Glide's disk cache: source data,
        // transformed resources, both or neither.
        return (CloudRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (CloudRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        // The resource id must refer to a drawable, which is shown when the load fails.
        return (CloudRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @CheckResult
    public CloudRequestBuilder<TranscodeType> autoCloneBuilder() {
        // Named wrapper over super.autoClone(), cast the same way as the overrides.
        return (CloudRequestBuilder<TranscodeType>) super.autoClone();
    }

    @NonNull
    @CheckResult
    public CloudRequestBuilder<TranscodeType> addRequestListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Named wrapper over super.addListener(). The annotation allows a null listener.
        return (CloudRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> load(@Nullable Uri resourceUri) {
        return (CloudRequestBuilder<TranscodeType>) super.load(resourceUri);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (CloudRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Generic entry for any model type; Glide picks a ModelLoader registered for the model's
        // class to fetch its data.
        return (CloudRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> load(@Nullable String string) {
        // Glide resolves the string through the loaders registered for String models, for example
        // as a URL, file path or content Uri.
        return (CloudRequestBuilder<TranscodeType>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public CloudRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional variants skip the crop for resource types that cannot take it instead of
        // failing the load.
        return (CloudRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> optionalCenterInside() {
        return (CloudRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (CloudRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // Pixel size used instead of the target's measured size; for example, override(200, 100)
        // decodes toward 200 by 100 pixels under the current downsample strategy.
        return (CloudRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @CheckResult
    @NonNull
    @Override
    public CloudRequestBuilder<TranscodeType> placeholder(@DrawableRes int drawableRes) {
        // Drawable shown while the load runs; the id must refer to a drawable resource.
        return (CloudRequestBuilder<TranscodeType>) super.placeholder(drawableRes);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        // Priority only orders this request against others waiting for Glide's executors; it does
        // not stop loads already running.
        return (CloudRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> CloudRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The value's type must match the Option's type parameter; setting the same Option again
        // replaces the earlier value.
        return (CloudRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public CloudRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // The signature becomes part of the cache key, so changing it for the same model forces a
        // new load instead of a cached result.
        return (CloudRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Loads at a fraction of the target size, from 0 to 1; for example, 0.5 on a 400 by 300
        // view requests about 200 by 150 pixels. Glide throws IllegalArgumentException for values
        // outside that range.
        return (CloudRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // true keeps this result out of Glide's memory cache; disk caching is set separately by
        // diskCacheStrategy.
        return (CloudRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Glide also wraps the bitmap transformation for BitmapDrawable and GIF resources, so
        // drawable and animated loads are transformed too.
        return (CloudRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public CloudRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        // Passes the flag through; true asks Glide to use its separate animation executor for
        // animated resources.
        return (CloudRequestBuilder<TranscodeType>) super.useAnimationPool(isTransformationRequired);
    }

    /** Glide's default: the resource shows without a transition. */
    @CheckResult
    @NonNull
    public CloudRequestBuilder<TranscodeType> defaultTransition() {
        // transition returns this builder typed as RequestBuilder, hence the cast back to the
        // subclass.
        return (CloudRequestBuilder<TranscodeType>) transition(GenericTransitionOptions.withNoTransition());
    }
}
