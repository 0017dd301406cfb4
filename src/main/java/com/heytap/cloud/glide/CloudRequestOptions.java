/*
 * RequestOptions subclass that re-declares Glide's option setters so each returns
 * CloudRequestOptions, letting chained calls keep the subclass type. Each override only delegates
 * and casts. The cast holds because RequestOptions setters return either this instance or, when
 * auto-clone is on, a clone, and Object.clone keeps the runtime class. CloudRequestManager
 * converts any plain RequestOptions it is given into this type.
 */
package com.heytap.cloud.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class CloudRequestOptions extends RequestOptions {
    @NonNull
    @Override
    public CloudRequestOptions lock() {
        // After lock, Glide throws IllegalStateException when a setter is called on this instance
        // unless auto-clone is enabled; clone gives a mutable copy.
        return (CloudRequestOptions) super.lock();
    }

    @NonNull
    @Override
    @CheckResult
    public CloudRequestOptions optionalCenterCrop() {
        return (CloudRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public CloudRequestOptions optionalCenterInside() {
        return (CloudRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public CloudRequestOptions optionalCircleCrop() {
        return (CloudRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public CloudRequestOptions override(int overrideWidth, int overrideHeight) {
        // Sizes are in pixels; for example, override(200, 100) asks Glide for a 200 by 100 image
        // instead of the target's measured size.
        return (CloudRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    @CheckResult
    public CloudRequestOptions placeholder(@DrawableRes int drawableRes) {
        return (CloudRequestOptions) super.placeholder(drawableRes);
    }

    @NonNull
    @Override
    @CheckResult
    public CloudRequestOptions priority(@NonNull Priority priority) {
        return (CloudRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> CloudRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // The value's type must match the Option's type parameter; setting the same Option again
        // replaces the earlier value.
        return (CloudRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions signature(@NonNull Key key) {
        return (CloudRequestOptions) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // The multiplier must lie between 0 and 1, and Glide throws IllegalArgumentException
        // outside that range; for example, 0.5 on a 400 by 300 target loads about 200 by 150.
        return (CloudRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // true keeps the result out of Glide's memory cache; disk caching is controlled separately
        // by diskCacheStrategy.
        return (CloudRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (CloudRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (CloudRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        // Copies only the options explicitly set on o onto this instance, so values that o leaves
        // unset keep their current value here; CloudRequestManager relies on this to convert plain
        // options.
        return (CloudRequestOptions) super.apply(o);
    }

    @Override
    @NonNull
    public CloudRequestOptions centerCrop() {
        return (CloudRequestOptions) super.centerCrop();
    }

    @CheckResult
    @Override
    public CloudRequestOptions clone() {
        // The copy is unlocked and has auto-clone off, so it can be changed without affecting this
        // instance.
        return (CloudRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions decode(@NonNull Class<?> clazz) {
        return (CloudRequestOptions) super.decode(clazz);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (CloudRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (CloudRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions error(@DrawableRes int drawableRes) {
        return (CloudRequestOptions) super.error(drawableRes);
    }

    @NonNull
    @CheckResult
    @Override
    public CloudRequestOptions format(@NonNull DecodeFormat format) {
        // DecodeFormat chooses the bitmap configuration Glide prefers when decoding, such as
        // ARGB_8888 or RGB_565.
        return (CloudRequestOptions) super.format(format);
    }
}
