/*
 * Stores and reads push messages in a SQLite file in the app's files directory, creating the push
 * table on first use. The constructor opens the database into a static handle shared by every
 * instance, and all later methods, closeDb included, use that handle. Closing it through one
 * instance therefore affects the others until a new instance reopens it. Reads go through
 * DBBaseDao with a row mapper that rebuilds PushMessageCache objects. Writes go directly to
 * SQLiteDatabase with ContentValues built from those same objects.
 */
package alterio.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PushMsgInfoDao {

    DBBaseDao mBaseDao;
    /**
     * Static, so each new instance replaces the handle that all instances use.
     */
    static SQLiteDatabase mDB;

    public PushMsgInfoDao(Context context) {

        mDB = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getAbsolutePath() + "/" + DBContent.DeviceInfo.DB_NAME, null);

        if (mDB != null) {
            mBaseDao = new DBBaseDao(mDB);
        }

        // The table is created only when DBBaseDao reports it missing, so building the DAO again
        // keeps existing rows.
        if (!mBaseDao.tabIsExist(DBContent.DeviceInfo.PUSH_INFO)) {
            mDB.execSQL(DBContent.DeviceInfo.getCreatePUSHSQL());
        }
    }


    public ArrayList<PushMessageCache> queryMsgByAccountID(String strAccountID) {
        // escape single quotes so the account id stays inside the string literal
        String escapedAccountID = String.valueOf(strAccountID).replace("'", "''");
        // Newest rows come first, because the autoincrement ID grows with each insert.
        String sql = "select * from " + DBContent.DeviceInfo.PUSH_INFO + " where " + DBContent.DeviceInfo.PushColumns.msgAccountID + " = '" + escapedAccountID + "' ORDER BY " + DBContent.DeviceInfo.PushColumns.id + " DESC";

        ArrayList<PushMessageCache> listDevCach = mBaseDao.queryForListBySql(sql, mRowMapper_MessageData, null);
        // A null result from queryForListBySql is replaced by an empty list, so callers never
        // receive null.
        if (listDevCach == null) {
            listDevCach = new ArrayList<PushMessageCache>();
        }
        return listDevCach;

    }
    /**
     * One mapper is shared by all queries; it reads each column by name, so it does not depend on
     * the column order that select * returns.
     */
    private static final SQLiteTemplate.RowMapper<PushMessageCache> mRowMapper_MessageData = new SQLiteTemplate.RowMapper<PushMessageCache>() {
        @Override
        public PushMessageCache mapRow(Cursor cursor, int arg1) {
            int iID = cursor.getInt(cursor.getColumnIndex(DBContent.DeviceInfo.PushColumns.id));
            int iType = cursor.getInt(cursor.getColumnIndex(DBContent.DeviceInfo.PushColumns.msgType));
            String strMsgTitle = cursor.getString(cursor.getColumnIndex(DBContent.DeviceInfo.PushColumns.msgTitle));
            String strMsgContent = cursor.getString(cursor.getColumnIndex(DBContent.DeviceInfo.PushColumns.msgContent));
            String strMsgTime = cursor.getString(cursor.getColumnIndex(DBContent.DeviceInfo.PushColumns.msgTime));
            String strDevID = cursor.getString(cursor.getColumnIndex(DBContent.DeviceInfo.PushColumns.msgDevID));
            String strAccountID = cursor.getString(cursor.getColumnIndex(DBContent.DeviceInfo.PushColumns.msgAccountID));
            String strMsgInfo = cursor.getString(cursor.getColumnIndex(DBContent.DeviceInfo.PushColumns.msgInfo));

            PushMessageCache data = new PushMessageCache(iType, strMsgTitle, strMsgContent, strMsgTime, strDevID, strAccountID);
            // The id and info are not constructor parameters, so they are set after construction.
            data.setiID(iID);
            data.setStrMsgInfo(strMsgInfo);

            return data;
        }
    };


    public int insertSingleData(PushMessageCache msgCache) {
        try {
            // ID is absent from the values, so SQLite assigns the next one, and msgCache keeps its
            // old iID. A result of 0 only means no exception was thrown.
            mDB.insert(DBContent.DeviceInfo.PUSH_INFO, null, makeValues(msgCache));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Maps every column except ID, so the same values serve inserts, where SQLite chooses the ID,
     * and updates, which keep it.
     */
    private ContentValues makeValues(PushMessageCache msgCache) {
        ContentValues values = new ContentValues();
        values.put(DBContent.DeviceInfo.PushColumns.msgType, msgCache.getiType());
        values.put(DBContent.DeviceInfo.PushColumns.msgTitle, msgCache.getStrMsgTitle());
        values.put(DBContent.DeviceInfo.PushColumns.msgContent, msgCache.getStrMsgContent());
        values.put(DBContent.DeviceInfo.PushColumns.msgTime, msgCache.getStrMsgTime());
        values.put(DBContent.DeviceInfo.PushColumns.msgDevID, msgCache.getStrDevID());
        values.put(DBContent.DeviceInfo.PushColumns.msgAccountID, msgCache.getStrAccountID());
        values.put(DBContent.DeviceInfo.PushColumns.msgInfo, msgCache.getStrMsgInfo());
        return values;
    }


    /**
     * Closes the static handle that all instances share.
     */
    public void closeDb() {
        mDB.close();
    }


    public int updateData(PushMessageCache msgCache)
    {
        // Matches the row by the object's iID and returns the number of rows changed, which is 0
        // for an unsaved object whose id is -1; exceptions are not caught here.
        return mDB.update(DBContent.DeviceInfo.PUSH_INFO, makeValues(msgCache), DBContent.DeviceInfo.PushColumns.id + " = " + msgCache.getiID(), null);
    }


    public int deleteData(PushMessageCache msgCache) {
        try {
            // Returns the number of rows deleted, or -1 when SQLite throws.
            return mDB.delete(DBContent.DeviceInfo.PUSH_INFO, DBContent.DeviceInfo.PushColumns.id + " = ? ", new String[]{msgCache.getiID() + ""});
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int deleteDataAllByDevID(String devId) {
        try {
            // Removes every message for one device; the result is 0 when none match and -1 on an
            // exception.
            return mDB.delete(DBContent.DeviceInfo.PUSH_INFO, DBContent.DeviceInfo.PushColumns.msgDevID + " = ? ", new String[]{devId});
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int deleteDataAllByAccount(String accountId) {
        try {
            // Removes every message for one account, with the same 0 and -1 results as the device
            // variant.
            return mDB.delete(DBContent.DeviceInfo.PUSH_INFO, DBContent.DeviceInfo.PushColumns.msgAccountID + " = ? ", new String[]{accountId});
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
