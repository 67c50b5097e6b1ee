/*
 * Maps integer ids to TextureData entries plus one Matrix; putData chains inserts, changeSizeRatio
 * forwards a scale to every entry, and clone builds a copy with its own map values and matrix.
 */
package com.soldalin.intmpa.ui.module.viewLayers.model;

import android.graphics.Matrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据mater id 对应 模板数据对应（资源数据）
 * **/
public class EditData implements Cloneable{

    private Map<Integer, TextureData> map = new HashMap<>();

    private Matrix mMatrix;

    /**
     * 缩放
     * * **/
    public void changeSizeRatio(float ratio){
        // Each entry recomputes its scaled values from its own base values, so repeated calls do
        // not compound.
        if (null != map
                && null != map.entrySet()) {
            for (Map.Entry<Integer, TextureData> data : map.entrySet()) {
                data.getValue().changeSizeRatio(ratio);
            }
        }
    }

    public Map<Integer, TextureData> getMap() {
        return map;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    /**
     * Putting an id that is already present replaces the earlier entry.
     */
    public EditData putData(int materId, TextureData data) {
        map.put(materId, data);
        return this;
    }

    public void setMatrix(Matrix matrix) {
        this.mMatrix = matrix;
    }

    @Override
    public EditData clone() throws CloneNotSupportedException {
        // super.clone copies references only, so the map and matrix are replaced below with
        // copies.
        EditData editData = (EditData)super.clone();
        if (null != map ) {
            editData.map = new HashMap<>();
            for (Map.Entry<Integer, TextureData> e : map.entrySet()) {
                editData.map.put(e.getKey(), e.getValue().clone());
            }
        }
        if (null != mMatrix ) {
            editData.mMatrix = new Matrix(mMatrix);
        }
        return editData;
    }
}
