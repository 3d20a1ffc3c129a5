package garteto;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** joda-time DateTimeFormat under the name the date helpers use. */
public class FormatterFactory {

    public static DateTimeFormatter forPattern(String pattern) {
        return DateTimeFormat.forPattern(pattern);
    }
}
