package com.soldalin.intmpa.network.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.b.a.m;
import b.b.a.s.g_2;

import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.l;

import java.io.File;

public class GlideRequests extends m {
  public GlideRequests(b.b.a.e_2 glide, h_2 lifecycle,
      l treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Builders made here are GlideRequestBuilder; the casts in b, c, d and load hold only when the
   * parent builds through this method.
   */
  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> a(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(a, this, resourceClass, b_4);
  }

  @Override
  public GlideRequestBuilder<Bitmap> b() {
    return (GlideRequestBuilder<Bitmap>) super.b();
  }

  @Override
  public GlideRequestBuilder<Drawable> c() {
    return (GlideRequestBuilder<Drawable>) super.c();
  }

  @Override
  public GlideRequestBuilder<File> d() {
    return (GlideRequestBuilder<File>) super.d();
  }

  public GlideRequestBuilder<Drawable> load(String string) {
    return (GlideRequestBuilder<Drawable>) super.a(string);
  }

  /**
   * Options that are not already a GlideRequestOptions are copied into one before reaching the
   * parent.
   */
  @Override protected void a(g_2 options) {
    if (options instanceof GlideRequestOptions) {
      super.a(options);
    } else {
      super.a(new GlideRequestOptions().a(options));
    }
  }
}
