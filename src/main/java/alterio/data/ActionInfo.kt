/*
 * Holds one entry of an action list, either a title row or an item with a type, name, id and JSON
 * payloads; entries sort by name.
 */
package alterio.data

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

class ActionInfo(isTitle: Boolean, strType: String, strName: String, strDid: String) :Comparable<ActionInfo>,Serializable {

    var strType = ""
    var strName = ""
    var strDid = ""
    var isShowSelect=false
    var isShowDetails=false
    var isSelect=false
    var actionJSON = JSONArray()
    var allJsonInfo=JSONObject()
    var isTitle = false


    init {
        this.isTitle=isTitle
        this.strType=strType
        this.strName=strName
        this.strDid=strDid
    }
    //根据名称比较大小
    override fun compareTo(other: ActionInfo): Int {
        return this.strName.compareTo(other.strName);
    }
}
