/*
 * Holds an app update response: a status code, a message, an operation time and a nested DataBean
 * with the file path, size and remark. Two helpers read DataBean to build display strings: a
 * version taken from the file path, and a size in megabytes. Data must be set before either helper
 * is called.
 */
package alterio.http;

import java.io.Serializable;

public class NewAppInfoCache implements Serializable{

    private int Code;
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

    /**
     * 返回版本信息
     * @return Data对象不为空才可以调用该方法
     */
    public String getVersionInfo(){
        if(Data.FilePath == null) return "0.0.0";
        else {
            // The path must contain both an underscore and a dot. The version is the third
            // underscore-separated segment, so "fw_app_1.0.2" yields "1.0.2", while "fw_1.0" has
            // only two segments and yields "0.0.0".
            if(Data.FilePath.indexOf("_") >= 0 && Data.FilePath.indexOf(".") >= 0){
                String[] sTemp  = Data.FilePath.split("_");
                if(sTemp.length > 2) return sTemp[2];
                else return "0.0.0";
            }
            else return "0.0.0";
        }
    }

    /**
     * 返回下载文件大小
     * @return Data对象不为空才可以调用该方法
     */
    public String getFileSizeInfo(){

        // Converts bytes to megabytes with two decimals; for example, 3145728 / 1048576 gives
        // "3.00MB". The decimal separator follows the default locale.
        float f =  Data.FileSize / (float)(1048576.0);
        String sTemp = String.format("%.2f",f) + "MB";
        return sTemp;
    }

    public static class DataBean {

        private String FilePath;
        private int FileSize;
        private String Remark;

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

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }
    }
}
