/*
 * Stores ride records in the GYSDK table and reads them back. insertRecord writes one
 * NotiAgmVerifyResultRq plus a random string as a row, and deleteByHandleDateTime removes the rows
 * whose handle time equals a given string. loadAll rebuilds every row as a
 * NotiAgmVerifyResultRandomRq that wraps the request and its random value. All three methods use
 * the single writable SQLiteDatabase that the constructor opens through DbHelper, and getInstance
 * hands out one shared instance.
 */
package com.garnonix.ccm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnonix.ccm.model.NotiAgmVerifyResultRandomRq;
import com.garnonix.ccm.model.NotiAgmVerifyResultRq;

import java.util.ArrayList;
import java.util.List;

//乘车记录数据操作
public class TicketDao {

    /**
     * Created on the first getInstance call. Later calls ignore the Context they pass.
     */
    private static TicketDao instance;

    private DbHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Only the first caller's context is used. The constructor is also public, so code that calls
     * it directly gets a separate instance with its own helper and database handle.
     */
    public static TicketDao getInstance(Context context){
        if(instance==null){
            instance=new TicketDao(context);
        }
        return instance;
    }

    public TicketDao(Context context) {
        dbHelper=new DbHelper(context);
        // Opening the database here runs DbHelper.onCreate or onUpgrade when needed, on the
        // calling thread, so the first construction can touch the disk and rebuild the schema.
        database=dbHelper.getWritableDatabase();
    }

    public void insertRecord(NotiAgmVerifyResultRq rq,String random){
        try{
            // insertOrThrow throws SQLException on failure. That skips setTransactionSuccessful,
            // so endTransaction in the finally block rolls the insert back and the exception
            // reaches the caller.
            database.beginTransaction();
            ContentValues contentValues=new ContentValues();
            contentValues.put(DbHelper.COLUMN_USER_ID,rq.getItpUserId());
            contentValues.put(DbHelper.COLUMN_TRX_TYPE,rq.getTrxType());
            contentValues.put(DbHelper.COLUMN_ISSUE_CHANNEL_CODE,rq.getIssueChannelCode());
            contentValues.put(DbHelper.COLUMN_PAY_CHANNEL_CODE,rq.getPayChannelCode());
            contentValues.put(DbHelper.COLUMN_CARD_ID,rq.getCardId());
            contentValues.put(DbHelper.COLUMN_CARD_TYPE,rq.getCardType());
            contentValues.put(DbHelper.COLUMN_HANDLE_DEVICE_CODE,rq.getHandleDeviceCode());
            contentValues.put(DbHelper.COLUMN_HANDLE_DATE_TIME,rq.getHandleDateTime());
            contentValues.put(DbHelper.COLUMN_HANDLE_STATION_CODE,rq.getHandleStationCode());
            contentValues.put(DbHelper.COLUMN_TRX_AMOUNT,rq.getTrxAmount());
            contentValues.put(DbHelper.COLUMN_OVER_TIME_AMOUNT,rq.getOvertimeAmount());

            contentValues.put(DbHelper.COLUMN_LAST_TICKET_STATUS,rq.getLastTicketStatus());
            contentValues.put(DbHelper.COLUMN_HANDLE_RESULT_CODE,rq.getHandleResultCode());
            contentValues.put(DbHelper.COLUMN_LAST_HANDLE_STATION_CODE,rq.getLastHandleStationCode());
            contentValues.put(DbHelper.COLUMN_TICKET_TRANS_SEQ,rq.getTikcetTransSeq());
            contentValues.put(DbHelper.COLUMN_LAST_HANDLE_DATE_TIME,rq.getLastHandleDateTime());
            // Stored next to the record fields. loadAll returns it as the wrapper's random value,
            // not inside the request.
            contentValues.put(DbHelper.COLUMN_RANDOM,random);

            database.insertOrThrow(DbHelper.TABLE_NAME,null,contentValues);
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }
    }

    //按handleDateTime 删除记录
    public void deleteByHandleDateTime(String handleDateTime){
        try{
            database.beginTransaction();
            // Matches handle_date_time by exact string equality and removes every row with that
            // value. A time with no matching row deletes nothing and raises no error.
            database.delete(DbHelper.TABLE_NAME,DbHelper.COLUMN_HANDLE_DATE_TIME+" = ?",new String[]{handleDateTime});
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }

    }

    //获取所有乘车记录
    public List<NotiAgmVerifyResultRandomRq> loadAll(){
        List<NotiAgmVerifyResultRandomRq> records=new ArrayList<>();
        // No selection or ordering, so every row comes back in SQLite's default order. An empty
        // table gives an empty list, not null.
        Cursor cursor=database.query(DbHelper.TABLE_NAME,DbHelper.columnNames,null,null,null,null,null);
        if(cursor!=null){
            while (cursor.moveToNext()){
                NotiAgmVerifyResultRandomRq randomRq=new NotiAgmVerifyResultRandomRq();
                NotiAgmVerifyResultRq notiAgmVerifyResultRq=new NotiAgmVerifyResultRq();
                // getColumnIndex resolves each name within the columnNames projection, so the
                // column order in the table does not matter here.
                String userId=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_USER_ID));
                String trxType=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_TRX_TYPE));
                String issueChannelCode=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_ISSUE_CHANNEL_CODE));
                String payChannelCode=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_PAY_CHANNEL_CODE));
                String cardId=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_CARD_ID));
                String cardType=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_CARD_TYPE));
                String handleDeviceCode=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_HANDLE_DEVICE_CODE));
                String handleDateTime=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_HANDLE_DATE_TIME));
                String handleStationCode=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_HANDLE_STATION_CODE));
                String trxAmount=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_TRX_AMOUNT));
                String overtimeAmount=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_OVER_TIME_AMOUNT));

                String lastTicketStatus=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_LAST_TICKET_STATUS));
                // Read but not used: the rebuilt request always gets the constant set below,
                // whatever was stored.
                cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_HANDLE_RESULT_CODE));
                String lastHandleStationCode=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_LAST_HANDLE_STATION_CODE));
                String ticketTransSeq=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_TICKET_TRANS_SEQ));
                String lastHandleDateTime=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_LAST_HANDLE_DATE_TIME));
                String random=cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_RANDOM));

                notiAgmVerifyResultRq.setItpUserId(userId);
                notiAgmVerifyResultRq.setTrxType(trxType);
                notiAgmVerifyResultRq.setIssueChannelCode(issueChannelCode);
                notiAgmVerifyResultRq.setPayChannelCode(payChannelCode);
                notiAgmVerifyResultRq.setCardId(cardId);
                notiAgmVerifyResultRq.setCardType(cardType);
                notiAgmVerifyResultRq.setHandleDeviceCode(handleDeviceCode);
                notiAgmVerifyResultRq.setHandleDateTime(handleDateTime);
                notiAgmVerifyResultRq.setHandleStationCode(handleStationCode);
                notiAgmVerifyResultRq.setTrxAmount(trxAmount);
                notiAgmVerifyResultRq.setOvertimeAmount(overtimeAmount);
                notiAgmVerifyResultRq.setLastTicketStatus(lastTicketStatus);
                notiAgmVerifyResultRq.setHandleResultCode("000");//此值永远为"000"
                notiAgmVerifyResultRq.setLastHandleStationCode(lastHandleStationCode);
                notiAgmVerifyResultRq.setTikcetTransSeq(ticketTransSeq);
                notiAgmVerifyResultRq.setLastHandleDateTime(lastHandleDateTime);

                randomRq.setNotiAgmVerifyResultRq(notiAgmVerifyResultRq);
                randomRq.setRandom(random);

                records.add(randomRq);
            }
            // The cursor is closed once all rows have been copied into the list.
            cursor.close();
        }
        return records;
    }
}
