package com.lordelio.dailysales.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class NumbersUtils {

    /**
     * Text that does not parse, the empty string and null included, gives 0. "-01" gives -1.
     */
    public static int stringToInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Text that does not parse, the empty string and null included, gives 0.
     */
    public static double stringToDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Rounds half up to the given number of decimal places: round(2.345, 2) gives 2.35.
     */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Money amount with two decimals and grouping, in the default locale: 1234.5 gives "1,234.50".
     */
    public static String currencyFormat(double amount) {
        return String.format(Locale.getDefault(), "%,.2f", amount);
    }
}
