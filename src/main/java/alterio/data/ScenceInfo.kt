/*
 * Holds one scene's identity plus two lists parsed from JSON: panel-key bindings and device
 * actions. analysisBindValue replaces the binding list from a JSON array and keeps its raw text in
 * strBindValue, while addBindInfo and removeBindInfo edit the list without touching that text.
 * analysisActionValue rebuilds actionArray and a per-class index of the same ActionInfo objects,
 * so both views are refreshed together only through that method.
 */
package alterio.data

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

class ScenceInfo(strSceneID: String, strName: String, strIconName: String, strType: String) : Serializable {
    var strSceneID: String = ""//场景ID
    var strName: String = ""//名字
    var strIconName: String = ""//场景图标
    var strType: String = ""    //场景类型
    var strBindAttr: String = "ctrl_ch16_scene_report"    //策略绑定属性
    var strBindValue: String = ""    //策略绑定的数据

    var bindArray: ArrayList<BindInfo> = ArrayList()//策略绑定的面板开关数组
    var actionArray: ArrayList<ActionInfo> = ArrayList()//本设备在该策略中所有的动作
    /**
     * Maps each dev_class value to the actions of that class; entries hold the same ActionInfo
     * objects that go into actionArray.
     */
    var hashMapActionList: HashMap<String, ArrayList<ActionInfo>> = HashMap<String, ArrayList<ActionInfo>>()//维护分类动作表

    init {
        this.strSceneID = strSceneID
        // Every '^' in the name becomes a space, e.g. "Living^Room" is stored as "Living Room".
        this.strName = strName.replace("^", " ")
        this.strIconName = strIconName
        this.strType = strType
    }

    /************************************* 解析绑定面板数据arrangement ***********************************/
    fun analysisBindValue(jsBindArray: JSONArray) {
        // Raw array text is kept before parsing; later addBindInfo or removeBindInfo calls leave
        // it unchanged, so it can differ from bindArray.
        strBindValue = jsBindArray.toString()

        bindArray.clear()//先清空

        val intLength = jsBindArray.length()
        for (i in 0 until intLength) {
            // getJSONObject throws if an element is not an object, leaving bindArray holding only
            // the entries parsed so far.
            val jsBindObject = jsBindArray.getJSONObject(i)
            val bindInfo = BindInfo(jsBindObject)

            bindArray.add(bindInfo)
        }
    }

    fun addBindInfo(strPanelName: String, strPanelKeyNumber: String) {
        // Builds the same "name" and "keyNumber" shape that analysisBindValue reads, so BindInfo
        // parses it the same way; duplicates are not checked.
        val jsObjectPanel = JSONObject()
        jsObjectPanel.put("name", strPanelName)
        jsObjectPanel.put("keyNumber", strPanelKeyNumber)
        val bindInfo = BindInfo(jsObjectPanel)

        bindArray.add(bindInfo)
    }

    fun removeBindInfo(strPanelName: String, strPanelKeyNumber: String) {
        val iter = bindArray.iterator()
        while (iter.hasNext()) {
            val bindInfo = iter.next()
            // Both fields match ignoring case; only the first match is removed, and the break ends
            // the loop right after the list changes, before the iterator advances again.
            if (bindInfo.strPanelName.equals(strPanelName, true) && bindInfo.strPanelKeyNumber.equals(
                    strPanelKeyNumber,
                    true
                )) {
                bindArray.remove(bindInfo)
                break
            }
        }
    }

    /**
     * Returns the first binding whose panel name matches ignoring case, whatever its key number,
     * or null when none does.
     */
    fun isBindByPanelName(strPanelName: String): BindInfo? {
        for (bindInfo in bindArray) {
            if (bindInfo.strPanelName.equals(strPanelName, true)) {
                return bindInfo
            }
        }
        return null
    }

    /************************************* 解析策略关联动作 ***********************************/
    fun analysisActionValue(jsActionArray: JSONArray) {
        actionArray.clear()//先清空
        hashMapActionList.clear()//清空
        val intLength = jsActionArray.length()
        for (i in 0 until intLength) {
            val jsActionObject = jsActionArray.getJSONObject(i)

            // optString gives an empty string for a missing key instead of throwing, and
            // optJSONArray gives null when "data" is absent.
            val strActionDeviceID = jsActionObject.optString("did")//动作设备ID
            val jsActionJSONArray = jsActionObject.optJSONArray("data")//动作数据
            val strActionName = jsActionObject.optString("dev_name")//动作设备名字
            val strActionObjectName = strActionName.replace("^", " ")
            val strClass = jsActionObject.optString("dev_class")//设备类型
            val actionInfo =
                ActionInfo(false, strClass, strActionObjectName, strActionDeviceID)
            actionInfo.actionJSON = jsActionJSONArray
            actionInfo.allJsonInfo = jsActionObject
            actionArray.add(actionInfo)//加入策略关联动作数组

            // Creates the class bucket the first time a class appears; actions lacking dev_class
            // all share one bucket.
            if (null == hashMapActionList.get(strClass)) {
                hashMapActionList.put(strClass, ArrayList())
            }
            hashMapActionList.get(strClass)!!.add(actionInfo)//maptable
        }
    }

    /**
     * One panel key binding read from "name" and "keyNumber"; missing keys become empty strings.
     */
    class BindInfo(jsBindInfo: JSONObject) : Serializable {
        var strPanelName: String = ""//面板名除去子开关号
        var strPanelKeyNumber: String = ""//按键名字

        init {
            strPanelName = jsBindInfo.optString("name")
            strPanelKeyNumber = jsBindInfo.optString("keyNumber")
        }
    }
}
