/*
 * Defines the SQLite schema of GYSDK.db: one table, GYSDK, with an autoincrement _id plus 17
 * VARCHAR columns for a ride record and a random value. SQLiteOpenHelper calls onCreate for a new
 * database. It calls onUpgrade when the stored version is below DB_VERSION. Both run the same
 * CREATE TABLE IF NOT EXISTS statement. columnNames lists the 17 data columns in table order, for
 * queries that read all of them.
 */
package com.garnonix.ccm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnonix.ccm.utils.MLog;

public class DbHelper extends SQLiteOpenHelper{

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, and
     * onUpgrade empties the table.
     */
    private static final int DB_VERSION=10;

    public static final String TABLE_NAME="GYSDK";
    public static final String COLUMN_USER_ID="user_id";
    public static final String COLUMN_TRX_TYPE="trx_type";
    public static final String COLUMN_ISSUE_CHANNEL_CODE="issue_channel_code";
    public static final String COLUMN_PAY_CHANNEL_CODE="pay_channel_code";
    public static final String COLUMN_CARD_ID="card_id";
    public static final String COLUMN_CARD_TYPE="card_type";
    public static final String COLUMN_HANDLE_DEVICE_CODE="handle_device_code";
    public static final String COLUMN_HANDLE_DATE_TIME="handle_date_time";
    public static final String COLUMN_HANDLE_STATION_CODE="handle_station_code";
    public static final String COLUMN_TRX_AMOUNT="trx_amount";
    public static final String COLUMN_OVER_TIME_AMOUNT="over_time_amount";

    public static final String COLUMN_LAST_TICKET_STATUS="last_ticket_status";
    public static final String COLUMN_HANDLE_RESULT_CODE="handle_result_code";
    public static final String COLUMN_LAST_HANDLE_STATION_CODE="last_handle_station_code";
    public static final String COLUMN_TICKET_TRANS_SEQ="ticket_trans_seq";
    public static final String COLUMN_LAST_HANDLE_DATE_TIME="last_handle_date_time";
    public static final String COLUMN_RANDOM="c_random";
    /**
     * Excludes _id. TicketDao.loadAll passes this array as its projection and then looks up each
     * column by name, so a column added to the table must also be added here before it can be
     * read.
     */
    public static final String[] columnNames=new String[]{COLUMN_USER_ID,COLUMN_TRX_TYPE,COLUMN_ISSUE_CHANNEL_CODE
            ,COLUMN_PAY_CHANNEL_CODE,COLUMN_CARD_ID,COLUMN_CARD_TYPE,COLUMN_HANDLE_DEVICE_CODE
            ,COLUMN_HANDLE_DATE_TIME,COLUMN_HANDLE_STATION_CODE,COLUMN_TRX_AMOUNT,COLUMN_OVER_TIME_AMOUNT
            ,COLUMN_LAST_TICKET_STATUS,COLUMN_HANDLE_RESULT_CODE,COLUMN_LAST_HANDLE_STATION_CODE,COLUMN_TICKET_TRANS_SEQ
            ,COLUMN_LAST_HANDLE_DATE_TIME,COLUMN_RANDOM};

    /**
     * Only records the name and version here. The file is created or opened, and onCreate or
     * onUpgrade run, on the first getWritableDatabase or getReadableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, "GYSDK.db", null, DB_VERSION);
        MLog.d("DBHelper","DBHelper:"+DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MLog.d("DBHelper","onCreate");
        // Every column is VARCHAR, so amounts and times are stored and returned as text. IF NOT
        // EXISTS keeps the statement from failing when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+COLUMN_USER_ID+" VARCHAR, "+COLUMN_TRX_TYPE+" VARCHAR,"+COLUMN_ISSUE_CHANNEL_CODE+" VARCHAR,"
                +COLUMN_PAY_CHANNEL_CODE+" VARCHAR,"+COLUMN_CARD_ID+" VARCHAR,"+COLUMN_CARD_TYPE+" VARCHAR,"
                +COLUMN_HANDLE_DEVICE_CODE+" VARCHAR,"+COLUMN_HANDLE_DATE_TIME+" VARCHAR,"
                +COLUMN_HANDLE_STATION_CODE+" VARCHAR,"+COLUMN_TRX_AMOUNT+" VARCHAR,"
                +COLUMN_OVER_TIME_AMOUNT+" VARCHAR,"+COLUMN_LAST_TICKET_STATUS+" VARCHAR,"
                +COLUMN_HANDLE_RESULT_CODE+" VARCHAR,"+COLUMN_LAST_HANDLE_STATION_CODE+" VARCHAR,"
                +COLUMN_TICKET_TRANS_SEQ+" VARCHAR, "+COLUMN_LAST_HANDLE_DATE_TIME+" VARCHAR,"
                +COLUMN_RANDOM+" VARCHAR)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MLog.d("DBHelper","onUpgrade oldVersion:"+oldVersion+" newVersion:"+newVersion);
        // Rows are deleted but the table is kept. The CREATE statement below therefore only takes
        // effect if the table is absent, and an existing table keeps its current columns.
        db.delete(TABLE_NAME,null,null);
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+COLUMN_USER_ID+" VARCHAR, "+COLUMN_TRX_TYPE+" VARCHAR,"+COLUMN_ISSUE_CHANNEL_CODE+" VARCHAR,"
                +COLUMN_PAY_CHANNEL_CODE+" VARCHAR,"+COLUMN_CARD_ID+" VARCHAR,"+COLUMN_CARD_TYPE+" VARCHAR,"
                +COLUMN_HANDLE_DEVICE_CODE+" VARCHAR,"+COLUMN_HANDLE_DATE_TIME+" VARCHAR,"
                +COLUMN_HANDLE_STATION_CODE+" VARCHAR,"+COLUMN_TRX_AMOUNT+" VARCHAR,"
                +COLUMN_OVER_TIME_AMOUNT+" VARCHAR,"+COLUMN_LAST_TICKET_STATUS+" VARCHAR,"
                +COLUMN_HANDLE_RESULT_CODE+" VARCHAR,"+COLUMN_LAST_HANDLE_STATION_CODE+" VARCHAR,"
                +COLUMN_TICKET_TRANS_SEQ+" VARCHAR, "+COLUMN_LAST_HANDLE_DATE_TIME+" VARCHAR,"
                +COLUMN_RANDOM+" VARCHAR)"
        );
    }
}
