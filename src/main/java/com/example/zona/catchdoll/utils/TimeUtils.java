/*
 * Converts timestamps written in the English pattern "MMM d, yyyy h:m:s a" into a numeric
 * year/month/day form with a 24-hour clock. Both methods parse the same way and differ only in
 * whether a newline or a space separates the date from the time.
 */
package com.example.zona.catchdoll.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * A 12-hour time such as 3:07:09 PM comes out as 15:07:09. Input that fails to parse prints
     * its stack trace and yields the empty string.
     */
    public static String timeStampToString(String times) {
        //        1.指定模式
        SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy h:m:s a", Locale.ENGLISH);
        String result = "";
        try {
//       2.String --> Date
            Date date = sf.parse(times);
//   3. Date --> String
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss");
            result = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String timeStampToString2(String times) {
//        1.指定模式
        SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy h:m:s a", Locale.ENGLISH);
        String result = "";
        try {
//       2.String --> Date
            Date date = sf.parse(times);
//   3. Date --> String
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            result = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }
}
