package com.soldalin.intmpa.network.glide;

import android.content.Context;
import android.graphics.Bitmap;

import b.b.a.l;
import b.b.a.m;
import b.b.a.s.g_2;

import com.bumptech.glide.load.o.i_2;

public class GlideRequestBuilder<TranscodeType> extends l<TranscodeType> implements Cloneable {
  GlideRequestBuilder(b.b.a.e_2 glide, m requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Pattern shared by the option setters below. Options that are already a GlideRequestOptions are
   * updated directly. Any other options f are first copied into a new GlideRequestOptions and then
   * updated, so after the call f always holds a GlideRequestOptions.
   */
  public GlideRequestBuilder<TranscodeType> override(int size) {
    if (p() instanceof GlideRequestOptions) {
      f = ((GlideRequestOptions) p()).b(size);
    } else {
      f = new GlideRequestOptions().a(f).b(size);
    }
    return this;
  }

  public GlideRequestBuilder<TranscodeType> autoClone() {
    if (p() instanceof GlideRequestOptions) {
      f = ((GlideRequestOptions) p()).autoClone();
    } else {
      f = new GlideRequestOptions().a(f).autoClone();
    }
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(i_2 diskCacheStrategy) {
    if (p() instanceof GlideRequestOptions) {
      f = ((GlideRequestOptions) p()).a(diskCacheStrategy);
    } else {
      f = new GlideRequestOptions().a(f).a(diskCacheStrategy);
    }
    return this;
  }

  public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
    if (p() instanceof GlideRequestOptions) {
      f = ((GlideRequestOptions) p()).a(resourceId);
    } else {
      f = new GlideRequestOptions().a(f).a(resourceId);
    }
    return this;
  }

  public GlideRequestBuilder<TranscodeType> transform(
      com.bumptech.glide.load.m<Bitmap>... transformation) {
    if (p() instanceof GlideRequestOptions) {
      f = ((GlideRequestOptions) p()).transforms(transformation);
    } else {
      f = new GlideRequestOptions().a(f).transforms(transformation);
    }
    return this;
  }

  /**
   * These overrides return this so chained calls keep the GlideRequestBuilder type.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> a(g_2 options) {
    super.a(options);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(Object model) {
    super.a(model);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(String string) {
    super.a(string);
    return this;
  }
}
