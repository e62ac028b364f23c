package com.example.zona.catchdoll.history;

import com.example.zona.catchdoll.utils.TimeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** TimeUtils' date text, which the record rows and the shipping and tracking dialogs show. */
public class DateTextTest {

    @Test
    public void serverDatesReadAsTheirDayAndClockTime() {
        assertEquals("2018/03/01\n14:15:30", TimeUtils.timeStampToString("Mar 1, 2018 2:15:30 PM"));
        // noon and midnight as Gson's default date format writes them (hour 1 to 12)...
        assertEquals("2018/03/01\n12:05:00", TimeUtils.timeStampToString("Mar 1, 2018 12:05:00 PM"));
        assertEquals("2018/03/01\n00:05:00", TimeUtils.timeStampToString("Mar 1, 2018 12:05:00 AM"));
        // ...and as the server stand-in writes them (hour 0 to 11)
        assertEquals("2018/03/01\n12:05:00", TimeUtils.timeStampToString("Mar 1, 2018 0:05:00 PM"));
        assertEquals("2018/03/01\n00:05:00", TimeUtils.timeStampToString("Mar 1, 2018 0:05:00 AM"));
        assertEquals("2018/03/01 12:05:00", TimeUtils.timeStampToString2("Mar 1, 2018 12:05:00 PM"));
        assertEquals("", TimeUtils.timeStampToString("2018-03-01 12:05:00"));
    }
}
