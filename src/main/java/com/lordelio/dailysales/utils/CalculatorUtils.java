/*
 * Formats carton profit arithmetic as two-decimal text in the device locale, so the decimal
 * separator may be a comma.
 */
package com.lordelio.dailysales.utils;

import java.util.Locale;

public class CalculatorUtils {

    /**
     * Per-item profit: 12 items, a carton price of 60 and a selling price of 6 give 6 - 5 =
     * "1.00"; items 0 divides by zero and gives a non-finite result.
     */
    public static String itemGainCalculate(int items, double cartonPrice, double sellingPrice){
            double profit = sellingPrice - cartonPrice/items;
            return String.format(Locale.getDefault(), "%.2f", profit);
    }

    public static String cartonGainCalculate(int items, double cartonPrice, double sellingPrice) {
        double gainCarton = items * sellingPrice - cartonPrice;
        return String.format(Locale.getDefault(), "%.2f", gainCarton);
    }

    public static String sellCartonCalculate(int items, double sellingPrice) {
        double sellCarton = items * sellingPrice;
        return String.format(Locale.getDefault(), "%.2f", sellCarton);
    }

}
