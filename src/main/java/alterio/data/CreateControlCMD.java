/*
 * Builds ZigBee control-command envelopes: cmd, ver and seq come from the given
 * CmdDataTypeByZigBee, did is the target id, and time is the current epoch milliseconds as a
 * decimal string. getCMDByZigBee uses Gson and wraps one payload object in an array, while
 * getCMDByZigBeeByArray uses org.json and takes the payload array as given.
 */
package alterio.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateControlCMD {

    //创建控制命令的一些参数
    public static JsonObject getCMDByZigBee(CmdDataTypeByZigBee type, String strDid, JsonObject mData) {
        JsonObject mCMD;
        mCMD = new JsonObject();
        mCMD.addProperty("cmd", type.getStrCmd());
        mCMD.addProperty("ver", type.getStrVer());
        mCMD.addProperty("seq", type.getStrSeq());
        mCMD.addProperty("did", strDid);
        mCMD.addProperty("time", getNowTimeMillis());
        JsonArray ja = new JsonArray();
        // Wrapping makes data a one-element array, the same shape the array variant emits.
        ja.add(mData);
        mCMD.add("data", ja);
        return mCMD;
    }


    public static JSONObject getCMDByZigBeeByArray(CmdDataTypeByZigBee type, String strDid, JSONArray mData) throws JSONException {
        JSONObject mCMD;
        mCMD = new JSONObject();
        mCMD.put("cmd", type.getStrCmd());
        mCMD.put("ver", type.getStrVer());
        mCMD.put("seq", type.getStrSeq());
        mCMD.put("did", strDid);
        mCMD.put("time", getNowTimeMillis());
        mCMD.put("data", mData);
        return mCMD;
    }



    public static String getNowTimeMillis() {
        return System.currentTimeMillis() + "";
    }
}
