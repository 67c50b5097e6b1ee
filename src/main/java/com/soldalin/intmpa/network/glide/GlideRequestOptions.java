/*
 * RequestOptions subclass whose overrides return GlideRequestOptions instead of RequestOptions, so
 * option calls chain without casts. Each override calls the parent and casts the result. The cast
 * holds because the parent returns either this object or, when auto-clone is on, a copy made by
 * clone, which keeps the runtime class. No override does more than this cast, except lock, which
 * returns this after locking.
 */
package com.soldalin.intmpa.network.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  /**
   * After autoClone, each setter returns a changed copy and leaves this object as it is, so
   * callers must use the returned value.
   */
  public final GlideRequestOptions autoClone() {
      return (GlideRequestOptions) super.autoClone();
  }

  @Override
  public final GlideRequestOptions lock() {
      super.lock();
      return this;
  }

  @Override
  public final GlideRequestOptions centerCrop() {
      return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public final GlideRequestOptions fitCenter() {
      return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  public final GlideRequestOptions centerInside() {
      return (GlideRequestOptions) super.centerInside();
  }

  @Override
  public final GlideRequestOptions circleCrop() {
      return (GlideRequestOptions) super.circleCrop();
  }

  @Override
  public final GlideRequestOptions skipMemoryCache(boolean skip) {
      return (GlideRequestOptions) super.skipMemoryCache(skip);
  }

  @Override
  public final GlideRequestOptions clone() {
      return (GlideRequestOptions) super.clone();
  }

  @Override
  public final GlideRequestOptions override(int size) {
      return (GlideRequestOptions) super.override(size);
  }

  @Override
  public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
      return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
      return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public final GlideRequestOptions priority(Priority value) {
      return (GlideRequestOptions) super.priority(value);
  }

  @Override
  public final GlideRequestOptions placeholder(int resourceId) {
      return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @Override
  public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
      return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @Override
  public final GlideRequestOptions override(int width, int height) {
      return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public final GlideRequestOptions signature(com.bumptech.glide.load.Key option) {
      return (GlideRequestOptions) super.signature(option);
  }

  @Override
  public final <T> GlideRequestOptions set(com.bumptech.glide.load.Option<T> option, T value) {
      return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  public final GlideRequestOptions decode(Class<?> cls) {
      return (GlideRequestOptions) super.decode(cls);
  }

  @Override
  public final GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
      return (GlideRequestOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
      return (GlideRequestOptions) super.transform(transformation);
  }

  @SafeVarargs
  public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
      return (GlideRequestOptions) super.transforms(transformations);
  }

  @Override
  public final GlideRequestOptions apply(RequestOptions toApply) {
      return (GlideRequestOptions) super.apply(toApply);
  }
}
