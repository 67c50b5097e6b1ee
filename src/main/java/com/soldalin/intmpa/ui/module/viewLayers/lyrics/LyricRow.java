/*
 * Holds one timed lyric line and turns a raw LRC line into rows: parseRows splits off the leading
 * bracketed time tags, converts each with parseTime to milliseconds, and gives every tag its own
 * row with the same text. compareTo orders rows by time.
 */
package com.soldalin.intmpa.ui.module.viewLayers.lyrics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     歌词行
 * </p>
 */
public class LyricRow implements Comparable<LyricRow>{
    public String timeTag;
    public long timeMillis;
    public String text;


    public static List<LyricRow> parseRows(String line){
        List<LyricRow> lyricRows;
        try{
            // The first tag must open at index 0 and close at index 9, as in "[01:02.50]"; any
            // other line gives null.
            if(line.indexOf("[") != 0 || line.indexOf("]") != 9){
                return null;
            }
            int posColon = line.lastIndexOf("]") + 1;
            String text = line.substring(posColon, line.length());
            String tags = line.substring(0,posColon);
            tags = tags.replace("[", "-");
            tags = tags.replace("]", "-");
            // For "[00:01.00][00:05.00]Hi" the tags become "-00:01.00--00:05.00-"; empty parts are
            // skipped, and each of the two time strings gets a row with the text "Hi".
            String[]timeTags = tags.split("-");
            lyricRows = new ArrayList<>();
            for(String tag : timeTags){
                if(tag.trim().length() == 0){
                    continue;
                }
                LyricRow lyricRow = new LyricRow(tag, parseTime(tag),text);
                lyricRows.add(lyricRow);
            }
        }catch (Exception e){
            Log.e("LrcRow", "createRows exception:" + e.getMessage());
            return null;
        }
        return lyricRows;
    }

    // 解析歌词的时间标签
    private static long parseTime(String timeStr){
        timeStr =timeStr.replace('.',':');
        String[]timeRow=timeStr.split(":");
        // "01:02.50" gives 1*60000 + 2*1000 + 500 = 62500; the last field is read as a fraction of
        // a second. Parse errors are caught in parseRows, which then returns null.
        return Integer.valueOf(timeRow[0])*60*1000+Integer.valueOf(timeRow[1])*1000+Integer.valueOf((timeRow[2]+"00").substring(0,3));
    }

    @Override
    public String toString() {
        return "[" + timeTag + " ]" + text;
    }


    public LyricRow(){

    }

    public LyricRow(String timeTag, long timeMillis, String text){
        this.timeTag = timeTag;
        this.timeMillis = timeMillis;
        this.text = text;
    }

    @Override
    public int compareTo(LyricRow o) {
        // Positive when this row is later, so sorting puts rows in ascending time order.
        return (int) (timeMillis -o.timeMillis );
    }
}
