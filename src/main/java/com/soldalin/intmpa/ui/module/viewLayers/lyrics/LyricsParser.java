/*
 * Converts lyrics text into a list of timed LyricRow objects.
 */
package com.soldalin.intmpa.ui.module.viewLayers.lyrics;

import java.util.List;

/**
 * <p>
 * 歌词解析接口
 * </p>
 */
public interface LyricsParser {
    List<LyricRow> parse(String lyricsData);
}
