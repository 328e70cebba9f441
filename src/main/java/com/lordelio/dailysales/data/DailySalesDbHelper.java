/*
 * Defines the SQLite schema for sales bookkeeping and hands it to SQLiteOpenHelper, which runs
 * onCreate once for a new database file and onUpgrade when the stored version is below VERSION.
 * Tables link to each other mostly through timestamp columns rather than _id, as the FOREIGN KEY
 * clauses show.
 */
package com.lordelio.dailysales.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * this class manages all database
 * it create neccesary tables for the database
 */
public class DailySalesDbHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "dailySalesDb.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing database with the
     * stored number as oldVersion, so each increase needs a matching case there.
     */
    private static final int VERSION = 2;

    /**
     * Item names must be unique and non-null, so inserting a duplicate name fails; barcode is
     * UNIQUE but nullable, and SQLite lets many rows leave it NULL.
     */
    final String CREATE_ITEM_TABLE = "CREATE TABLE items ("
            + "_id INTEGER PRIMARY KEY, "
            + "barcode TEXT UNIQUE, "
            + "item TEXT NOT NULL UNIQUE, "
            + "quantity INTEGER, "
            //buying price for carton
            + "buying_price_carton REAL, "
            // selling price for carton quantity
            + "selling_price_carton REAL, "
            + "buying_price REAL NOT NULL, "
            + "selling_price REAL NOT NULL, "
            //gain on individual piece of item
            + "gain_item REAL NOT NULL, "
            + "gain_carton REAL,"
            // total number of items in a carton
            + "quantity_carton INTEGER, "
            + "quantity_item INTEGER, "
            //combined total quantity
            + "quantity_total INTEGER NOT NULL, "
            + "item_time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + "cloud_status INTEGER);";

    /**
     * Each row is one sale; item_id and customer_id hold timestamp values from items and customer,
     * not their _id.
     */
    final String CREATE_SALES_TABLE = "CREATE TABLE sales ("
            + "_id INTEGER PRIMARY KEY, "
            + "item_id LONG NOT NULL, "
            + "barcode TEXT, "
            + "customer_id LONG,"
            + "sales_time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "date DATE, "
            + "quantity_sold INTEGER,"
            + "buying_price REAL, "
            + "selling_price REAL, "
            + "discount REAL, "
            + "profit REAL, "
            + "cloud_status INTEGER,"
            + "FOREIGN KEY (item_id) REFERENCES items(item_time_stamp),"
            + "FOREIGN KEY (barcode) REFERENCES items(barcode),"
            + "FOREIGN KEY (sales_time_stamp) REFERENCES history(item_time_stamp),"
            + "FOREIGN KEY (date) REFERENCES expenditure(date),"
            + "FOREIGN KEY (date) REFERENCES loss(date),"
            + "FOREIGN KEY (customer_id) REFERENCES customer(customer_time_stamp));";

    /**
     * ex_item_id is typed TIMESTAMP because it stores the item_time_stamp of an expenditure_item
     * row, not its _id.
     */
    final String CREATE_EXPENDITURE_TABLE = "CREATE TABLE expenditure ("
            + "_id INTEGER PRIMARY KEY, "
            + "ex_item_id TIMESTAMP NOT NULL, "
            + "expenditure REAL, "
            + "date DATE, "
            + "item_time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "comments TEXT, "
            + "cloud_status INTEGER,"
            + "FOREIGN KEY (ex_item_id) REFERENCES expenditure_item(item_time_stamp));";

    final String CREATE_EXPENDITURE_ITEM_TABLE = "CREATE TABLE expenditure_item ("
            + "_id INTEGER PRIMARY KEY, "
            + "item_time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "item TEXT NOT NULL UNIQUE, "
            + "cloud_status INTEGER);";

    /**
     * The loss table keys its item the same way sales does, through items.item_time_stamp and
     * barcode.
     */
    final String CREATE_LOSS_TABLE = "CREATE TABLE loss ("
            + "_id INTEGER PRIMARY KEY, "
            + "item_id INTEGER NOT NULL, "
            + "barcode TEXT, "
            + "item_time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "date DATE, "
            + "price REAL, "
            + "cloud_status INTEGER,"
            + "quantity INTEGER,"
            + "comments TEXT,"
            + "FOREIGN KEY (barcode) REFERENCES items(barcode),"
            + "FOREIGN KEY (item_id) REFERENCES items(item_time_stamp));";

    /**
     * CURRENT_TIMESTAMP has one-second resolution, so a second customer inserted in the same
     * second with the default timestamp breaks the UNIQUE rule and that insert fails.
     */
    final String CREATE_CUSTOMER_TABLE = "CREATE TABLE customer ("
            + "_id INTEGER PRIMARY KEY, "
            + "item_time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP UNIQUE, "
            + "name TEXT NOT NULL, "
            + "address TEXT, "
            + "email TEXT, "
            + "phone TEXT, "
            + "cloud_status INTEGER);";

    final String CREATE_STAFF_TABLE = "CREATE TABLE staff ("
            + "_id INTEGER PRIMARY KEY, "
            + "item_time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "name TEXT, "
            + "address TEXT, "
            + "email TEXT, "
            + "phone TEXT, "
            + "nok TEXT, "
            + "nok_phone TEXT, "
            + "salary REAL, "
            + "cloud_status INTEGER);";

    /**
     * recorded_date is also added by onUpgrade, so new and upgraded databases end up with the same
     * history columns.
     */
    final String CREATE_HISTORY_TABLE = "CREATE TABLE history ("
            + "_id INTEGER PRIMARY KEY, "
            // time stamp for correlating with sales table
            + "item_time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            // actual history data id correlates with items table item_time_stamp
            + "item_id LONG NOT NULL, "
            + "date DATE, "
            + "recorded_date DATE, "
            + "status TEXT, "
            + "init_quantity INTEGER NOT NULL, "
            + "inputted_quantity INTEGER NOT NULL, "
            // final quantity
            + "final_quantity INTEGER NOT NULL, "
            + "sales_status INTEGER, "
            + "cloud_status INTEGER,"
            + "FOREIGN KEY (item_id) REFERENCES items(item_time_stamp),"
            + "FOREIGN KEY (item_time_stamp) REFERENCES sales(sales_time_stamp));";

    /**
     * Every numeric total defaults to zero, so a row inserted with only date, year and month
     * starts with zero sales, discount, expenditure, price and profit.
     */
    final String CREATE_DAILY_SALES_TABLE = "CREATE TABLE daily_sales ("
            + "_id INTEGER PRIMARY KEY, "
            + "quantity INTEGER NOT NULL DEFAULT 0, "
            + "date DATE, "
            + "year INTEGER, "
            + "month INTEGER, "
            + "sales REAL NOT NULL DEFAULT 0.0, "
            + "discount REAL NOT NULL DEFAULT 0.0, "
            + "expenditure REAL NOT NULL DEFAULT 0.0, "
            + "price REAL NOT NULL DEFAULT 0.0, "
            + "profit REAL NOT NULL DEFAULT 0.0 );";

    /**
     * A null cursor factory gives default cursors; the file is opened, and created or upgraded,
     * only when a readable or writable database is first requested.
     */
    public DailySalesDbHelper(Context context){
        super(context, DATABASE_NAME, null, VERSION);
    }

    // this creates all tables of the database.
    @Override
    public void onCreate(SQLiteDatabase db){
        // SQLite does not need a referenced table to exist when a FOREIGN KEY clause is declared,
        // so this order need not follow the references between tables.
        db.execSQL(CREATE_ITEM_TABLE);
        db.execSQL(CREATE_SALES_TABLE);
        db.execSQL(CREATE_EXPENDITURE_TABLE);
        db.execSQL(CREATE_EXPENDITURE_ITEM_TABLE);
        db.execSQL(CREATE_LOSS_TABLE);
        db.execSQL(CREATE_CUSTOMER_TABLE);
        db.execSQL(CREATE_STAFF_TABLE);
        db.execSQL(CREATE_HISTORY_TABLE);
        db.execSQL(CREATE_DAILY_SALES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Cases are meant to fall through in order, so a database several versions behind runs
        // every later step; for example, oldVersion 1 to VERSION 2 runs the single ALTER below
        // once.
        switch (oldVersion) {
            case 1:
                // Fresh installs already get this column from CREATE_HISTORY_TABLE; only version-1
                // files reach this line.
                db.execSQL("ALTER TABLE history ADD COLUMN recorded_date DATE");
            // A database already at version 2 or higher has nothing to change here.
            default:
                break;
        }
    }
}
