/*
 * Models an MQTT message parsed by Gson: a device code, a unique id and a list of items, each item
 * being a name, a string value and a timestamp. Fields are public and also have accessors, so code
 * may read or write them either way. ValueDTO is a separate shape holding an upgrade state, step,
 * description and message id.
 */
package alterio.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * MQTT数据
 */
public class MQTTDataBean {
    @SerializedName("DeviceCode")
    public String DeviceCode;//数采编码

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    @SerializedName("Id")
    public String Id;//唯一id


    public String getDeviceCode() {
        return DeviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        DeviceCode = deviceCode;
    }

    public List<ItemsDTO> getItems() {
        return Items;
    }

    public void setItems(List<ItemsDTO> items) {
        Items = items;
    }

    @SerializedName("Items")
    public List<ItemsDTO> Items;



    public static class ValueDTO {

        public int getUpgrade_state() {
            return upgrade_state;
        }

        public void setUpgrade_state(int upgrade_state) {
            this.upgrade_state = upgrade_state;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        /**
         * Package-private fields, unlike the public ones in the outer class, so code outside
         * alterio.data must use the accessors.
         */
        @SerializedName("upgrade_state")
        int upgrade_state;
        @SerializedName("step")
        int step;
        @SerializedName("desc")
        String desc;
        @SerializedName("msgId")
        String msgId;
    }

    public static class ItemsDTO {
        public Long getTime() {
            return Time;
        }

        public void setTime(Long time) {
            Time = time;
        }

        /**
         * A boxed Long, so it stays null when the key is absent, and auto-unboxing it into a long
         * then throws NullPointerException.
         */
        @SerializedName("Time")
        public Long Time;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        @SerializedName("Name")
        public String Name;

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        /**
         * Kept as a string whatever the item is; Gson turns a JSON number or boolean here into its
         * text, while an object or array fails the parse.
         */
        @SerializedName("Value")
        public String Value;
    }
}
