/*
 * Formats the current time, with a new SimpleDateFormat on each call so no formatter is shared
 * between threads.
 */
package com.my.true8.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    //当前时间, 如 "2016-08-01 12:30"
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
