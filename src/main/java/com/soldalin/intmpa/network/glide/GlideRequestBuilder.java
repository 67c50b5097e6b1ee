/*
 * Request builder that narrows the return types of Glide's RequestBuilder to GlideRequestBuilder,
 * so calls chain without casts. It adds setters for size, auto-clone, disk cache, placeholder and
 * bitmap transformations. Each setter stores its result in the inherited requestOptions field,
 * converting the options to GlideRequestOptions when they are of another class. GlideRequests.as
 * creates these builders.
 */
package com.soldalin.intmpa.network.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Package-private; GlideRequests.as creates builders through this constructor.
   */
  GlideRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Pattern shared by the option setters below. Options that are already a GlideRequestOptions are
   * updated directly. Any other options are first copied into a new GlideRequestOptions and then
   * updated, so after the call requestOptions always holds a GlideRequestOptions.
   */
  public GlideRequestBuilder<TranscodeType> override(int size) {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      // The returned options are assigned back because a RequestOptions setter may return a
      // different instance, a changed copy, when auto-clone is on.
      requestOptions = ((GlideRequestOptions) getMutableOptions()).override(size);
    } else {
      requestOptions = new GlideRequestOptions().apply(requestOptions).override(size);
    }
    return this;
  }

  public GlideRequestBuilder<TranscodeType> autoClone() {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      requestOptions = ((GlideRequestOptions) getMutableOptions()).autoClone();
    } else {
      requestOptions = new GlideRequestOptions().apply(requestOptions).autoClone();
    }
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    // super.clone copies the object with its runtime class, so the cast to GlideRequestBuilder
    // holds.
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
    } else {
      requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
    }
    return this;
  }

  public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
    } else {
      requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
    }
    return this;
  }

  public GlideRequestBuilder<TranscodeType> transform(
      com.bumptech.glide.load.Transformation<Bitmap>... transformation) {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      // Forwards to the options' transforms, passing every given Transformation<Bitmap> in one
      // call.
      requestOptions = ((GlideRequestOptions) getMutableOptions()).transforms(transformation);
    } else {
      requestOptions = new GlideRequestOptions().apply(requestOptions).transforms(transformation);
    }
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
    // These overrides only narrow the return type. The parent does the work, and this builder is
    // returned so the chain keeps access to the setters above.
    super.apply(options);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(Object model) {
    super.load(model);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(String string) {
    super.load(string);
    return this;
  }
}
