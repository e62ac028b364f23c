package com.example.zona.catchdoll.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String timeStampToString(String times) {
        //        1.指定模式
        SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy h:m:s a", Locale.ENGLISH);
        String s1 = "";
        try {
//       2.String --> Date
            Date parse = sf.parse(times);
//   3. Date --> String
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss");
            s1 = sdf.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s1;
    }

    public static String timeStampToString2(String times) {
//        1.指定模式
        SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy h:m:s a", Locale.ENGLISH);
        String s1 = "";
        try {
//       2.String --> Date
            Date parse = sf.parse(times);
//   3. Date --> String
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            s1 = sdf.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s1;
    }
}
