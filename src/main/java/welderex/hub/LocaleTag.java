package welderex.hub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocaleTag {

    /**
     * The time as "yyyy-MM-dd HH:mm:ss" in the given locale (the default one when null).
     */
    public static String formatTime(long timeMillis, Locale locale) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                locale == null ? Locale.getDefault() : locale).format(new Date(timeMillis));
    }
}
