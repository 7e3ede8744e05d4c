/*
 * Carries a WIFI, connection or OTA event identified by one of the hex codes below, and optionally
 * the ID of the device that sent it. The payload fields all start with placeholder defaults, and
 * the constructors set only the code and ID.
 */
package com.zalleLia.data

/**
 * WIFI传过来的信息
 */
class WIFIMessageInfo {


    companion object {
        //WIFI连接状态
        public const val i_WIFI_CONNECT_STATE = 0xF000

        //Netty连接状态
        public const val i_NETTY_CONNECT_STATE = 0xFF10


        //WIFI收到数据
        public const val i_WIFI_RECEIVE_DATA = 0xF100


        //WIFI------发送数据
        public const val i_WIFI_SEND_DATA_RESULT = 0xF300


        //WIFI-------收到同步数据
        public const val i_WIFI_RECEIVE_SYNC_VIEW_DATA = 0xF400


        //WIFI-----推送OTA固件状态
        public const val i_WIFI_PUSH_MCU_OTA_STATE = 0xF500

        //检测OTA的状态
        public const val i_CHECK_OTA_STATU = 0x5110

        //检测BLE版本
        public const val i_CHECK_BLE_VERSION = 0xff11

        //WIFI-----读取OTA固件状态
        public const val i_WIFI_READ_MCU_OTA_STATE = 0xF600

        //跟设备的绑定状态
        public const val i_WIFI_BIND_STATE = 0xF200


        //设备的OTA状态更新
        public const val i_DEV_OTA_STATUS_UPDATE = 0xFff1


        //BMS的OTA状态更新
        public const val i_BMS_DEV_OTA_STATUS_UPDATE = 0xFff2


    }


    //这次传递的信息
    var strParam: String = ""
    /**
     * -1, false and null mark a payload slot as not set, so readers must treat them as absent.
     */
    var iParam: Int = -1
    var lParam: Long = -1
    var blParam: Boolean = false
    var byteArray: ByteArray? = null
    var objects: Any? = null

    //这次传递的信息所标记的代码
    var iCode: Int = -1


    //记录是哪个设备发送来的消息
    var strIotID: String = ""


    /**
     * Leaves strIotID as "", for events not bound to a particular device.
     */
    constructor(iCode: Int) {
        this.iCode = iCode
    }

    constructor(iCode: Int, strIotID: String) {
        this.iCode = iCode
        this.strIotID = strIotID

    }


}
