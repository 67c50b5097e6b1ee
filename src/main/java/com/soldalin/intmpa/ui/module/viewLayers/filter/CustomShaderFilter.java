package com.soldalin.intmpa.ui.module.viewLayers.filter;

import android.text.TextUtils;

import b.c.a.g.a_2;

import com.soldalin.intmpa.model.CustomFilter;

/**
 * Custom filter
 * **/
public class CustomShaderFilter extends a_2 {
    /**
     * Must not be null; every shader getter reads it.
     */
    private CustomFilter filter;

    public CustomShaderFilter(CustomFilter filter) {
        this.filter = filter;
    }

    @Override
    public String a() {
        // Each getter uses the custom source only when it is non-empty and otherwise falls back to
        // the parent, so each shader can be overridden on its own.
        if (!TextUtils.isEmpty(filter.oesFragmentProgram)){
            return filter.oesFragmentProgram;
        }

        return super.a();
    }

    @Override
    public String b() {
        if (!TextUtils.isEmpty(filter.vertexShader)){
            return filter.vertexShader;
        }

        return super.b();
    }

    @Override
    public String c() {
        if (!TextUtils.isEmpty(filter.fragmentShader)){
            return filter.fragmentShader;
        }

        return super.c();
    }


}
