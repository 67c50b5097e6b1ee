/*
 * Keeps the width and height last passed to setSize for the layers built on it; subclasses extend
 * setSize and applyScale with their own layout.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

/**
 * 带有大小管理的层
 */
public abstract class BaseLayer implements Layer {

    private float width, height;

    @Override
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void applyScale(float scale) {
        Math.ceil(width * scale);
        Math.ceil(height * scale);
    }
}
