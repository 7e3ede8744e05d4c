/*
 * Models one ZigBee device: its model, name, id, MAC address, versions and online flag, plus a
 * JSON map of attribute values. The constructor stores the fields, then calls initAttrList.
 * initAttrList maps the model string to a device type through getTyepByModel and seeds default
 * attributes for that type. updateState later merges reported values into the same map. getName
 * supplies the display name that compareTo sorts by.
 */
package alterio.data

import java.io.Serializable

import org.json.JSONObject

import alterio.util.BaseVolume

class DeviceInfo(
    isTitle:Boolean,strModel:String,strName:String,strDid:String,strMac:String,strVer:String,strOnLine:String,devVer:String):
    Serializable,Comparable<DeviceInfo>{
    var strModel = "TS0502A"
    var strName = ""
    var strDid = ""
    var strMac = ""
    var strVer = ""
    var strOnLine = "1"
    var devVer = ""
    var isAuto = false
    var isTitle = false
    var isSelect = false
    var attrListJson=JSONObject()
    var isShowDetails=false//显示详情布局
    //初始化赋值
    init {
        this.isTitle=isTitle
        this.strModel=strModel
        // Each caret in the given name becomes a space, so "Desk^Lamp" is stored as "Desk Lamp".
        this.strName=strName.replace("^"," ")
        this.strDid=strDid
        this.strOnLine=strOnLine
        this.strMac=strMac
        this.strVer=strVer
        this.devVer=devVer
        initAttrList();
    }
    /**
     * Resets attrListJson to the defaults for this device's type; models with no matching type end
     * up with an empty map.
     */
    fun initAttrList()
    {
        // 先清空已有属性，再按设备类型填入默认值
        val  it= attrListJson.keys().asSequence().toList().iterator()
        while (it.hasNext())
        {
            val  key=it.next().toString()
            attrListJson.remove(key);
        }
        if (getTyepByModel()=="eaglerise.window_covering")
        {
            attrListJson.put("ctrl_ch0_curr_lift_percent","00");
            attrListJson.put("ctrl_ch0_window_covering_mode","00");
        }
        else if (getTyepByModel()=="eaglerise.light_dimmer")
        {
            attrListJson.put("ctrl_ch0_onoff","01");
            attrListJson.put("ctrl_ch0_level","FE");
            attrListJson.put("ctrl_ch0_const_illum_lux","00000000000000000000");
            attrListJson.put("ctrl_ch0_const_illum_lux_enable","00");
        }
        else if (getTyepByModel()=="eaglerise.light_color")
        {
            attrListJson.put("ctrl_ch0_onoff","01");
            attrListJson.put("ctrl_ch0_level","FE");
            attrListJson.put("ctrl_ch0_ct","8000");
            attrListJson.put("ctrl_ch0_const_illum_lux","00000000000000000000");
            attrListJson.put("ctrl_ch0_const_illum_lux_enable","00");
        }
        else if (getTyepByModel()=="eaglerise.scene_selector")
        {
            attrListJson.put(" ctrl_ch16_scene_report","1");
        }
    }
    /**
     * Returns strName when it is set; otherwise a title row gets a name looked up by device type,
     * and any other row falls back to the MAC address.
     */
    fun getName(): String {
        if (strName.isEmpty()) {
            var name = BaseVolume.getNameByType(getTyepByModel())
            if (isTitle)
                return name
            return strMac
        }
        return strName
    }
    /**
     * Matches substrings in a fixed order, so the first matching branch wins; a model containing
     * none of the listed substrings yields an empty string.
     */
    fun getTyepByModel(): String {
        if (strModel.contains("TS0502A") || strModel.contains("FLS-40-1000 Zigb CCT")) {
            return "eaglerise.light_color"
        } else if (strModel.contains("FLS-40-1000 Zigb LA") || strModel.contains("TRADFRI Driver 30W")
            || strModel.contains("TRADFRI Driver 10W")
            || strModel.contains("IP44 LED driver")
        ) {
            return "eaglerise.light_dimmer"
        } else if (strModel.contains("ER Zigb_Wind_Motor")
            || strModel.contains("MG00011400")
            || strModel.contains("YG0611001DY")
        ) {
            return "eaglerise.window_covering"
        } else if (strModel.contains("LF0010") || strModel.contains("ER Zigb_Scene01")) {
            return "eaglerise.scene_selector"
        }
        return ""
    }
    /**
     * Writes each reported key into attrListJson as a string, replacing existing values and
     * keeping keys the report leaves out.
     */
    fun updateState(stateJSON:JSONObject)
    {
        val  it=stateJSON.keys()
        while (it.hasNext())
        {
            val  key=it.next().toString()
            val  value=stateJSON.optString(key);
            attrListJson.put(key,value);
        }
    }

    //根据名称比较大小
    override fun compareTo(other: DeviceInfo): Int {
        // Sorts by getName, so unnamed devices are ordered by MAC address or type name.
        return this.getName().compareTo(other.getName());
    }

}
