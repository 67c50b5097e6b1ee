package com.soldalin.intmpa.ui.module.viewLayers.lyrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads LRC lyrics: every line with leading time tags gives one row per tag, sorted by time.
 */
public class LrcLyricsParser implements LyricsParser {
    @Override
    public List<LyricRow> parse(String lyricsData) {
        List<LyricRow> rows = new ArrayList<>();
        if (lyricsData == null) {
            return rows;
        }
        for (String line : lyricsData.split("\\r?\\n")) {
            List<LyricRow> lineRows = LyricRow.parseRows(line.trim());
            if (lineRows != null) {
                rows.addAll(lineRows);
            }
        }
        Collections.sort(rows);
        return rows;
    }
}
