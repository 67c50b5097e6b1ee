package com.soldalin.intmpa.network.glide;

import android.graphics.Bitmap;

import b.b.a.j_2;
import b.b.a.s.g_2;

import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.i_2;

/**
 * Each override calls the parent and casts the result back, so chained calls keep this type. The
 * casts hold only when the parent returns this object or a copy of this class.
 */
public final class GlideRequestOptions extends g_2 implements Cloneable {

  public final GlideRequestOptions autoClone() {
      return (GlideRequestOptions) super.q();
  }

  @Override
  public final GlideRequestOptions R() {
      // Returns this rather than the parent's result, so the chain continues on this instance.
      super.R();
      return this;
  }

  @Override
  public final GlideRequestOptions S() {
      return (GlideRequestOptions) super.S();
  }

  @Override
  public final GlideRequestOptions T() {
      return (GlideRequestOptions) super.T();
  }

  @Override
  public final GlideRequestOptions U() {
      return (GlideRequestOptions) super.U();
  }

  @Override
  public final GlideRequestOptions p() {
      return (GlideRequestOptions) super.p();
  }

  @Override
  public final GlideRequestOptions b(boolean skip) {
      return (GlideRequestOptions) super.b(skip);
  }

  @Override
  public final GlideRequestOptions clone() {
      return (GlideRequestOptions) super.clone();
  }

  @Override
  public final GlideRequestOptions b(int size) {
      return (GlideRequestOptions) super.b(size);
  }

  @Override
  public final GlideRequestOptions a(float sizeMultiplier) {
      return (GlideRequestOptions) super.a(sizeMultiplier);
  }

  @Override
  public final GlideRequestOptions a(i_2 diskCacheStrategy) {
      return (GlideRequestOptions) super.a(diskCacheStrategy);
  }

  @Override
  public final GlideRequestOptions a(j_2 value) {
      return (GlideRequestOptions) super.a(value);
  }

  @Override
  public final GlideRequestOptions a(int resourceId) {
      return (GlideRequestOptions) super.a(resourceId);
  }

  @Override
  public final GlideRequestOptions a(boolean onlyRetrieveFromCache) {
      return (GlideRequestOptions) super.a(onlyRetrieveFromCache);
  }

  @Override
  public final GlideRequestOptions a(int width, int height) {
      return (GlideRequestOptions) super.a(width, height);
  }

  @Override
  public final GlideRequestOptions a(com.bumptech.glide.load.g_2 option) {
      return (GlideRequestOptions) super.a(option);
  }

  @Override
  public final <T> GlideRequestOptions a(com.bumptech.glide.load.i_2<T> option, T value) {
      return (GlideRequestOptions) super.a(option, value);
  }

  @Override
  public final GlideRequestOptions a(Class<?> cls) {
      return (GlideRequestOptions) super.a(cls);
  }

  @Override
  public final GlideRequestOptions a(com.bumptech.glide.load.q.c.j_2 downsampleStrategy) {
      return (GlideRequestOptions) super.a(downsampleStrategy);
  }

  @Override
  public final GlideRequestOptions a(m<Bitmap> transformation) {
      return (GlideRequestOptions) super.a(transformation);
  }

  /**
   * Takes several transformations at once and hands them to the parent as one array.
   */
  @SafeVarargs
  public final GlideRequestOptions transforms(m<Bitmap>... transformations) {
      return (GlideRequestOptions) super.a(transformations);
  }

  @Override
  public final GlideRequestOptions a(g_2 toApply) {
      return (GlideRequestOptions) super.a(toApply);
  }
}
