/*
 * Texture filter that takes its vertex, fragment and OES fragment shader sources from a
 * CustomFilter, falling back to the BasicTextureFilter default for each one whose string is null
 * or empty.
 */
package com.soldalin.intmpa.ui.module.viewLayers.filter;

import android.text.TextUtils;

import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;

import com.soldalin.intmpa.model.CustomFilter;

/**
 * Custom filter
 * **/
public class CustomShaderFilter extends BasicTextureFilter {
    /**
     * Held by reference and read on every shader lookup; a null filter makes each getter throw.
     */
    private CustomFilter filter;

    public CustomShaderFilter(CustomFilter filter) {
        this.filter = filter;
    }

    @Override
    public String getOesFragmentProgram() {
        if (!TextUtils.isEmpty(filter.oesFragmentProgram)){
            return filter.oesFragmentProgram;
        }

        return super.getOesFragmentProgram();
    }

    @Override
    public String getVertexShader() {
        if (!TextUtils.isEmpty(filter.vertexShader)){
            return filter.vertexShader;
        }

        return super.getVertexShader();
    }

    @Override
    public String getFragmentShader() {
        if (!TextUtils.isEmpty(filter.fragmentShader)){
            return filter.fragmentShader;
        }

        return super.getFragmentShader();
    }


}
