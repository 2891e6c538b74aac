package com.galdarix.intelligent.community.util.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    private static final long MINUTE = 60 * 1000;
    private static final long DAY = 24 * 60 * MINUTE;

    private static String server(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(millis);
    }

    private static String hm(long millis) {
        return new SimpleDateFormat("HH:mm").format(millis);
    }

    @Test
    public void trimFirstAndLastCharStripsEveryLeadingAndTrailingOccurrenceOnly() {
        assertEquals("ab\ncd", CommonUtil.trimFirstAndLastChar("\n\nab\ncd\n", '\n'));
        assertEquals("", CommonUtil.trimFirstAndLastChar("\n\n", '\n'));
        assertEquals("abc", CommonUtil.trimFirstAndLastChar("abc", '\n'));
    }

    @Test
    public void isOverRangeIsTrueWhenTheLengthIsWithinTheBounds() {
        assertTrue(CommonUtil.isOverRange("话题", 2, 20));
        assertTrue(CommonUtil.isOverRange("12345678901234567890", 2, 20));
        assertFalse(CommonUtil.isOverRange("话", 2, 20));
        assertFalse(CommonUtil.isOverRange("123456789012345678901", 2, 20));
    }

    @Test
    public void commonTimeIsRelativeWithinTheHour() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", CommonUtil.getCommonTime(server(now - 20 * 1000)));
        assertEquals("5分钟前", CommonUtil.getCommonTime(server(now - 5 * MINUTE)));
    }

    @Test
    public void commonTimeNamesYesterdayAndDatesOlderDays() {
        long yesterday = System.currentTimeMillis() - DAY;
        assertEquals("昨天 " + hm(yesterday), CommonUtil.getCommonTime(server(yesterday)));
        assertEquals("2014-03-05 08:09", CommonUtil.getCommonTime("2014-03-05 08:09:10"));
        assertEquals("不是时间", CommonUtil.getCommonTime("不是时间"));
    }

    @Test
    public void chatTimeShowsOnlyTheClockToday() {
        long now = System.currentTimeMillis();
        assertEquals(hm(now), CommonUtil.getChatTime(now));
        assertEquals("昨天 " + hm(now - DAY), CommonUtil.getChatTime(now - DAY));
        assertEquals("2014-03-05 08:09", CommonUtil.getChatTime(
                new java.util.GregorianCalendar(2014, 2, 5, 8, 9).getTimeInMillis()));
    }
}
