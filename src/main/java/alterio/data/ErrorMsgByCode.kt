/*
 * Maps numeric result codes to status messages: zero means success, one means received but not yet
 * done, and negative codes name the kinds of error.
 */
package alterio.data

enum class ErrorMsgByCode (iCode:Int,strMsg:String) {
    Success_Reuslt ( 0,"操作成功" ),
    Error_Reuslt_Undone   ( 1,"已收到，但未完成" ),
    Error_Reuslt_NotRead   ( -4001,"属性不可读" ),
    Error_Reuslt_NotWrite   ( -4002,"属性不可写" ),
    Error_Reuslt_NotHave   (-4003, "属性不存在" ),
    Error_Reuslt_Interior   ( -4004,"内部错误" ),
    Error_Reuslt_Value   ( -4005,"属性的 value 错误" ),
    Error_Reuslt_Did   ( -4007,"did 错误" ),
    Error_Reuslt_Data   ( -5005,"参数错误" ),
    Error_Reuslt_NotFind   ( -5015,"设备未找到" ),
    Error_Reuslt_Busy   ( -5018,"忙" ),
    Error_Reuslt_OffLine   ( -5020,"设备离线" ),
    Error_Reuslt_TimeOut  ( -5033,"超时" ),
    Error_Reuslt_NotPush  ( -5044,"子设备未上报" ),
    Error_Reuslt_Normal  ( -1,"忽略" );

    var iCode:Int=0
    var strMsg=""

    //初始化赋值
    init {
        this.iCode=iCode
        this.strMsg=strMsg
    }
    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose iCode equals the
         * argument, or null if none does; for example, -5020 gives Error_Reuslt_OffLine and 7
         * gives null.
         */
        fun getErrorInfoByCode(iCode:Int):ErrorMsgByCode?
        {
            for (value in ErrorMsgByCode.values()) {  //遍历
                if (value.iCode==iCode)
                    return value
            }
            return null
        }
    }
}
