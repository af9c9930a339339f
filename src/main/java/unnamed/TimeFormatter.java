/*
 * Formats a millisecond duration as minutes and seconds, or from one hour up as hours, minutes and
 * seconds, joined by the separator. For example, 3725000 ms with ":" gives "01:02:05" and 65000
 * gives "01:05"; fractions of a second are dropped.
 */
package unnamed;

import java.util.Locale;

public final class TimeFormatter {
    public static String formatDuration(long millisecond, String separator) {
        int second = (int) (millisecond / 1000L);
        int s = ((second) % 60);
        int m = ((second / 60) % 60);
        int h = second / 3600;
        return h > 0 ? String.format(Locale.US, "%02d" + separator + "%02d" + separator + "%02d", h, m, s)
                : String.format(Locale.US, "%02d" + separator + "%02d", m, s);
    }
}
