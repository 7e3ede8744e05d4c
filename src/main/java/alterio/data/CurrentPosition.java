package alterio.data;

import com.google.gson.annotations.SerializedName;

/**
 * 设备当前位置 (GPS).
 */
public class CurrentPosition {
    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private Object message;

    public int getCode() {
        return code;
    }

    public Object getMessage() {
        return message;
    }
}
