/*
 * Formats a date by pattern; each call uses its own new formatter.
 */
package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getDate2Str(String format, Date date) {
        return new SimpleDateFormat(format).format(date);
    }
}
