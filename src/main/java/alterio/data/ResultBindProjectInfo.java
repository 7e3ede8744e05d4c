/*
 * Holds a server reply with a code, message, operation time and one data record describing a
 * stored file. That record gives the file's id, name, path, size, remark, status flag, owner id,
 * and create and update times. There are no @SerializedName annotations, so a name-based mapper
 * such as Gson matches JSON keys to these exact capitalized field names.
 */
package alterio.data;

/**
 * 单独EwayHT对应项目信息
 */
public class ResultBindProjectInfo {

    private int Code;
    /**
     * Typed Object, so the mapper keeps whatever JSON shape the message takes, or null.
     */
    private Object Message;
    private String OperationTime;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object message) {
        Message = message;
    }

    public String getOperationTime() {
        return OperationTime;
    }

    public void setOperationTime(String operationTime) {
        OperationTime = operationTime;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class DataBean {

        private int Id;
        private String Name;
        private String FilePath;
        /**
         * An int caps the size at 2,147,483,647; under Gson a larger JSON value fails the parse
         * instead of wrapping.
         */
        private int FileSize;
        private String Remark;
        /**
         * A primitive boolean, so an absent key reads as false, the same as an explicit false.
         */
        private boolean Status;
        /**
         * Spelled with two capitals, so a name-based mapper expects the key UId, not Uid.
         */
        private int UId;
        private String CreateTime;
        private String UpdateTime;

        public String getFilePath() {
            return FilePath;
        }

        public void setFilePath(String filePath) {
            FilePath = filePath;
        }

        public int getFileSize() {
            return FileSize;
        }

        public void setFileSize(int fileSize) {
            FileSize = fileSize;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public boolean isStatus() {
            return Status;
        }

        public void setStatus(boolean status) {
            Status = status;
        }

        public int getUId() {
            return UId;
        }

        public void setUId(int UId) {
            this.UId = UId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }

    }
}
