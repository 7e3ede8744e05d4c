/*
 * Binds a list of scene actions to RecyclerView rows. Title rows show a heading. Action rows show
 * a device name and a selection mark, and when expanded they show controls for a window covering,
 * a dimmable light or a colour light. onBindViewHolder reads each item's actionJSON attr/value
 * pairs and turns the hex values into switch state, seek bar positions and a summary line. User
 * changes go back out as hex strings through onItemClickByUpdateAction, and the other buttons
 * report their position through the other callbacks. Every handler calls the lateinit
 * onItemClickListener, so it must be set before rows are bound or clicked.
 */
package alterio.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aliyun.iot.demo.R

import kotlin.math.roundToInt

import alterio.data.ActionInfo

/**
 * Takes the action list to show and the Context used to inflate rows.
 */
class EditScenceAdapter(
    deviceList: ArrayList<ActionInfo>,
    mContext: Context
) : RecyclerView.Adapter<EditScenceAdapter.ViewHolder>() {

    /**
     * Every click, switch and seek bar handler calls this, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickListener

    /**
     * init stores the caller's list object itself, so later edits to that list show up here once
     * the adapter is notified.
     */
    var actionList: ArrayList<ActionInfo> = ArrayList()

    lateinit var mContext: Context

    /**
     * One shared object serves every row's switch, since it keeps no state of its own and only
     * marks the view it is given.
     */
    private val rbTouchListener = SwitchTouchListener

    init {
        actionList = deviceList
        this.mContext = mContext
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_action_info, parent, false)
        return ViewHolder(view, mContext)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each branch sets every one of these visibilities, so a recycled row never keeps the
        // previous item's layout.
        if (actionList[position].isTitle) {
            holder.tvType.text = actionList[position].strName
            holder.llTitle.visibility = View.VISIBLE
            holder.llAction.visibility = View.GONE
            holder.llControlView.visibility = View.GONE
        } else {
            holder.tvName.text = actionList[position].strName
            holder.llTitle.visibility = View.GONE
            holder.llAction.visibility = View.VISIBLE
            holder.llControlView.visibility = View.GONE
            if (actionList[position].isShowSelect) {
                holder.imgSelect.visibility = View.VISIBLE
            } else {
                holder.imgSelect.visibility = View.GONE
            }
            if (actionList[position].isSelect) {
                holder.imgSelect.setImageResource(R.drawable.img_select_true_auto_color)
            } else {
                holder.imgSelect.setImageResource(R.drawable.img_style_select_false)
            }
        }
        // This only ever shows the control panel; hiding was already done in both branches above,
        // so a collapsed item stays hidden.
        if (actionList[position].isShowDetails) {
            holder.llControlView.visibility = View.VISIBLE
        }
        // A device id containing this fixed marker gets the bind link instead of the edit
        // controls, and a fixed label meaning invalid device that replaces the name set above.
        if (actionList[position].strDid.contains("eaglerise.0000000000000000")) {
            holder.llGoBind.visibility = View.VISIBLE
            holder.llEdit.visibility = View.GONE
            holder.tvName.text = "无效设备"
        } else {
            holder.llGoBind.visibility = View.GONE
            holder.llEdit.visibility = View.VISIBLE
            holder.tvName.text = actionList[position].strName
        }

        // Window covering rows read the lift percent from its hex value, e.g. "32" is 50 and shows
        // as "50%" on the label and 50 on the seek bar.
        if (actionList[position].strType == "eaglerise.window_covering" && !actionList[position].isTitle) {
            holder.imgIcon.setImageResource(R.drawable.img_chuanglian_icon)
            holder.llCtrChuangLian.visibility = View.VISIBLE
            holder.llCtrDeng.visibility = View.GONE
            val actionJson = actionList[position].actionJSON
            val length = actionJson.length()
            var strType = ""
            for (i in 0 until length) {
                val itemAction = actionJson.getJSONObject(i)
                // The mode attribute is matched but changes nothing in the row.
                if (itemAction.optString("attr") == "ctrl_ch0_window_covering_mode") {
                } else if (itemAction.optString("attr") == "ctrl_ch0_curr_lift_percent") {
                    val strV = itemAction.optString("value", "00")
                    val strType2 = Integer.parseInt(strV, 16).toString() + "%"
                    strType = strType2
                    holder.seekBarChuangLian.progress = Integer.parseInt(strV, 16)
                    holder.tvChuangLianValue.text = strType2
                }
            }
            // If no lift attribute is present, strType stays empty and the summary is just a
            // space.
            holder.tvAction.text = " $strType"

        } else if (actionList[position].strType == "eaglerise.light_dimmer" && !actionList[position].isTitle) {
            holder.imgIcon.setImageResource(R.drawable.img_deng_icon)
            holder.llCtrChuangLian.visibility = View.GONE
            holder.llCtrDeng.visibility = View.VISIBLE
            holder.llSeWen.visibility = View.GONE

            val actionJson = actionList[position].actionJSON
            val length = actionJson.length()
            var strType = ""
            var strLight = ""
            var strAuto = ""
            for (i in 0 until length) {
                val itemAction = actionJson.getJSONObject(i)
                if (itemAction.optString("attr") == "ctrl_ch0_onoff") {
                    val itemValue = itemAction.optString("value", "0")
                    // The on/off value is parsed as decimal, so "1" and "01" both mean on; any
                    // other number means off.
                    strType = if (Integer.parseInt(itemValue) == 1) "打开" else "关闭"
                    holder.imgSwitch.isChecked = Integer.parseInt(itemValue) == 1
                } else if (itemAction.optString("attr") == "ctrl_ch0_level") {
                    val nowV: Int =
                        Integer.parseInt(itemAction.optString("value", "00"), 16).toInt()
                    // The level runs 0–254 and is shown as a percent, e.g. "7F" = 127 gives 50%.
                    // Level 1 would round to 0%, so it is forced to "1%" to keep the lowest level
                    // from reading as off.
                    strLight = "" + (nowV / 254.0f * 100).roundToInt() + "%"
                    if (nowV == 1) {
                        strLight = "1%"
                    }
                    holder.seekBarLight.progress = nowV
                    holder.tvLightValue.text = strLight
                } else if (itemAction.optString("attr") == "ctrl_ch0_const_illum_lux") {
                    var strValue = itemAction.optString("value", "ffffffffff01ffffff")
                    // Missing, empty or short values fall back to the default, so substring(10,
                    // 12) below always has 18 characters to cut from.
                    if (strValue.isEmpty() || strValue.length < 18) {
                        strValue = "ffffffffff01ffffff"
                    }
                    // the sixth byte holds the auto/normal mode flag
                    val strV = strValue.substring(10, 12)
                    // The flag is parsed as decimal: "01" selects auto, any other number selects
                    // normal. The tag on rlAuto records the current mode for its click handler.
                    if (Integer.parseInt(strV) == 1) {
                        strAuto = "自动"
                        holder.rlAuto.tag = "auto"
                        holder.imgAuto.visibility = View.VISIBLE
                        holder.imgNormal.visibility = View.GONE
                    } else {
                        strAuto = "普通"
                        holder.rlAuto.tag = "normal"
                        holder.imgAuto.visibility = View.GONE
                        holder.imgNormal.visibility = View.VISIBLE
                    }
                }
            }
            // Any attribute missing from the array leaves its part of the summary blank.
            holder.tvAction.text = "$strType $strAuto 亮度：$strLight"
        } else if (actionList[position].strType == "eaglerise.light_color" && !actionList[position].isTitle) {
            holder.imgIcon.setImageResource(R.drawable.img_deng_icon)
            holder.llCtrChuangLian.visibility = View.GONE
            holder.llCtrDeng.visibility = View.VISIBLE
            holder.llSeWen.visibility = View.VISIBLE

            val actionJson = actionList[position].actionJSON
            val length = actionJson.length()
            var strType = ""
            var strLight = ""
            var strWen = ""
            var strAuto = ""
            for (i in 0 until length) {
                val itemAction = actionJson.getJSONObject(i)
                if (itemAction.optString("attr") == "ctrl_ch0_onoff") {
                    val itemValue = itemAction.optString("value", "0")
                    strType = if (Integer.parseInt(itemValue) == 1) "打开" else "关闭"
                    holder.imgSwitch.isChecked = Integer.parseInt(itemValue) == 1
                } else if (itemAction.optString("attr") == "ctrl_ch0_level") {
                    val nowV: Int = Integer.parseInt(itemAction.optString("value", "0"), 16).toInt()
                    strLight = "" + (nowV / 254.0f * 100).roundToInt() + "%"
                    if (nowV == 1) {
                        strLight = "1%"
                    }
                    holder.seekBarLight.progress = nowV
                    holder.tvLightValue.text = strLight
                } else if (itemAction.optString("attr") == "ctrl_ch0_ct") {
                    var strValue = itemAction.optString("value", "0000")
                    if (strValue.isEmpty() || strValue.length < 4) {
                        strValue = "0000"
                    }
                    // colour temperature is two hex bytes, low byte first
                    val strDow = strValue.substring(2)
                    val strTop = strValue.substring(0, 2)
                    // The two bytes are swapped before parsing, e.g. "FF00" becomes "00FF" = 255,
                    // which shows as 100%. substring(2) keeps everything after the first two
                    // characters, so only a four-character value swaps cleanly.
                    val nowV: Int = Integer.parseInt(strDow + strTop, 16).toInt()
                    // Colour temperature is scaled against 255, while the level above uses 254.
                    val strLight2 = "" + (nowV / 255.0f * 100).roundToInt() + "%"
                    strWen = strLight2
                    holder.seekBarSeWen.progress = nowV
                    holder.tvLightWen.text = strLight2
                } else if (itemAction.optString("attr") == "ctrl_ch0_const_illum_lux") {
                    var strValue = itemAction.optString("value", "ffffffffff01ffffff")
                    if (strValue.isEmpty() || strValue.length < 18) {
                        strValue = "ffffffffff01ffffff"
                    }
                    val strV = strValue.substring(10, 12)
                    if (Integer.parseInt(strV) == 1) {
                        strAuto = "自动"
                        holder.rlAuto.tag = "auto"
                        holder.imgAuto.visibility = View.VISIBLE
                        holder.imgNormal.visibility = View.GONE
                    } else {
                        strAuto = "普通"
                        holder.rlAuto.tag = "normal"
                        holder.imgAuto.visibility = View.GONE
                        holder.imgNormal.visibility = View.VISIBLE
                    }
                }
            }
            holder.tvAction.text =
                "$strType $strAuto 亮度：$strLight 色温：$strWen"
        }

        // The listeners are set again on every bind and read holder.adapterPosition at click time,
        // so they report the row's current position rather than the one it was bound at.
        holder.imgAdd.setOnClickListener {
            onItemClickListener.onItemClickByAdd(it, holder.adapterPosition)
        }
        holder.imgEdit.setOnClickListener {
            onItemClickListener.onItemClickByEdit(it, holder.adapterPosition)
        }
        holder.imgDelete.setOnClickListener {
            onItemClickListener.onItemClickByDelete(it, holder.adapterPosition)
        }
        holder.llGoBind.setOnClickListener {
            onItemClickListener.onItemClickByGoBind(it, holder.adapterPosition)
        }
        holder.imgSelect.setOnClickListener {
            onItemClickListener.onItemClickBySelect(it, holder.adapterPosition)
        }
        holder.imgAllEdit.setOnClickListener {
            onItemClickListener.onItemClickByAllEdit(it, holder.adapterPosition)
        }


        // The touch listener runs before the checked change it causes. It sets the tag that the
        // check listener below reads.
        holder.imgSwitch.setOnTouchListener(rbTouchListener)
        holder.imgSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            // only react to changes started by a touch, not to programmatic updates
            val isSelect = holder.imgSwitch.tag.toString().toBoolean()
            // Clearing the tag uses up the touch mark, so one touch reports at most one change.
            if (isSelect) {
                holder.imgSwitch.tag = false

                if (isChecked) {
                    // On and off are sent as two-digit values, "01" and "00". Both parse to 1 or 0
                    // in the bind code above.
                    onItemClickListener.onItemClickByUpdateAction(
                        buttonView,
                        holder.adapterPosition,
                        "ctrl_ch0_onoff",
                        "01"
                    )
                } else {
                    onItemClickListener.onItemClickByUpdateAction(
                        buttonView,
                        holder.adapterPosition,
                        "ctrl_ch0_onoff",
                        "00"
                    )
                }
            }
        }

        // The tag set during bind decides the direction: from normal it sends the value with flag
        // 01 (auto), otherwise the value with flag 00 (normal). The indicators are flipped at
        // once, before the listener hears of it.
        holder.rlAuto.setOnClickListener {
            val tag = it.tag.toString()
            // Both branches below overwrite this starting value.
            var strValue = "ffffffffff01ffffff"
            if (tag == "normal") {
                holder.imgAuto.visibility = View.VISIBLE
                holder.imgNormal.visibility = View.GONE
                strValue = "ffffffffff01ffffff"
            } else {
                holder.imgAuto.visibility = View.GONE
                holder.imgNormal.visibility = View.VISIBLE
                strValue = "ffffffffff00ffffff"
            }
            onItemClickListener.onItemClickByUpdateAction(it, holder.adapterPosition, "ctrl_ch0_const_illum_lux", strValue)
        }

        // The label follows the thumb while dragging, but the new level is sent only when the drag
        // stops.
        holder.seekBarLight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                holder.tvLightValue.text = "" + (progress / 254.0f * 100).roundToInt() + "%"
                if (progress == 1) {
                    holder.tvLightValue.text = "1%"
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            @SuppressLint("SetTextI18n")
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The level is sent as two uppercase hex digits, e.g. 127 becomes "7F" and 254
                // becomes "FE".
                val strV = String.format("%02X", seekBar!!.progress)
                var strValue = strV
                holder.tvLightValue.text = "" + (seekBar.progress / 254.0f * 100).roundToInt() + "%"
                // Progress 1 keeps the same "1%" rule as the bind code. "01" is also what the
                // format above yields for 1.
                if (seekBar.progress == 1) {
                    holder.tvLightValue.text = "1%"
                    strValue = "01"
                }
                onItemClickListener.onItemClickByUpdateAction(
                    seekBar,
                    holder.adapterPosition,
                    "ctrl_ch0_level",
                    strValue
                )
            }


        })

        // The colour temperature label also updates while dragging, and the value is sent only on
        // release.
        holder.seekBarSeWen.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                holder.tvLightWen.text = "" + (progress / 255.0f * 100).roundToInt() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            @SuppressLint("SetTextI18n")
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                holder.tvLightWen.text = "" + (seekBar!!.progress / 255.0f * 100).roundToInt() + "%"

                // The value is encoded as two bytes with the low byte first, matching the decode
                // in onBindViewHolder. E.g. 255 becomes "00FF" and is sent as "FF00".
                val strF = String.format("%04X", seekBar.progress)
                val strDown = strF.substring(2)
                val strTop = strF.substring(0, 2)

                onItemClickListener.onItemClickByUpdateAction(
                    seekBar,
                    holder.adapterPosition,
                    "ctrl_ch0_ct",
                    (strDown + strTop)
                )
            }
        })

        // Curtain progress is already a percent, so it is sent directly as hex, e.g. 50 becomes
        // "32".
        holder.seekBarChuangLian.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                holder.tvChuangLianValue.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            @SuppressLint("SetTextI18n")
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The label uses the progress as a raw percent, with no rescaling, unlike the
                // light seek bars.
                holder.tvChuangLianValue.text = "${seekBar!!.progress}%"

                onItemClickListener.onItemClickByUpdateAction(
                    seekBar,
                    holder.adapterPosition,
                    "ctrl_ch0_curr_lift_percent",
                    String.format("%02X", seekBar.progress)
                )
            }


        })

        // The arrow reads the stored level from the item's actions and converts it to a whole
        // percent against 255, e.g. "80" = 128 gives "50%". changeValueByLightWen then steps that
        // percent.
        holder.imgLightLeft.setOnClickListener {
            val actionJson = actionList[position].actionJSON
            val length = actionJson.length()
            for (i in 0 until length) {
                val itemAction = actionJson.getJSONObject(i)
                if (itemAction.optString("attr") == "ctrl_ch0_level") {
                    val nowV: Int =
                        Integer.parseInt(itemAction.optString("value", "0"), 16).toInt()
                    val nowLight = "" + (nowV / 255.0f * 100).roundToInt() + "%"
                    changeValueByLightWen(it, nowLight, holder.adapterPosition)
                }
            }
        }
        // Same lookup as the left arrow. The step direction is chosen inside changeValueByLightWen
        // from the view id.
        holder.imgLightRight.setOnClickListener {
            val actionJson = actionList[position].actionJSON
            val length = actionJson.length()
            for (i in 0 until length) {
                val itemAction = actionJson.getJSONObject(i)
                if (itemAction.optString("attr") == "ctrl_ch0_level") {
                    val nowV: Int =
                        Integer.parseInt(itemAction.optString("value", "0"), 16).toInt()
                    val nowLight = "" + (nowV / 255.0f * 100).roundToInt() + "%"
                    changeValueByLightWen(it, nowLight, holder.adapterPosition)
                }
            }
        }
        // The colour temperature arrows decode the stored two-byte value the same way as the bind
        // code. They also move the seek bar to that stored value before stepping.
        holder.imgWenLeft.setOnClickListener {
            val actionJson = actionList[position].actionJSON
            val length = actionJson.length()
            for (i in 0 until length) {
                val itemAction = actionJson.getJSONObject(i)
                if (itemAction.optString("attr") == "ctrl_ch0_ct") {
                    var strValue = itemAction.optString("value", "0000")
                    if (strValue.isEmpty() || strValue.length < 4) {
                        strValue = "0000"
                    }
                    val strDow = strValue.substring(2)
                    val strTop = strValue.substring(0, 2)
                    val nowV: Int = Integer.parseInt(strDow + strTop, 16).toInt()
                    val nowLight = "" + (nowV / 255.0f * 100).roundToInt() + "%"
                    holder.seekBarSeWen.progress = nowV
                    changeValueByLightWen(it, nowLight, holder.adapterPosition)
                }
            }

        }
        // Same as the left arrow. changeValueByLightWen picks the upward step from the view id.
        holder.imgWenRight.setOnClickListener {
            val actionJson = actionList[position].actionJSON
            val length = actionJson.length()
            for (i in 0 until length) {
                val itemAction = actionJson.getJSONObject(i)
                if (itemAction.optString("attr") == "ctrl_ch0_ct") {
                    var strValue = itemAction.optString("value", "0000")
                    if (strValue.isEmpty() || strValue.length < 4) {
                        strValue = "0000"
                    }
                    val strDow = strValue.substring(2)
                    val strTop = strValue.substring(0, 2)
                    val nowV: Int = Integer.parseInt(strDow + strTop, 16).toInt()
                    val nowLight = "" + (nowV / 255.0f * 100).roundToInt() + "%"
                    holder.seekBarSeWen.progress = nowV
                    changeValueByLightWen(it, nowLight, holder.adapterPosition)
                }
            }
        }

        // Only the position is passed on; saving the row's actions is left to the listener.
        holder.btnSave.setOnClickListener {
            onItemClickListener.onItemClickBySaveAction(it, holder.adapterPosition)
        }


    }

    // Steps the percentage shown by one in the direction of the clicked arrow;
    // the view's tag names the attribute to update.
    private fun changeValueByLightWen(view: View, strNowV: String, iPosition: Int) {
        // strNowV must end in "%", e.g. "50%" becomes 50. A string without a number before the
        // sign makes toInt() throw.
        val strAction = view.tag.toString()
        var nowV = strNowV.substring(0, strNowV.length - 1).toInt()
        // The upper limit for stepping up, in percent.
        val nextV = 100

        // This default is sent only if the view id matches neither branch below.
        var strValue = "01"
        when (view.id) {
            R.id.imgLightLeft, R.id.imgWenLeft -> {
                // The level never steps below 1%, and no attribute steps below 0%. At these limits
                // nothing is sent.
                if (strAction == "ctrl_ch0_level" && nowV == 1) {
                    return
                }
                if (nowV == 0) {
                    return
                }
                nowV -= 1
                // The stepped percent is scaled back to 0–255, e.g. 50% steps to 49%, and 49 / 100
                // × 255 = 124.95 rounds to 125.
                val value = ((nowV) / 100.0f * 255.0).roundToInt()
                if (strAction == "ctrl_ch0_level") {
                    // The level goes out as one byte (125 becomes "7D"). Colour temperature goes
                    // out as two bytes, low byte first: "007D" becomes "7D00".
                    strValue = String.format("%02X", value)
                } else {
                    val strF = String.format("%04X", value)
                    val strDown = strF.substring(2)
                    val strTop = strF.substring(0, 2)
                    strValue = strDown + strTop
                }
            }
            R.id.imgLightRight, R.id.imgWenRight -> {
                // At 100% nothing is sent.
                if (nowV == nextV) {
                    return
                }
                // Stepping up, e.g. 50% becomes 51%, and 51 / 100 × 255 = 130.05 rounds to 130,
                // sent as "82" for the level or "8200" for colour temperature.
                val value = ((nowV + 1) / 100.0f * 255.0).roundToInt()
                if (strAction == "ctrl_ch0_level") {
                    strValue = String.format("%02X", value)
                } else {
                    val strF = String.format("%04X", value)
                    val strDown = strF.substring(2)
                    val strTop = strF.substring(0, 2)
                    strValue = strDown + strTop
                }
            }
        }

        // The attribute name comes from the tapped view's tag, not from the view id.
        onItemClickListener.onItemClickByUpdateAction(view, iPosition, strAction, strValue)
    }

    /**
     * The positions passed here come from holder.adapterPosition. That is RecyclerView.NO_POSITION
     * (-1) if the holder is no longer bound when the event fires.
     */
    interface OnItemClickListener {
        fun onItemClickByAdd(view: View, position: Int)
        fun onItemClickByEdit(view: View, position: Int)
        fun onItemClickByAllEdit(view: View, position: Int)
        fun onItemClickByDelete(view: View, position: Int)
        fun onItemClickByGoBind(view: View, position: Int)
        fun onItemClickBySaveAction(view: View, position: Int)
        fun onItemClickBySelect(view: View, position: Int)

        /**
         * Carries an attribute name and its hex-encoded value, formatted as in the handlers above,
         * for the listener to store on the item.
         */
        fun onItemClickByUpdateAction(
            view: View,
            position: Int,
            strAttr: String,
            strValue: String
        )
    }

    /**
     * Title rows count as items too, since they live in the same list.
     */
    override fun getItemCount(): Int {
        return actionList.size
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values and listeners.
     */
    class ViewHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
        lateinit var imgIcon: ImageView
        lateinit var imgEdit: ImageView
        lateinit var imgAdd: ImageView
        lateinit var imgAllEdit: ImageView
        lateinit var imgDelete: ImageView
        lateinit var mContext: Context
        lateinit var llTitle: LinearLayout
        lateinit var llAction: LinearLayout
        lateinit var llGoBind: LinearLayout
        lateinit var llEdit: LinearLayout
        lateinit var tvType: TextView
        lateinit var tvName: TextView
        lateinit var tvAction: TextView
        lateinit var imgLightLeft: ImageView
        lateinit var imgLightRight: ImageView
        lateinit var imgWenLeft: ImageView
        lateinit var imgWenRight: ImageView
        lateinit var llControlView: LinearLayout
        lateinit var btnSave: Button
        lateinit var imgSelect: ImageView

        lateinit var tvLightWen: TextView
        lateinit var tvLightValue: TextView
        lateinit var llCtrDeng: LinearLayout
        lateinit var llSeWen: LinearLayout
        lateinit var imgSwitch: Switch

        lateinit var imgAuto: ImageView
        lateinit var imgNormal: ImageView
        lateinit var rlAuto: RelativeLayout

        lateinit var seekBarLight: SeekBar
        lateinit var seekBarSeWen: SeekBar

        lateinit var llCtrChuangLian: LinearLayout
        lateinit var tvChuangLianValue: TextView
        lateinit var seekBarChuangLian: SeekBar

        init {

            imgIcon = itemView.findViewById(com.inuker.zenithlithium.R.id.imgIcon)
            imgEdit = itemView.findViewById(R.id.imgEdit)
            imgAdd = itemView.findViewById(R.id.imgAddAction)
            imgAllEdit = itemView.findViewById(R.id.imgAllEdit)
            imgDelete = itemView.findViewById(R.id.imgDelete)
            llTitle = itemView.findViewById(R.id.llTitle)
            llAction = itemView.findViewById(R.id.llAction)
            llGoBind = itemView.findViewById(R.id.llGoBind)
            llEdit = itemView.findViewById(R.id.llEdit)
            tvType = itemView.findViewById(R.id.tvType)
            tvName = itemView.findViewById(R.id.tvName)
            tvAction = itemView.findViewById(R.id.tvAction)
            imgLightLeft = itemView.findViewById(R.id.imgLightLeft)
            imgLightRight = itemView.findViewById(R.id.imgLightRight)
            imgWenLeft = itemView.findViewById(R.id.imgWenLeft)
            imgWenRight = itemView.findViewById(R.id.imgWenRight)
            llControlView = itemView.findViewById(R.id.llControlView)
            btnSave = itemView.findViewById(R.id.btnSave)
            imgSelect = itemView.findViewById(R.id.imgSelect)
            this.mContext = mContext

            tvLightWen = itemView.findViewById(R.id.tvLightWen)
            tvLightValue = itemView.findViewById(R.id.tvLightValue)
            llCtrDeng = itemView.findViewById(R.id.llCtrDeng)
            llSeWen = itemView.findViewById(R.id.llSeWen)
            imgSwitch = itemView.findViewById(R.id.imgSwitch)

            // The left indicator marks auto mode and the right one marks normal mode.
            imgAuto = itemView.findViewById(R.id.imgLeftTouch)
            imgNormal = itemView.findViewById(R.id.imgRightTouch)
            rlAuto = itemView.findViewById(R.id.rlAuto)

            seekBarLight = itemView.findViewById(R.id.seekBarLight)
            seekBarSeWen = itemView.findViewById(R.id.seekBarSeWen)

            llCtrChuangLian = itemView.findViewById(R.id.llCtrChuangLian)
            tvChuangLianValue = itemView.findViewById(R.id.tvChuangLianValue)
            seekBarChuangLian = itemView.findViewById(R.id.seekBarChuangLian)
        }
    }

}
