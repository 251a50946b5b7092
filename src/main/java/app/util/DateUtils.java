/*
 * Date and time helpers built mostly on Joda-Time that parse ISO strings, move them into the
 * device's default zone or UTC, and print them with fixed English-locale patterns. Most methods
 * read the device zone or the current clock, so the same input can give different output on
 * another device or at another time.
 */
package app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {
    private static final String TAG = "DateUtils";
    private static final Locale LOCALE = Locale.ENGLISH;

    /**
     * Adds a leading zero below 10, so 7 gives "07" and 12 stays "12".
     */
    private static String padTwoDigits(int value) {
        String st;
        if (value >= 10) {
            st = String.valueOf(value);
        } else {
            st = "0" + value;
        }
        return st;
    }

    /**
     * Subtracts the zone offset in effect now, not at the given instant; in a zone 5 hours behind
     * UTC the offset is -18,000,000 ms, so the result moves 5 hours later. fromUtcMillis adds the
     * same offset.
     */
    public static Date toUtcDate(long value) {
        DateTime dateTime = new DateTime(value);
        DateTimeZone timeZone = new DateTime().getZone();
        return dateTime.minusMillis(timeZone.getOffset(null)).toDate();
    }

    /**
     * Transform date in format to DateTime format.
     * @param value - input date
     * @return date in DateTime format
     */
    public static DateTime parseToLocalDateTime(String value) {
        DateTime parsedDt = DateTime.parse(value);
        // withZone keeps the same instant and changes only the fields, such as hour and day, that
        // are read from it.
        return parsedDt.withZone(DateTimeZone.getDefault());
    }

    /**
     * inputFormat is the pattern used to print the result, not to parse it; DateTime.parse reads
     * value as ISO, so an instant shortly after midnight UTC prints as the previous day in a zone
     * west of UTC.
     */
    public static String convertPattern(String value, String inputFormat) {
        DateTime parsedDtWithServerTZ = DateTime.parse(value);

        // swept device's timezone in to parsed date
        DateTime parsedDtWithDeviceTZ = parsedDtWithServerTZ.withZone(DateTimeZone.getDefault());

        // dateformat and locale
        DateTimeFormatter formatter = DateTimeFormat.forPattern(inputFormat).withLocale(LOCALE);
        return parsedDtWithDeviceTZ.toString(formatter);
    }

    public static DateTime getStartOfYear() {
        // Keeps the current time of day and zone; only the day becomes the first of the year.
        return DateTime.now().withDayOfYear(1);
    }

    public static String getTodayDate() {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yy").withLocale(LOCALE);
        return fmt.print(DateTime.now());
    }

    public static String formatDate(final int year, final int monthOfYear, final int dayOfMonth) {
        // monthOfYear is zero-based here, so 0 prints as "01"; the year keeps everything after its
        // first two characters, so a four-digit year gives its last two digits.
        return String.format(LOCALE, "%02d", monthOfYear + 1)
                + "/" + String.format(LOCALE, "%02d", dayOfMonth)
                + "/" + String.valueOf(year).substring(2);
    }

    public static String formatMinutesAs12Hour(int hour, int minute) {
        String time = "";
        Date currentTime;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", LOCALE);
        try {
            // The string is unpadded, for example hour 14 and minute 5 give "14:5", which HH:mm
            // still parses and which then prints as "02:05 PM"; on a parse failure the empty
            // string is returned.
            currentTime = sdf.parse(hour + ":" + minute);
            sdf.applyPattern("hh:mm a");
            time = sdf.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String formatShortDate(Date date) {
        DateTime dateTime = new DateTime(date.getTime());
        // substring(2, 4) expects a year of at least four digits and keeps its third and fourth.
        return padTwoDigits(dateTime.getMonthOfYear()) + "/" + padTwoDigits(dateTime.getDayOfMonth()) + "/" + String.valueOf(dateTime.getYear()).substring(2, 4);
    }

    public static String formatShortDateTime(DateTime dateTime) {
        return padTwoDigits(dateTime.getMonthOfYear()) + "/" + padTwoDigits(dateTime.getDayOfMonth()) + "/" + String.valueOf(dateTime.getYear()).substring(2, 4);
    }

    public static String formatTime(DateTime date) {
        return formatClock(date);
    }

    public static String getCurrentTimeString() {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm a").withLocale(LOCALE);
        return dtf.print(DateTime.now());
    }

    public static DateTime truncateToMinute(DateTime dateTime) {
        return dateTime.minusSeconds(dateTime.getSecondOfMinute()).minusMillis(dateTime.getMillisOfSecond());
    }

    public static Date fromUtcMillis(long value) {
        DateTime dateTime = new DateTime(value);
        DateTimeZone timeZone = new DateTime().getZone();
        return dateTime.plusMillis(timeZone.getOffset(null)).toDate();
    }

    public static long minutesToMillis(float minutes) {
        // The cast truncates; 0.5 minutes gives 30,000 ms.
        return ((long)(minutes * 60000));
    }

    public static int roundMinutes(int currentMinutes) {
        int roundedMinutes;
        // Rounds down to a quarter hour: 44 gives 30, any value of 45 or more gives 45, and
        // anything below 15, including negatives, gives 0.
        if ((15 <= currentMinutes) && (currentMinutes < 30)) {
            roundedMinutes = 15;
        } else if ((30 <= currentMinutes) && (currentMinutes < 45)) {
            roundedMinutes = 30;
        } else if (45 <= currentMinutes) {
            roundedMinutes = 45;
        } else {
            roundedMinutes = 0;
        }
        Log.d(TAG, "mMinutes: " + currentMinutes + " rounded to: " + roundedMinutes);
        return roundedMinutes;
    }

    public static long secondsToMillis(long seconds) {
        return (seconds * 1000);
    }

    public static String convertDateFormat(String pattern, String targetPattern, String inputString) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern).withLocale(LOCALE);
        // parseDateTime throws IllegalArgumentException when inputString does not match pattern.
        DateTime dateTime = dtf.parseDateTime(inputString);
        return DateTimeFormat.forPattern(targetPattern).withLocale(LOCALE).print(dateTime);
    }

    public static String formatDateMdy(DateTime date) {
        return DateTimeFormat.forPattern("MM/dd/yy").withLocale(LOCALE).print(date);
    }

    public static String formatClock(DateTime time) {
        return DateTimeFormat.forPattern("hh:mm a").withLocale(LOCALE).print(time);
    }

    /**
     * Return {@linkplain String} value of {@linkplain DateTime} in UTC timezone for {@code date} and {@code time} params
     * combined to String format in local (system default) timezone.
     */
    public static String localDateTimeToUtc(String date, String time) {
        Log.d(TAG, "convert to UTC date: " + date + " time: " + time);
        // The parsed LocalDateTime has no zone; toDateTime() on the next line places it in the
        // default zone, so 02:30 PM in a zone 5 hours behind UTC becomes 19:30 in UTC.
        LocalDateTime dateTime = DateTimeFormat.forPattern("MM/dd/yy hh:mm aa").withLocale(LOCALE).parseLocalDateTime(date + " " + time);
        DateTime jodaDate = new DateTime(dateTime.toDateTime());
        DateTime utcDateTime = jodaDate.withZone(DateTimeZone.UTC);
        return utcDateTime.toString();
    }

    public static String dateToUtcString(Date currentDateTime) {
        DateTime dateTime = new DateTime(currentDateTime.getTime());
        // The instant is split into local fields and rebuilt in the default zone before being
        // shown in UTC.
        LocalDateTime localDateTime = dateTime.toLocalDateTime();
        DateTime jodaDate = localDateTime.toDateTime();
        DateTime utcDateTime = jodaDate.withZone(DateTimeZone.UTC);
        return utcDateTime.toString();
    }

    public static String toIsoUtc(String date) {
        Log.d(TAG, "convert to UTC date without millis: " + date);
        // Milliseconds are dropped. The time is printed in UTC, then 'Z' as literal text.
        String pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        // An offset in the input is honored, so a time of 10:00 with offset -05:00 prints as
        // 15:00:00Z.
        DateTime dt = DateTime.parse(date);
        DateTimeFormatter utcFmt = DateTimeFormat.forPattern(pattern).withLocale(LOCALE).withZoneUTC();
        return dt.toString(utcFmt);
    }
}
