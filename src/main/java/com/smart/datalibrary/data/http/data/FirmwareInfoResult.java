package com.smart.datalibrary.data.http.data;

import com.google.gson.annotations.SerializedName;

/**
 * 固件信息 (GetFirmwareInfo): the cloud's envelope {Code, Message, Data} with the firmware that the
 * security code unlocks for a pack. Code 1 is success.
 */
public class FirmwareInfoResult {
    /**
     * Any code other than 1 is a failure; an answer without Code leaves 0, which also reads as
     * failure.
     */
    @SerializedName("Code")
    public int code;
    /** Usually text; Object because the cloud may send null or a structure here. */
    @SerializedName("Message")
    public Object message;
    @SerializedName("Data")
    public DataBean data;

    public int getCode() {
        return code;
    }

    /** The message as text, "" when there is none. */
    public String getMessage() {
        // toString covers a number or a structure as well as text.
        return message == null ? "" : message.toString();
    }

    public DataBean getData() {
        return data;
    }

    /**
     * data stays null when the answer has no Data, so check the code before using getData.
     */
    public static class DataBean {
        /** The firmware version as the download window shows it, e.g. "V1.0.2". */
        @SerializedName("Versions")
        public String versions;
        /** Size of the file in bytes; the screens show it in KB and pick the flash start address by it. */
        @SerializedName("FileSize")
        public int fileSize;
        /** The file's name: the download is kept under it in the app's cache folder, and ".bin" picks the bin protocol. */
        @SerializedName("OriginFileName")
        public String originFileName;
        @SerializedName("FileUrl")
        public String fileUrl;

        public String getOriginFileName() {
            return originFileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
