/*
 * Title bar visibility settings for a web page. Each flag is stored as the int 1 or 0 and read
 * back through a boolean accessor.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * webTitleBar的配置类，可以隐藏标题、关闭按钮
 */
public class WebTitleBarConfig implements Serializable
{

    private static final long serialVersionUID = 5300271410101829420L;

    /**
     * 是否显示titleBar
     */
    @SerializedName("showTitleBar")
    public int showTitleBar;
    /**
     * 显示更多按钮
     */
    @SerializedName("showMoreButton")
    public int showMoreButton;
    /**
     * 显示分享按钮
     */
    @SerializedName("showShareButton")
    public int showShareButton;
    /**
     * 显示返回按钮
     */
    @SerializedName("showBackButton")
    public int showBackButton;
    /**
     * 显示关闭按钮
     */
    @SerializedName("showClose")
    public int showClose;

    /**
     * 禁用关闭按钮
     */
    public WebTitleBarConfig(boolean showTitleBar, boolean showMoreButton, boolean showShareButton,
                             boolean showBackButton)
    {
        // Passes false for showClose. The five-argument form takes showClose as its second
        // argument, so the remaining flags move one position to the right.
        this(showTitleBar, false, showMoreButton, showShareButton, showBackButton);
    }

    /**
     * Only the value 1 counts as shown; 0 or any other int, such as 2 read from JSON, gives false.
     * The other accessors use the same rule.
     */
    public boolean showBackButton()
    {
        return showBackButton == 1;
    }


    public boolean showClose()
    {
        return showClose == 1;
    }

    public boolean showMoreButton()
    {
        return showMoreButton == 1;
    }

    public boolean showShareButton()
    {
        return showShareButton == 1;
    }

    public boolean showTitleBar()
    {
        return showTitleBar == 1;
    }

    public WebTitleBarConfig(boolean showTitleBar, boolean showClose, boolean showMoreButton, boolean showShareButton,
                             boolean showBackButton)
    {
        // Each boolean maps to 1 or 0, which are the values the accessors test for.
        this.showTitleBar = showTitleBar ? 1 : 0;
        this.showMoreButton = showMoreButton ? 1 : 0;
        this.showShareButton = showShareButton ? 1 : 0;
        this.showBackButton = showBackButton ? 1 : 0;
        this.showClose = showClose ? 1 : 0;
    }
}
