package alterio.data;

import com.google.gson.annotations.SerializedName;

/**
 * 设备运动轨迹 (GPS).
 */
public class GPSMotionTrajectory {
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
