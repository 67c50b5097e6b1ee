/*
 * Holds a template timeline as read by Gson: clips, per-layer blend and filter tables, music,
 * export settings and canvas color. The per-layer getters share one lookup: the layer tag becomes
 * a decimal string key, the key yields an index, and the index picks a list entry, with null or 0
 * when any step misses. Export settings come from two fields, chosen by whether LayersManager
 * reports finished.
 */
package com.soldalin.intmpa.model;

import app.manager.AppConfigStore;
import app.video.layers.LayersManager;
import app.render.gl.filter.ColorTextureFilter;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;
import com.google.gson.annotations.SerializedName;
import com.soldalin.intmpa.ui.module.viewLayers.filter.CustomShaderFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClipData implements Cloneable {
    @SerializedName("blendFuncs")
    public List<BlendFunc> blendFuncs;
    /**
     * The JSON key is clipDatas, not the field name.
     */
    @SerializedName("clipDatas")
    public List<ClipDetail> clipDetails;
    @SerializedName("layerBlendFunc")
    public HashMap<String, Integer> layerBlendFunc;
    @SerializedName("layerFilter")
    public HashMap<String, Integer> layerFilter;
    @SerializedName("localExportParams")
    public ExportParams localExportParams;
    @SerializedName("exportParams")
    public ExportParams mExportParams;
    @SerializedName("music")
    public Music music;
    @SerializedName("filters")
    public List<Filter> filters;
    @SerializedName("isNeedSplitImage")
    public int isNeedSplitImage;
    @SerializedName("videoSupportAlpha")
    public HashMap<String, Integer> videoSupportAlpha;
    @SerializedName("dragonPositionFlag")
    public int dragonPositionFlag;
    @SerializedName("outputRatio")
    public float outputRatio = 1;

    @SerializedName("canvasColor")
    public String canvasColor = "FF000000";//canvas进来后需要显示的颜色（十六进制ARGB），默认不透明黑色

    /**
     * Example: with layerBlendFunc {"3": 1} and two blend funcs, tag 3 gives blendFuncs.get(1);
     * tag 4, or a stored index of 2 or -1, gives null.
     */
    public BlendFunc getBlendFunc(int layerTag) {
        BlendFunc blendFunc;
        if (blendFuncs != null && layerBlendFunc != null && layerBlendFunc.containsKey(String.valueOf(layerTag))) {
            int index = layerBlendFunc.get(String.valueOf(layerTag));
            if (index >= 0 && index < blendFuncs.size()) {
                blendFunc = blendFuncs.get(index);
            } else {
                blendFunc = null;
            }
        } else {
            blendFunc = null;
        }
        return blendFunc;
    }

    /**
     * Parsed as a long because an alpha byte of 80 hex or more overflows int: "FF000000" is
     * 4278190080, which the cast turns into the ARGB int -16777216.
     */
    public int getCanvasColor() {
        return (int) Long.parseLong(canvasColor, 16);
    }

    public List<ClipDetail> getClipDetails() {
        return clipDetails;
    }

    /**
     * Before finishing, the serialized exportParams are returned; afterwards localExportParams is
     * returned with its fps taken from mExportParams, which therefore must be set.
     */
    public ExportParams getExportParams() {
        if (LayersManager.getInstance().isFinished()) {
            // Falls back to the app config's export params and keeps that reference for later
            // calls.
            localExportParams = localExportParams == null ? AppConfigStore.getInstance().getAppConfig().getExportParams() : localExportParams;
            localExportParams.fps = mExportParams.fps;
            return localExportParams;
        } else {
            return mExportParams;
        }
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Same lookup as getBlendFunc; the Filter's type picks ColorTextureFilter or
     * CustomShaderFilter, any other type gives null, and a new filter object is built on each
     * call.
     */
    public TextureFilter getTextureFilter(int layerTag) {
        TextureFilter textureFilter;
        if (filters != null && layerFilter != null && layerFilter.containsKey(String.valueOf(layerTag))) {
            int index = layerFilter.get(String.valueOf(layerTag));
            if (index >= 0 && index < filters.size()) {
                Filter filter = filters.get(index);
                if (Filter.FILTER_COLOR.equals(filter.type)) {
                    ColorFilter colorFilter = filter.colorFilter;
                    textureFilter = new ColorTextureFilter(colorFilter.r, colorFilter.g, colorFilter.b, colorFilter.thresh, colorFilter.slope);
                } else if (Filter.FILTER_CUSTOM.equals(filter.type)) {
                    textureFilter = new CustomShaderFilter(filter.customFilter);
                } else {
                    textureFilter = null;
                }
            } else {
                textureFilter = null;
            }
        } else {
            textureFilter = null;
        }
        return textureFilter;
    }

    /**
     * 返回第一个片段中视频图层的数量
     */
    public int getVideoLayerNum() {
        int num = 0;
        List<ClipDetail> clipDetailList = clipDetails;
        // Only the first clip is counted, so clipDetails must hold at least one clip with a
        // non-null layer list.
        ClipDetail clipDetail = clipDetailList.get(0);
        List<LayerDetail> layerDetailList = clipDetail.layerDetails;
        for (LayerDetail layerDetail : layerDetailList) {
            if (layerDetail.isType("video")) {
                num++;
            }
        }
        return num;
    }

    public boolean isNeedSplitImage() {
        return isNeedSplitImage == 1;
    }

    public int isVideoSupportAlpha(int layerTag) {
        return videoSupportAlpha != null && videoSupportAlpha.size() > 0 && videoSupportAlpha.containsKey(String.valueOf(layerTag)) ? videoSupportAlpha.get(String.valueOf(layerTag)) : 0;
    }

    /**
     * HD params feed getExportParams after layers finish; free params are returned before that.
     */
    public void setVideoExportParams(VideoExportParams videoExportParams) {
        localExportParams = videoExportParams.HDExportParams;
        mExportParams = videoExportParams.freeExportParams;
    }

    /**
     * Clips, filters and music are cloned entry by entry, and layerFilter gets its own map;
     * blendFuncs, layerBlendFunc, videoSupportAlpha and both export params stay shared with the
     * original. A CloneNotSupportedException from any of these clones makes the result null.
     */
    @Override
    public ClipData clone() {
        ClipData result = null;
        try {
            result = (ClipData) super.clone();
            if (clipDetails != null) {
                result.clipDetails = new ArrayList<>();
                for (ClipDetail layerDetail : clipDetails) {
                    result.clipDetails.add(layerDetail.clone());
                }
            }
            if (filters != null) {
                result.filters = new ArrayList<>();
                for (Filter filter : filters) {
                    result.filters.add(filter.clone());
                }
            }
            if (music != null) {
                result.music = music.clone();
            }
            if (layerFilter != null) {
                result.layerFilter = (HashMap) layerFilter.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
