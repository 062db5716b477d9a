/*
 * Formats a millisecond epoch time with the caller's SimpleDateFormat pattern under the Chinese
 * locale, building a new formatter on each call.
 */
package com.rendador.dongqu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {

    public static String getTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
