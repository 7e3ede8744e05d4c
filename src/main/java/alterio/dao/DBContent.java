/*
 * Holds the database file name, the push-message table name, its column names and the CREATE TABLE
 * statement that PushMsgInfoDao uses to open and build its store.
 */
package alterio.dao;

public class DBContent {


	/**
	 * DeviceInfo: 设备表信息
	 * 
	 */
	public static class DeviceInfo {
		public static final String DB_NAME = "Yigeer.db";
		public static final String PUSH_INFO = "PUSH_INFO";
		public static String getCreatePUSHSQL() {
			// Column names are quoted. ID is an autoincrement key and the type column is INTEGER.
			// Every other column is TEXT NOT NULL, so each insert needs a non-null value for all
			// of them.
			return "CREATE TABLE " + PUSH_INFO + "('" + PushColumns.id + "'" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
				" ," + "'" + PushColumns.msgType + "'" + " INTEGER" + ", " + "'" + PushColumns.msgTime + "'" + " TEXT NOT NULL"+ ", " + "'" + PushColumns.msgTitle + "'" + " TEXT NOT NULL" + ", " + "'" + PushColumns.msgContent + "'" + " TEXT NOT NULL" + ", " + "'" + PushColumns.msgDevID + "'" + " TEXT NOT NULL" + ", " + "'" + PushColumns.msgAccountID + "'" + " TEXT NOT NULL" + ", " + "'" + PushColumns.msgInfo + "'" + " TEXT NOT NULL" + " )";
		}
		public static class PushColumns {
			public static final String id = "ID";
			/**
			 * Field names and stored column names differ: msgType maps to column sceneName and
			 * msgTime to deviceID, so SQL must use these constants, not the field names.
			 */
			public static final String msgType = "sceneName";
			public static final String msgTime = "deviceID";
			public static final String msgTitle = "msgTitle";
			public static final String msgContent = "msgContent";
			public static final String msgDevID = "msgDevID";
			public static final String msgAccountID = "msgAccountID";
			public static final String msgInfo = "msgInfo";
		}
	}
}
