/*
 * Checks DateUtils: seconds and milliseconds give one date, durations of an hour or more print
 * total minutes, and hours:minutes:seconds parse to microseconds.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import app.util.DateUtils;
import org.junit.Test;

public class DateUtilsTest {
    @Test
    public void secondsAndMillisecondsGiveTheSameDate() {
        assertEquals(DateUtils.formatDateYmd(1500000000L), DateUtils.formatDateYmd(1500000000000L));
    }

    @Test
    public void aDurationOfAnHourOrMoreKeepsItsMinutes() {
        assertEquals("61:05", DateUtils.formatMinutesSeconds(3665000));
    }

    @Test
    public void durationIsParsedToMicroseconds() {
        // 1 h 2 min 3 s is 3723 seconds.
        assertEquals(3723000000L, DateUtils.parseDurationMicros("01:02:03"));
    }
}
