/*
 * Converts between millisecond timestamps, Date and Calendar values and date-key strings split on
 * "-", and turns day differences into labels. getShortDate(String, Context) chains the pieces:
 * getDate parses the key through fromKey, the difference from now is truncated to whole days, and
 * setDateText picks a string resource or a formatted date. All formatting uses the device's
 * default time zone. Several of the formatters return an empty string instead of throwing.
 */
package com.lordelio.dailysales.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.lordelio.dailysales.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Returns whole days between the two dates, truncated toward zero: 36 hours gives 1 and minus
     * 12 hours gives 0. A todayDate later than date yields a positive result.
     */
    public static long getDateDifference(Date todayDate, Date date) {
        long diff = todayDate.getTime() - date.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Gives the same truncated day count as getDateDifference through a different TimeUnit call.
     */
    public static long getTimeDifferenceInDays(Date now, Date date) {
        long diffInMs = now.getTime() - date.getTime();
        return TimeUnit.MILLISECONDS.toDays(diffInMs);
    }

    // Relative day label for a difference in days; older dates get a full date
    public static String setDateText(long diff, Date date, Context context) {
        String bodyText;
        if (diff > 1) {
            // The doubled quote in the pattern prints a literal apostrophe before the two-digit
            // year.
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d, ''yy");
            bodyText = formatter.format(date.getTime());
        } else if (diff == 1) {
            bodyText = context.getString(R.string.yesterday);
        } else if (diff == 0) {
            bodyText = context.getString(R.string.today);
        } else if (diff == -1) {
            bodyText = context.getString(R.string.tomorrow);
        } else if (diff == -2) {
            bodyText = context.getString(R.string.next_tomorrow);
        } else if (diff < -2) {
            bodyText = context.getString(R.string.too_far);
        } else {
            bodyText = "null";
        }

        return bodyText;
    }

    /**
     * Moves the date to midnight in the default time zone and keeps its calendar day; a null date
     * is returned as null.
     */
    public static Date removeTimeFromDate(Date date) {
        if (date == null ) {
            return null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime( date );
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }
    }

    /**
     * Unlike the timestamp formatters below it, this method has no try/catch.
     */
    public static String getDateFromTimeStampSQLFormat(long timeStamp) {
        Calendar dateTime = Calendar.getInstance(Locale.getDefault());
        dateTime.setTimeInMillis(timeStamp);
        String date = DateFormat.format("yyyy-MM-dd", dateTime).toString();
        return date;
    }

    public static String getDateCurrentTimeZone(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timestamp);
            String date = DateFormat.format("EEE, MMM d, ''yy", calendar).toString();
            return date;
        } catch (Exception e) {

        }
        return "";
    }

    public static String getTime(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timestamp);
            String date = DateFormat.format("h:mm a", calendar).toString();
            return date;
        } catch (Exception e) {

        }
        return "";
    }

    public static String getSQLShortDate( long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timestamp);
            String date = DateFormat.format("dd-MM-yyyy", calendar).toString();
            return date;
        } catch (Exception e) {

        }
        return "";
    }

    public static String getShortDate(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timestamp);
            String date = DateFormat.format("MMM d, ''yy", calendar).toString();
            return date;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * The day count compares the current instant with the key's midnight. At 15:00, a key for the
     * previous day is 39 hours back and truncates to 1, which gives the yesterday label. An
     * unparsable key makes getDate return now, which gives 0 and the today label.
     */
    public static String getShortDate(String date, Context context) {
        Date today = Calendar.getInstance().getTime();
        Date orderDate = getDate(date).getTime();
        long diff = today.getTime() - orderDate.getTime();
        long dif = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        return setDateText( dif, orderDate, context );
    }

    /**
     * Returns an empty string when the key cannot be parsed, whereas getDate falls back to now.
     */
    public static String getDayOfTheWeek(String orderDate) {
        try {
            Calendar dateTime = fromKey(orderDate.split("-"));
            String date = DateFormat.format("EEE, MMM d, ''yy", dateTime).toString();
            return date;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the year of a "yyyy-MM-dd" string, or -1 when parsing throws.
     */
    public static int getYear(String orderDate) {
        int year = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate = null;
        try {
            convertedDate = simpleDateFormat.parse(orderDate);
            Calendar dateTime = Calendar.getInstance(Locale.getDefault());
            dateTime.setTime(convertedDate);
            year = dateTime.get(Calendar.YEAR);

            return year;
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Falls back to the current date and time when the key is null, has fewer than three parts or
     * holds non-numbers. Every exception is caught, so callers get a Calendar rather than an
     * exception.
     */
    public static Calendar getDate(String orderDate) {
        Calendar myCalendar = Calendar.getInstance();
        try {
            return fromKey(orderDate.split("-"));
        } catch (Exception e) {
        }
        return myCalendar;
    }

    // The key's month already counts from 0, as Calendar's does, so no day spills into the next month
    private static Calendar fromKey(String[] yearMonthDay) {
        return new GregorianCalendar(Integer.parseInt(yearMonthDay[0]), Integer.parseInt(yearMonthDay[1]),
                Integer.parseInt(yearMonthDay[2]));
    }
}
