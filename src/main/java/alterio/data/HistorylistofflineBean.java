/*
 * Maps a history response into nested Gson beans. The outer envelope carries a code, message,
 * operation time, id and extra data. Its Data holds a Count and a list of records, and each record
 * holds an id, update time, From value and one Content snapshot of battery pack readings. Gson
 * fills fields from the keys named in @SerializedName, so those strings, not the Java names,
 * decide what JSON is read, and it assigns fields directly without calling the setters. Every
 * class here implements Serializable, so a parsed result can be passed on whole.
 */
package alterio.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 历史数据
 */
public class HistorylistofflineBean implements Serializable {

    /**
     * Left at 0 when the key is absent, so a 0 here cannot be told apart from a missing code.
     */
    @SerializedName("Code")
    private int code;
    /**
     * Typed Object, so Gson keeps whatever JSON shape arrives: a String, a Double for any number,
     * a map for an object, a list for an array, or null.
     */
    @SerializedName("Message")
    private Object message;
    /**
     * Kept as raw text; no date parsing happens in this bean, and the same goes for every time
     * field below.
     */
    @SerializedName("OperationTime")
    private String operationTime;
    /**
     * A String here, while each record's Id further down is an int, so the two are not
     * interchangeable.
     */
    @SerializedName("Id")
    private String id;
    /**
     * Raw text; whatever structure it holds is left for the caller to parse.
     */
    @SerializedName("ExtData")
    private String extData;
    /**
     * Null when the response has no Data key, so callers must check it before reaching Count or
     * the record list.
     */
    @SerializedName("Data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Stored as sent; nothing here checks it against the size of the Data list below.
         */
        @SerializedName("Count")
        private int Count;
        /**
         * Null when the key is absent and an empty list when the JSON array is empty, so both
         * cases need handling.
         */
        @SerializedName("Data")
        private List<Databean> Data;

        public int getCount() {
            return Count;
        }

        public void setCount(int count) {
            Count = count;
        }

        public List<Databean> getData() {
            return Data;
        }

        public void setData(List<Databean> data) {
            Data = data;
        }

        /**
         * One history record; Content carries the readings, and the other three fields are its id,
         * update time and From value.
         */
        public static class Databean implements Serializable {

            /**
             * Declared int, so a fractional or out-of-range JSON number fails the whole parse
             * instead of being rounded; every int field below behaves the same way.
             */
            @SerializedName("Id")
            private int Id;
            @SerializedName("UpdateTime")
            private String UpdateTime;
            @SerializedName("From")
            private String From;
            /**
             * The Java name differs from the key only in case, and Gson's default matching is
             * case-sensitive, so this annotation is what lets the Content key fill it.
             */
            @SerializedName("Content")
            private Content content;

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getUpdateTime() {
                return UpdateTime;
            }

            public void setUpdateTime(String updateTime) {
                UpdateTime = updateTime;
            }

            public String getFrom() {
                return From;
            }

            public void setFrom(String from) {
                From = from;
            }

            public Content getContent() {
                return content;
            }

            public void setContent(Content content) {
                this.content = content;
            }

            /**
             * Non-static inner class, so each Content keeps a hidden reference to its enclosing
             * Databean; serializing a Content therefore serializes that record too, which works
             * only because Databean is itself Serializable.
             */
            public class Content implements Serializable {

                /**
                 * FaultState1 to FaultState4 are four independent raw ints spread through this
                 * list; Gson matches by key, so their order here does not matter, and the bean
                 * attaches no meaning to their values.
                 */
                @SerializedName("FaultState4")
                private int FaultState4;
                @SerializedName("BatteriesNumber")
                private int BatteriesNumber;
                @SerializedName("Soc")
                private double Soc;
                @SerializedName("Power")
                private double Power;
                /**
                 * A raw string like the other time fields, so ordering two of these means parsing
                 * them first, because string order need not match time order.
                 */
                @SerializedName("LastChargeTime")
                private String LastChargeTime;
                @SerializedName("NumberBatteryCycles")
                private int NumberBatteryCycles;
                /**
                 * ReservedSignal4 to ReservedSignal8 are mapped and exposed like the other
                 * readings; nothing in this class reads or combines them.
                 */
                @SerializedName("ReservedSignal5")
                private int ReservedSignal5;
                /**
                 * Stored as sent and not derived from the other voltage fields in this class.
                 */
                @SerializedName("AverageVoltage")
                private double AverageVoltage;
                @SerializedName("FaultState3")
                private int FaultState3;
                /**
                 * A float rather than a double, so only about seven significant digits survive: a
                 * sent 123456.789 is stored as 123456.7890625 and prints as 123456.79.
                 * BatteryRemainingCapacity has the same precision.
                 */
                @SerializedName("TotalBatteryVoltage")
                private float TotalBatteryVoltage;
                @SerializedName("ReservedSignal7")
                private int ReservedSignal7;
                @SerializedName("ChargingMOSStatus")
                private int ChargingMOSStatus;
                @SerializedName("MinimumMonomerVoltage")
                private double MinimumMonomerVoltage;
                @SerializedName("DischargeMOSState")
                private int DischargeMOSState;
                @SerializedName("RemainingMileage")
                private int RemainingMileage;
                @SerializedName("BatteryRemainingCapacity")
                private float BatteryRemainingCapacity;
                @SerializedName("RatedCapacity")
                private int RatedCapacity;
                /**
                 * MinimumMonomerTemperature and MaximumMonomerTemperature are whole numbers; a
                 * JSON value with a fraction fails the parse, as noted for the record Id.
                 */
                @SerializedName("MinimumMonomerTemperature")
                private int MinimumMonomerTemperature;
                @SerializedName("MaximumMonomerVoltage")
                private double MaximumMonomerVoltage;
                @SerializedName("ActiveEqualizationState")
                private int ActiveEqualizationState;
                @SerializedName("LastDischargeTime")
                private String LastDischargeTime;
                @SerializedName("MaximumMonomerTemperature")
                private int MaximumMonomerTemperature;
                /**
                 * A String here, although the min and max temperatures are int, so Gson stores the
                 * text of a JSON string or number, while an array or object in this slot fails the
                 * parse.
                 */
                @SerializedName("BatteryTemperature")
                private String BatteryTemperature;
                @SerializedName("FaultState1")
                private int FaultState1;
                /**
                 * ChargeDischargeStatus, BalancedState and the MOS fields are kept as raw ints; no
                 * state is derived from them in this class.
                 */
                @SerializedName("ChargeDischargeStatus")
                private int ChargeDischargeStatus;
                /**
                 * Stored as sent and not recomputed from the maximum and minimum monomer voltages
                 * here.
                 */
                @SerializedName("DifferentialPressure")
                private double DifferentialPressure;
                @SerializedName("BalancedState")
                private int BalancedState;
                @SerializedName("EqualizeCurrent")
                private int EqualizeCurrent;
                /**
                 * Kept as sent; it is not checked against BatteryTemperature's contents, and
                 * BatteriesNumber is not checked against the cell voltage text.
                 */
                @SerializedName("BatteryTemperatureSensorsNumber")
                private int BatteryTemperatureSensorsNumber;
                @SerializedName("FaultState2")
                private int FaultState2;
                @SerializedName("ReservedSignal8")
                private int ReservedSignal8;
                /**
                 * A double, so negative and fractional values are kept as sent; the sign is not
                 * interpreted here.
                 */
                @SerializedName("CurrentData")
                private double CurrentData;
                @SerializedName("ReservedSignal4")
                private int ReservedSignal4;
                /**
                 * Also raw text; any splitting of its contents is left to the caller.
                 */
                @SerializedName("SingleCellVoltage")
                private String SingleCellVoltage;
                @SerializedName("ReservedSignal6")
                private int ReservedSignal6;
                @SerializedName("BalancedPosition")
                private int BalancedPosition;

                public String getSingleCellVoltage() {
                    return SingleCellVoltage;
                }

                public void setSingleCellVoltage(String singleCellVoltage) {
                    SingleCellVoltage = singleCellVoltage;
                }

                public int getRatedCapacity() {
                    return RatedCapacity;
                }

                public void setRatedCapacity(int ratedCapacity) {
                    RatedCapacity = ratedCapacity;
                }

                public float getTotalBatteryVoltage() {
                    return TotalBatteryVoltage;
                }

                public void setTotalBatteryVoltage(float totalBatteryVoltage) {
                    TotalBatteryVoltage = totalBatteryVoltage;
                }

                public double getSoc() {
                    return Soc;
                }

                public void setSoc(double soc) {
                    Soc = soc;
                }

                /**
                 * Float overload: a float argument picks this method and is widened to double when
                 * stored, so the stored value keeps the float's rounding error. For example, 3.3f
                 * is stored as about 3.2999999523 rather than 3.3.
                 */
                public void setMaximumMonomerVoltage(float maximumMonomerVoltage) {
                    MaximumMonomerVoltage = maximumMonomerVoltage;
                }

                /**
                 * Same pair of overloads as for the maximum; an int argument such as 3 also
                 * selects this float version, since float is a more specific widening target than
                 * double.
                 */
                public void setMinimumMonomerVoltage(float minimumMonomerVoltage) {
                    MinimumMonomerVoltage = minimumMonomerVoltage;
                }

                public int getMaximumMonomerTemperature() {
                    return MaximumMonomerTemperature;
                }

                public void setMaximumMonomerTemperature(int maximumMonomerTemperature) {
                    MaximumMonomerTemperature = maximumMonomerTemperature;
                }

                public int getMinimumMonomerTemperature() {
                    return MinimumMonomerTemperature;
                }

                public void setMinimumMonomerTemperature(int minimumMonomerTemperature) {
                    MinimumMonomerTemperature = minimumMonomerTemperature;
                }

                public int getChargeDischargeStatus() {
                    return ChargeDischargeStatus;
                }

                public void setChargeDischargeStatus(int chargeDischargeStatus) {
                    ChargeDischargeStatus = chargeDischargeStatus;
                }

                public float getBatteryRemainingCapacity() {
                    return BatteryRemainingCapacity;
                }

                public void setBatteryRemainingCapacity(float batteryRemainingCapacity) {
                    BatteryRemainingCapacity = batteryRemainingCapacity;
                }

                public int getBatteriesNumber() {
                    return BatteriesNumber;
                }

                public void setBatteriesNumber(int batteriesNumber) {
                    BatteriesNumber = batteriesNumber;
                }

                public int getBatteryTemperatureSensorsNumber() {
                    return BatteryTemperatureSensorsNumber;
                }

                public void setBatteryTemperatureSensorsNumber(int batteryTemperatureSensorsNumber) {
                    BatteryTemperatureSensorsNumber = batteryTemperatureSensorsNumber;
                }

                public int getNumberBatteryCycles() {
                    return NumberBatteryCycles;
                }

                public void setNumberBatteryCycles(int numberBatteryCycles) {
                    NumberBatteryCycles = numberBatteryCycles;
                }

                public int getBalancedState() {
                    return BalancedState;
                }

                public void setBalancedState(int balancedState) {
                    BalancedState = balancedState;
                }

                public int getChargingMOSStatus() {
                    return ChargingMOSStatus;
                }

                public void setChargingMOSStatus(int chargingMOSStatus) {
                    ChargingMOSStatus = chargingMOSStatus;
                }

                public int getDischargeMOSState() {
                    return DischargeMOSState;
                }

                public void setDischargeMOSState(int dischargeMOSState) {
                    DischargeMOSState = dischargeMOSState;
                }

                public double getAverageVoltage() {
                    return AverageVoltage;
                }

                public void setAverageVoltage(double averageVoltage) {
                    AverageVoltage = averageVoltage;
                }

                public double getDifferentialPressure() {
                    return DifferentialPressure;
                }

                public void setDifferentialPressure(double differentialPressure) {
                    DifferentialPressure = differentialPressure;
                }

                public double getPower() {
                    return Power;
                }

                public void setPower(double power) {
                    Power = power;
                }

                public int getFaultState1() {
                    return FaultState1;
                }

                public void setFaultState1(int faultState1) {
                    FaultState1 = faultState1;
                }

                public int getFaultState2() {
                    return FaultState2;
                }

                public void setFaultState2(int faultState2) {
                    FaultState2 = faultState2;
                }

                public int getFaultState3() {
                    return FaultState3;
                }

                public void setFaultState3(int faultState3) {
                    FaultState3 = faultState3;
                }

                public int getFaultState4() {
                    return FaultState4;
                }

                public void setFaultState4(int faultState4) {
                    FaultState4 = faultState4;
                }

                public int getRemainingMileage() {
                    return RemainingMileage;
                }

                public void setRemainingMileage(int remainingMileage) {
                    RemainingMileage = remainingMileage;
                }

                public int getActiveEqualizationState() {
                    return ActiveEqualizationState;
                }

                public void setActiveEqualizationState(int activeEqualizationState) {
                    ActiveEqualizationState = activeEqualizationState;
                }

                public int getEqualizeCurrent() {
                    return EqualizeCurrent;
                }

                public void setEqualizeCurrent(int equalizeCurrent) {
                    EqualizeCurrent = equalizeCurrent;
                }

                public int getBalancedPosition() {
                    return BalancedPosition;
                }

                public void setBalancedPosition(int balancedPosition) {
                    BalancedPosition = balancedPosition;
                }

                public int getReservedSignal4() {
                    return ReservedSignal4;
                }

                public void setReservedSignal4(int reservedSignal4) {
                    ReservedSignal4 = reservedSignal4;
                }

                public int getReservedSignal5() {
                    return ReservedSignal5;
                }

                public void setReservedSignal5(int reservedSignal5) {
                    ReservedSignal5 = reservedSignal5;
                }

                public int getReservedSignal6() {
                    return ReservedSignal6;
                }

                public void setReservedSignal6(int reservedSignal6) {
                    ReservedSignal6 = reservedSignal6;
                }

                public int getReservedSignal7() {
                    return ReservedSignal7;
                }

                public void setReservedSignal7(int reservedSignal7) {
                    ReservedSignal7 = reservedSignal7;
                }

                public int getReservedSignal8() {
                    return ReservedSignal8;
                }

                public void setReservedSignal8(int reservedSignal8) {
                    ReservedSignal8 = reservedSignal8;
                }

                public String getLastChargeTime() {
                    return LastChargeTime;
                }

                public void setLastChargeTime(String lastChargeTime) {
                    LastChargeTime = lastChargeTime;
                }

                public String getLastDischargeTime() {
                    return LastDischargeTime;
                }

                public void setLastDischargeTime(String lastDischargeTime) {
                    LastDischargeTime = lastDischargeTime;
                }

                public String getBatteryTemperature() {
                    return BatteryTemperature;
                }

                public void setBatteryTemperature(String batteryTemperature) {
                    BatteryTemperature = batteryTemperature;
                }

                public double getCurrentData() {
                    return CurrentData;
                }

                public void setCurrentData(double currentData) {
                    CurrentData = currentData;
                }

                /**
                 * Returns the stored double, whichever setter overload wrote it.
                 */
                public double getMaximumMonomerVoltage() {
                    return MaximumMonomerVoltage;
                }

                /**
                 * Double overload of the setter above; a double argument lands here and is stored
                 * exactly.
                 */
                public void setMaximumMonomerVoltage(double maximumMonomerVoltage) {
                    MaximumMonomerVoltage = maximumMonomerVoltage;
                }

                public double getMinimumMonomerVoltage() {
                    return MinimumMonomerVoltage;
                }

                public void setMinimumMonomerVoltage(double minimumMonomerVoltage) {
                    MinimumMonomerVoltage = minimumMonomerVoltage;
                }
            }
        }
    }
}
