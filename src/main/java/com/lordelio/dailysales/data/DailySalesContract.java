package com.lordelio.dailysales.data;

import android.net.Uri;
import android.provider.BaseColumns;

//defines the table name and column names
public class DailySalesContract {

    //constants for the content provider
    /**
     * AUTHORITY must equal the authority the provider is registered under. Otherwise the content
     * resolver cannot route these URIs to DailySalesContentProvider.
     */
    public static final String AUTHORITY = "com.lordelio.dailysales";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Each path is both the suffix of a CONTENT_*_URI below and the pattern the provider's
     * UriMatcher matches, so changing one changes both.
     */
    public static final String PATH_ITEMS = "items";
    public static final String PATH_SALES = "sales";
    public static final String PATH_EXPENDITURE = "expenditure";
    public static final String PATH_EXPENDITURE_ITEM = "expenditure_item";
    public static final String PATH_LOSS = "loss";
    public static final String PATH_CUSTOMER = "customer";
    public static final String PATH_STAFF = "staff";
    public static final String PATH_HISTORY = "history";
    public static final String PATH_JOIN_SALES_ITEM = "join_sales_item";
    public static final String PATH_DAILY_SALES = "daily_sales";

    /**
     * BaseColumns supplies _id, the column the provider's id-based deletes compare against.
     */
    public static final class DailySalesEntry implements BaseColumns {
        //CONSTANTS FOR THE FOREIGN KEY
        public static final String FOREIGN_KEY = "FOREIGN KEY (";
        /**
         * These are joined as FOREIGN_KEY + column + REFERENCE + table, for example "FOREIGN KEY
         * (item_id) REFERENCES items".
         */
        public static final String REFERENCE = ") REFERENCES ";
        //build the entry to the content providers
        public static final Uri CONTENT_ITEM_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ITEMS).build();
        public static final Uri CONTENT_SALES_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SALES).build();
        public static final Uri CONTENT_EXPENDITURE_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EXPENDITURE).build();
        public static final Uri CONTENT_EXPENDITURE_ITEM_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EXPENDITURE_ITEM).build();
        public static final Uri CONTENT_LOSS_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_LOSS).build();
        public static final Uri CONTENT_CUSTOMER_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CUSTOMER).build();
        public static final Uri CONTENT_STAFF_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STAFF).build();
        public static final Uri CONTENT_HISTORY_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_HISTORY).build();
        public static final Uri CONTENT_JOIN_SALES_ITEM_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_JOIN_SALES_ITEM).build();
        public static final Uri CONTENT_DAILY_SALES_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_DAILY_SALES).build();


        //items table
        public static final String ITEMS_TABLE_NAME = "items";
        //columns definitions for items
        public static final String COLUMN_ITEM = "item";
        public static final String COLUMN_SALES = "sales";
        public static final String COLUMN_EXPENDITURE = "expenditure";
        /**
         * In SQL this column is named "price", so raw queries must use that name rather than
         * "loss".
         */
        public static final String COLUMN_LOSS = "price";
        public static final String COLUMN_SELLING_PRICE_ITEM = "selling_price";
        public static final String COLUMN_SELLING_PRICE_CARTON = "selling_price_carton";
        public static final String COLUMN_BUYING_PRICE_ITEM = "buying_price";
        public static final String COLUMN_BUYING_PRICE_CARTON = "buying_price_carton";
        public static final String COLUMN_GAIN = "gain";
        public static final String COLUMN_GAIN_ITEM = "gain_item";
        public static final String COLUMN_GAIN_CARTON = "gain_carton";
        public static final String COLUMN_PROFIT = "profit";
        public static final String COLUMN_COMMENTS = "comments";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_SALARY = "salary";
        public static final String COLUMN_QUANTITY = "quantity";
        public static final String COLUMN_QUANTITY_ITEM = "quantity_item";
        public static final String COLUMN_QUANTITY_CARTON = "quantity_carton";
        public static final String COLUMN_QUANTITY_TOTAL = "quantity_total";

        //column to save date and time
        public static final String COLUMN_TIME_STAMP = "item_time_stamp";
        //column for the barcode
        public static final String COLUMN_ITEM_BARCODE = "barcode";
        //columns for the customer table
        public static final String CUSTOMER_TABLE = "customer";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_NOK = "nok";
        public static final String COLUMN_NOK_PHONE = "nok_phone";
        public static final String COLUMN_DISCOUNT = "discount";
        public static final String COLUMN_EMAIL = "email";
        //foreign key reference to the customers table
        public static final String COLUMN_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_CUSTOMER_TIME_STAMP = "customer_time_stamp";


        //columns for the sales tables
        public static final String COLUMN_SALES_STATUS = "sales_status";
        /**
         * The provider's delete on sales/<stamp> matches rows on this column. Because the URI
         * pattern only matches digits, stored stamps must be numeric for those deletes to find
         * them.
         */
        public static final String COLUMN_SALES_TIME_STAMP = "sales_time_stamp"; //time stamp as the key to identify the current sales session


        //table for the sales table
        public static final String SALES_TABLE_NAME = "sales";
        //foreign key reference to the item table
        public static final String COLUMN_ITEM_ID = "item_id";
        //quantity sold on the sales table
        public static final String COLUMN_QUANTITY_SOLD = "quantity_sold";


        //expenditure table
        public static final String EXPENDITURE_TABLE = "expenditure";
        //foreign key reference to the item expenditure table
        public static final String COLUMN_EX_ITEM_ID = "ex_item_id";
        public static final String COLUMN_EX_ITEM_TIME_STAMP = "ex_item_time_stamp";

        //the items table -item name
        public static final String EXPENDITURE_ITEMS_TABLE = "expenditure_item";
        //column for name of the item
        public static final String COLUMN_EXPENDITURE_ITEM = "item";

        //table for loss
        public static final String LOSS_TABLE = "loss";

        //table for staff
        public static final String STAFF_TABLE = "staff";

        //column for staff name
        public static final String COLUMN_NAME = "name";

        //table for history
        public static final String HISTORY_TABLE_NAME = "history";
        //foreign key reference to sales and expenditure
        public static final String COLUMN_HISTORY_KEY = "history_key";
        public static final String COLUMN_RECORDED_DATE = "recorded_date";
        public static final String COLUMN_MONTH = "month";
        public static final String COLUMN_YEAR = "year";

        //initial quantity column to be used in sales quantity management for the total quantity
        public static final String COLUMN_INITIAL_QUANTITY = "init_quantity";
        public static final String COLUMN_INPUTTED_QUANTITY = "inputted_quantity";
        public static final String COLUMN_FINAL_QUANTITY = "final_quantity";



        //==================TABLE FOR JOIN SALE & ITEM========================
        public static final String JOIN_SALE_ITEM_TABLE = "sales , items";




        //=================DAILY SALES COLUMN================================
        public static final String DAILY_SALES_TABLE = "daily_sales";
        //column to save date and time
        public static final String COLUMN_DATE = "date";

        //column to save the cloud status
        public static final String COLUMN_CLOUD_STATUS = "cloud_status";

    }



}
