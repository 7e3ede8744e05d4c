/*
 * Tags a payload with one of the integer codes below and, optionally, the iot ID it concerns.
 * anyInfo holds any object, so receivers branch on iCode to know what to cast it to.
 */
package com.zalleLia.data

/**
 * 广播信息
 */
class MessageInfo {


    companion object {
        //更新名称
        public const val I_TYPE_UPDATE_NAME = 0

        //添加设备
        public const val I_TYPE_ADD_EWAYINFO = 1

        //改变设置状态
        public const val I_TYPE_CHANGE_STATUS_EWAY = 2

        //收到了数据
        public const val I_TYPE_RECEIVE_DATA_EWAY = 3


        //解绑设备
        public const val I_TYPE_UNBIND_EWAY = 4


        //从设备列表移除
        public const val I_TYPE_REMOVE_UNIT = 5


        //初始化子单位的时候顺便把父单位添加进去
        public const val I_TYPE_ADD_EWAYINFO_BY_INITPARENT = 6


        //推送EWayInfo的工作数据
        public const val I_TYPE_EWAYINFO_PUSH_WORK_INFO = 7
    }

    //对象
    var anyInfo: Any? = null

    //这次传递的信息所对应的iot值
    var strIotID: String = ""


    //这次传递的信息所标记的代码
    var iCode: Int = -1

    /**
     * This form leaves strIotID as "" for messages not tied to one device.
     */
    constructor(iCode: Int, anyInfo: Any) {
        this.iCode = iCode
        this.anyInfo = anyInfo
    }


    constructor(iCode: Int, strIotID: String, anyInfo: Any) {
        this.iCode = iCode
        this.strIotID = strIotID
        this.anyInfo = anyInfo
    }


}
