package com.lordelio.dailysales.data;

/**
 * this class contains static constants
 * required by the application from a central point
 */
public class TaskContract {

    // intent extra keys
    public static String ITEM_EXTRA = "ITEM";
    public static String QUANTITY_EXTRA = "QUANTITY";
    public static String TOTAL_QUANTITY_EXTRA = "TOTAL_QUANTITY";
    public static String TIME_STAMP_EXTRA = "TIME_STAMP";
    public static String _ID = "ID";
    // month names
    /**
     * Month names are zero-based, so a 1-based month number needs one subtracted: month 3 is
     * MONTHS[2], "March".
     */
    public static String MONTHS[] = new String[]{"January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"};
    public static String MONTH_EXTRA = "month";
    public static String YEAR_EXTRA = "year";
    public static String EXTRA_STATUS = "EXTRA_STATUS";
    public static String DATE_EXTRA = "DATE";

    // key for the required action extra
    public static String REQUIRED_ACTION_EXTRA = "REQUIRED_ACTION";

    public static String REFERENCE = "reference";

    public static String STATUS = "status";

    // defines possible history status
    /**
     * Status values are plain text, so changing one stops it matching any rows already saved with
     * the old text.
     */
    public static String HISTORY_STATUS_SALES = "SOLD";
    public static String HISTORY_STATUS_REVERSE_LOSS = "REVERSED LOSS";
    public static String HISTORY_STATUS_REVERSED = "REVERSED SALES";
    public static String HISTORY_STATUS_DAMAGED = "DAMAGED";
    public static String HISTORY_STATUS_ADDED = "ADDED";
    public static String HISTORY_STATUS_REMOVED = "REMOVED";
    public static String HISTORY_STATUS_EDITED = "EDITED";

    // key for managing which version code is displayed by alert dialog
     public static final String VERSION_CODE_KEY = "version_code";

    // sql raw queries
    public static String SALES_PROJECTION = "c.name, s.sales_time_stamp, s.quantity_sold, s.selling_price*s.quantity_sold, s.profit, s.discount ";
    public static String EXPENDITURE_RAW_QUERY = "SELECT * FROM expenditure WHERE date = ? AND ex_item_id = ?  ";
    /**
     * strftime returns a two-digit month and a four-digit year, so parameters must be like "03"
     * and "2024". Dates it cannot parse give NULL and never match.
     */
    public static String LOSS_DELETE_QUERY = "SELECT * FROM loss WHERE strftime('%m', date) = ?  AND strftime('%Y', date) = ?  AND item_id = ?  ";
    /**
     * The LEFT JOIN keeps sales that have no customer, with c.name NULL. Newest sales come first.
     */
    public static String SALES_RAW_QUERY = "SELECT " + TaskContract.SALES_PROJECTION
            + "FROM sales s LEFT JOIN customer c ON s.customer_id = c.item_time_stamp WHERE date = ? AND item_id = ? ORDER BY sales_time_stamp DESC ";

    /**
     * URL of the app on Play Store *
     */
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.lordelio.dailysales";

    /**
     * URL to the privacy policy website *
     */
    public static final String PRIVACY_POLICY_URL = "https://policy-site.example/dailysales";

    /**
     * URL of app's Twitter page *
     */
    public static final String TWITTER_URL = "https://twitter.com/example_shop";
}
