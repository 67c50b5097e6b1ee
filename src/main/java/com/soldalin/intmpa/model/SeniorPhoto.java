package com.soldalin.intmpa.model;

import java.io.Serializable;

/**
 * An uploaded image: its URL and its size in pixels.
 */
public class SeniorPhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public int width;
    public int height;

    public SeniorPhoto(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
