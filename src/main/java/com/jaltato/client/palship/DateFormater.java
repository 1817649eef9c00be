package com.jaltato.client.palship;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display formats for dates shown on cards and filters. Formatting uses the default locale, so
 * month names follow the app language.
 */
public class DateFormater {

    public enum Template {
        /**
         * Month as text, e.g. "05 Mar 2024".
         */
        STRING_DAY_MONTH_YEAR("dd MMM yyyy"),
        /**
         * 12-hour clock with the AM/PM marker, e.g. "02:05 PM".
         */
        TIME("hh:mm a");

        private final String pattern;

        Template(String pattern) {
            this.pattern = pattern;
        }

        public String get() {
            return pattern;
        }
    }

    /**
     * A null date gives an empty string.
     */
    public static String format(Date date, Template template) {
        if (date == null) {
            return Configurations.EMPTY_STRING;
        }
        return new SimpleDateFormat(template.get(), Locale.getDefault()).format(date);
    }
}
