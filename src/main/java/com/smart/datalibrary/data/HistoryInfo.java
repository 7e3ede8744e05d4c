/*
 * Holds one history entry as a plain mutable record: a timestamp split into string parts, a fault
 * description, measured readings with paired counters, a checksum string and a flag for whether
 * the entry has been reported. Each field is public and also has a getter and setter that read or
 * write it directly, so both access styles share the same state with no validation or conversion
 * in between.
 */
package com.smart.datalibrary.data;

/**
 * @Describe : 历史记录
 */
public class HistoryInfo {
    /**
     * Number and length are plain ints with no range check, so a record where they were never set
     * reads as 0 for both.
     */
    public int historyNumber;//历史条目编号
    public int historyLength;//历史记录数据长度
    public String FaultInfo; //故障编码
    /**
     * Date and time parts are separate strings rather than a parsed date, so no range or format is
     * enforced, and sorting entries by time needs parsing by the caller.
     */
    public String years;
    public String month;
    public String day;
    public String hours;
    public String minutes;
    public String seconds;
    public String historyID;//历史记录编号
    /**
     * Stored as a raw int that defaults to 0; no set of allowed values is checked here.
     */
    public int produceOrVanish;//故障的产生或消失。
    /**
     * Float readings default to 0.0f, so a reading that was never set cannot be told apart from
     * one that measured zero.
     */
    public float voltage;
    public float electricity;
    /**
     * SOC and MOS state are strings, unlike the numeric readings, so any formatting is left to
     * whoever fills them in.
     */
    public String SOC;
    public String MOSState;
    public float highVoltage;
    /**
     * Each Number field pairs with the reading just above it, but the two are set independently,
     * so keeping them consistent is up to the caller.
     */
    public int highVoltageNumber;
    public float lowVoltage;
    public int lowVoltageNumber;
    /**
     * Temperatures are ints, not floats like the voltages, so any fractional part is lost before
     * it reaches this object.
     */
    public int highTemperature;
    public int highTemperatureNumber;
    public int lowTemperature;
    public int lowTemperatureNumber;
    public String faultCode;
    /**
     * The CRC is kept as a string and is not checked against the other fields here.
     */
    public String CRC;
    /**
     * Starts false, so a new record counts as not yet reported until setReportedData(true) is
     * called.
     */
    public boolean reportedData=false;//本条数据是否已经被上报


    public int getHistoryNumber() {
        return historyNumber;
    }

    public void setHistoryNumber(int historyNumber) {
        this.historyNumber = historyNumber;
    }

    public int getHistoryLength() {
        return historyLength;
    }

    public void setHistoryLength(int historyLength) {
        this.historyLength = historyLength;
    }

    public String getFaultInfo() {
        return FaultInfo;
    }

    /**
     * No this. prefix is needed because the parameter differs from the field only in case, so the
     * two names do not clash.
     */
    public void setFaultInfo(String faultInfo) {
        FaultInfo = faultInfo;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public String getHistoryID() {
        return historyID;
    }

    public void setHistoryID(String historyID) {
        this.historyID = historyID;
    }

    public int getProduceOrVanish() {
        return produceOrVanish;
    }

    public void setProduceOrVanish(int produceOrVanish) {
        this.produceOrVanish = produceOrVanish;
    }

    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public float getElectricity() {
        return electricity;
    }

    public void setElectricity(float electricity) {
        this.electricity = electricity;
    }

    public String getSOC() {
        return SOC;
    }

    public void setSOC(String SOC) {
        this.SOC = SOC;
    }

    public String getMOSState() {
        return MOSState;
    }

    public void setMOSState(String MOSState) {
        this.MOSState = MOSState;
    }

    public float getHighVoltage() {
        return highVoltage;
    }

    public void setHighVoltage(float highVoltage) {
        this.highVoltage = highVoltage;
    }

    public int getHighVoltageNumber() {
        return highVoltageNumber;
    }

    public void setHighVoltageNumber(int highVoltageNumber) {
        this.highVoltageNumber = highVoltageNumber;
    }

    public float getLowVoltage() {
        return lowVoltage;
    }

    public void setLowVoltage(float lowVoltage) {
        this.lowVoltage = lowVoltage;
    }

    public int getLowVoltageNumber() {
        return lowVoltageNumber;
    }

    public void setLowVoltageNumber(int lowVoltageNumber) {
        this.lowVoltageNumber = lowVoltageNumber;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }

    public int getHighTemperatureNumber() {
        return highTemperatureNumber;
    }

    public void setHighTemperatureNumber(int highTemperatureNumber) {
        this.highTemperatureNumber = highTemperatureNumber;
    }

    public int getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(int lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public int getLowTemperatureNumber() {
        return lowTemperatureNumber;
    }

    public void setLowTemperatureNumber(int lowTemperatureNumber) {
        this.lowTemperatureNumber = lowTemperatureNumber;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getCRC() {
        return CRC;
    }

    public void setCRC(String CRC) {
        this.CRC = CRC;
    }

    public boolean isReportedData() {
        return reportedData;
    }

    public void setReportedData(boolean reportedData) {
        this.reportedData = reportedData;
    }






}
