/*
 * Holds a rectangle as left, top, width and height plus separate left and top offsets; the real
 * edges are base plus offset, and setBaseSize scales base and offsets together so the real edges
 * scale by the same ratio.
 */
package com.soldalin.intmpa.ui.module.viewLayers.model;

/***
 *
 * 素材位置与偏移
 * **/
public class Position implements Cloneable{
    /**
     * 左图（素材图所在）边界
     * **/
    private float left;

    /**
     * 顶部图(素材图所在)边界
     * **/
    private float top;

    /**
     * 左图素材所占宽度
     * **/
    private float width;

    /**
     * 顶部图素材所占高度
     * **/
    private float height;

    /**
     * 左边偏移量
     * **/
    private float leftCurrentOffset = 0;

    /**
     * 顶部偏移量
     * **/
    private float topCurrentOffset = 0;

    public Position(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * 高度
     * **/
    public float getHeight() {
        return height;
    }

    /**
     * 左边距
     * **/
    public float getLeft() {
        return left;
    }

    /**
     * 左边偏移量
     * **/
    public float getLeftCurrentOffset() {
        return leftCurrentOffset;
    }

    /**
     * 左边距（实际）
     * **/
    public float getLeftReal() {
        // For example, left 10 with offset 5 gives 15.
        return left + leftCurrentOffset;
    }

    /**
     * 顶部
     * **/
    public float getTop() {
        return top;
    }

    public float getTopCurrentOffset() {
        return topCurrentOffset;
    }

    public float getTopReal() {
        return top + topCurrentOffset;
    }

    /**
     * 宽度
     * **/
    public float getWidth() {
        return width;
    }


    /**
     * 设置基础值（比例）
     * * **/
    public void setBaseSize(float ratio){
        // Multiplies in place, so calls compound: ratio 2 turns left 10 and offset 5 into 20 and
        // 10 (real left 30), and a second ratio 2 gives 40 and 20.
        left *= ratio;
        top *= ratio;
        width *= ratio;
        height *= ratio;

        leftCurrentOffset *= ratio;
        topCurrentOffset *= ratio;
    }

    /**
     * 更新left 和 top偏移量
     * * **/
    public void setLeftTopOffset(float leftCurrentOffset, float topCurrentOffset) {
        // Replaces the previous offsets rather than adding to them; offsets set here are scaled by
        // later setBaseSize calls just like the base values.
        this.leftCurrentOffset = leftCurrentOffset;
        this.topCurrentOffset = topCurrentOffset;
    }

    @Override
    public String toString() {
        return "Position{" +
                "left=" + left +
                ", top=" + top +
                ", width=" + width +
                ", height=" + height +
                ", leftCurrentOffset=" + leftCurrentOffset +
                ", topCurrentOffset=" + topCurrentOffset +
                '}';
    }

    @Override
    public Position clone() throws CloneNotSupportedException {
        // Every field is a primitive float, so the shallow copy from super.clone is already
        // independent.
        return (Position)super.clone();
    }
}
