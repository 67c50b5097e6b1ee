/*
 * Shader source strings for a custom filter, wrapped by CustomShaderFilter in
 * ClipData.getTextureFilter; the shallow clone suffices because strings are immutable.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class CustomFilter implements Cloneable {
    @SerializedName("fragmentShader")
    public String fragmentShader;
    @SerializedName("vertexShader")
    public String vertexShader;
    @SerializedName("oesFragmentProgram")
    public String oesFragmentProgram;

    @Override
    protected CustomFilter clone() throws CloneNotSupportedException {
        return (CustomFilter) super.clone();
    }
}
