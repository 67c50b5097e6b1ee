/*
 * Checks how timed lyric lines are parsed: several leading time tags on one line each give a row
 * sharing the line's text, and a line with no leading tag or with non-digit time is refused with
 * null.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import com.soldalin.intmpa.ui.module.viewLayers.lyrics.LyricRow;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricRowTest {
    @Test
    public void eachLeadingTagGivesARowWithTheSharedText() {
        List<LyricRow> rows = LyricRow.parseRows("[01:02.50][00:03.10]hi there");
        assertEquals(2, rows.size());
        // [01:02.50] is 60000 + 2000 + 500 = 62500 ms, and [00:03.10] is 3000 + 100 = 3100 ms.
        assertEquals(62500, rows.get(0).timeMillis);
        assertEquals(3100, rows.get(1).timeMillis);
        assertEquals("hi there", rows.get(1).text);
        // The 3100 ms row compares before the 62500 ms row, so rows order by time, not by tag
        // order.
        assertTrue(rows.get(1).compareTo(rows.get(0)) < 0);
    }

    @Test
    public void linesWithoutALeadingTimeTagOrWithBadDigitsAreRefused() {
        assertNull(LyricRow.parseRows("hello [01:02.50]"));
        assertNull(LyricRow.parseRows("[ti:title]"));
        assertNull(LyricRow.parseRows("[0a:02.50]x"));
    }
}
