/*
 * Lists the ZigBee command kinds; each constant pairs a command name with a version string and a
 * sequence string, copied into mutable fields at construction.
 */
package alterio.data

enum class   CmdDataTypeByZigBee  (strCmd:String,strVer:String,strSeq:String)
{
    Start_Allow_Net ( "write","1","1" ),
    Remove_ZigBee_Net("write","1","2" ),
    Control_Device_State ("write","1","3" ),
    Add_Scence_ZigBee_State("add_scene","1","102" ),
    Run_Scence("recall_scene","1","103"),
    Remove_Scence_ZigBee("remove_scene","1","103");
     var strCmd=""
    var strVer=""
    var strSeq=""
    //初始化赋值
    init {
        this.strCmd=strCmd
        this.strVer=strVer
        this.strSeq=strSeq
    }
}
