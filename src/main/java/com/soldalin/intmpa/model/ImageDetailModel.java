/*
 * Pairs an original ImageDetail with a cloned one and a scene name for scene editing, with type
 * set to one of the SCENE_ codes.
 */
package com.soldalin.intmpa.model;

/**
 * 场景编辑ImageDetail的model
 */
public class ImageDetailModel{
    // 首图类型
    public static final int SCENE_HEAD = 0;
    // 图片类型
    public static final int SCENE_IMAGE = 1;
    // 文字类型
    public static final int SCENE_TEXT = 2;

    public int type;
    public ImageDetail originImage;
    public ImageDetail cloneImage;
    public String sceneName;
}
