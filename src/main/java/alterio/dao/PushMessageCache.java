/*
 * Serializable value object for one push-message row, read and written by PushMsgInfoDao. The
 * constructor fills every field except the id and the extra info text, which callers set
 * separately. The id stays -1 until a row read from the database supplies it. The info stays empty
 * unless set, and an empty string still satisfies the table's NOT NULL column.
 */
package alterio.dao;

import java.io.Serializable;

public class PushMessageCache implements Serializable {
    /**
     * -1 marks an object not loaded from the table. Updates and deletes match rows by this value,
     * and autoincrement ids start at 1, so an id of -1 matches no row.
     */
    private int iID = -1;
    private int iType = -1;
    private String strMsgTitle = "";
    private String strMsgContent = "";
    private String strMsgTime = "";
    private String strDevID = "";
    private String strAccountID = "";
    private String strMsgInfo = "";

    /**
     * Passing null for any string leaves that field null, and an insert would then be refused by
     * the NOT NULL columns.
     */
    public PushMessageCache(int iType, String strMsgTitle, String strMsgContent, String strMsgTime, String strDevID, String strAccountID) {
        this.iType = iType;
        this.strMsgTitle = strMsgTitle;
        this.strMsgContent = strMsgContent;
        this.strMsgTime = strMsgTime;
        this.strDevID = strDevID;
        this.strAccountID = strAccountID;
    }

    public int getiID() {
        return iID;
    }

    public void setiID(int iID) {
        this.iID = iID;
    }

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public String getStrMsgTitle() {
        return strMsgTitle;
    }

    public void setStrMsgTitle(String strMsgTitle) {
        this.strMsgTitle = strMsgTitle;
    }

    public String getStrMsgContent() {
        return strMsgContent;
    }

    public void setStrMsgContent(String strMsgContent) {
        this.strMsgContent = strMsgContent;
    }

    public String getStrMsgTime() {
        return strMsgTime;
    }

    public void setStrMsgTime(String strMsgTime) {
        this.strMsgTime = strMsgTime;
    }

    public String getStrDevID() {
        return strDevID;
    }

    public void setStrDevID(String strDevID) {
        this.strDevID = strDevID;
    }

    public String getStrAccountID() {
        return strAccountID;
    }

    public void setStrAccountID(String strAccountID) {
        this.strAccountID = strAccountID;
    }

    public String getStrMsgInfo() {
        return strMsgInfo;
    }

    public void setStrMsgInfo(String strMsgInfo) {
        this.strMsgInfo = strMsgInfo;
    }
}
