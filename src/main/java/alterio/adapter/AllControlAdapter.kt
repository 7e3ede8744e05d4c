/*
 * Shows one expandable row per device in a RecyclerView, draws each row's state from the device's
 * attribute JSON, and turns user input on the row back into attribute/value commands for a
 * listener. The device list is shared with the caller; each bind reads the item at its position
 * and shows the curtain controls, the dimmer controls, or the dimmer plus colour-temperature
 * controls according to the model string. Levels and positions arrive as hex text and are parsed
 * and formatted back in the same hex form before being passed to onItemClickByAllControl.
 * onItemClickListener must be assigned before any row is touched, since every handler calls it.
 */
package alterio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.iot.demo.R
import kotlin.math.roundToInt
import alterio.data.DeviceInfo

/**
 * deviceList is read by index on every bind and in the light/temperature step buttons, so its size
 * must match what the adapter has been told through getItemCount; mContext supplies the inflater
 * for new rows.
 */
class AllControlAdapter(
        var deviceList: ArrayList<DeviceInfo>, var mContext: Context, var iType: Int) :
        RecyclerView.Adapter<AllControlAdapter.ViewHolder>() {


    /**
     * Caches every child view of item_all_device once per inflated row, so onBindViewHolder can
     * rebind recycled rows without repeated lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgSelect: ImageView
        var imgIcon: ImageView
        var imgRight: ImageView
        var tvType: TextView
        var llControlView: LinearLayout
        var imgLightLeft: ImageView
        var imgLightRight: ImageView
        var imgWenLeft: ImageView
        var imgWenRight: ImageView
        var tvLightWen: TextView
        var tvLightValue: TextView
        var llCtrDeng: LinearLayout
        var llSeWen: LinearLayout
        var llBiaoDing: LinearLayout
        var imgSwitch: Switch
        var imgAuto: ImageView
        var imgNormal: ImageView
        var rlAuto: RelativeLayout
        var seekBarLight: SeekBar
        var seekBarSeWen: SeekBar

        //窗帘
        var llCtrChuangLian: LinearLayout
        var imgSwitchFan: Switch
        var tvChuangLianValue: TextView
        var seekBarChuangLian: SeekBar
        var tvClose: TextView
        var tvStop: TextView
        var tvOpen: TextView

        /**
         * Every id must exist in the inflated layout, because the fields are non-null and are read
         * unchecked during binding.
         */
        init {
            imgSelect = itemView.findViewById(R.id.imgSelect)
            imgIcon = itemView.findViewById(com.inuker.zenithlithium.R.id.imgIcon)
            imgRight = itemView.findViewById(R.id.imgRight)
            tvType = itemView.findViewById(R.id.tvType)
            llControlView = itemView.findViewById(R.id.llControlView)
            imgLightLeft = itemView.findViewById(R.id.imgLightLeft)
            imgLightRight = itemView.findViewById(R.id.imgLightRight)
            imgWenLeft = itemView.findViewById(R.id.imgWenLeft)
            imgWenRight = itemView.findViewById(R.id.imgWenRight)
            tvLightWen = itemView.findViewById(R.id.tvLightWen)
            tvLightValue = itemView.findViewById(R.id.tvLightValue)
            llCtrDeng = itemView.findViewById(R.id.llCtrDeng)
            llSeWen = itemView.findViewById(R.id.llSeWen)
            llBiaoDing = itemView.findViewById(R.id.llBiaoDing)
            imgSwitch = itemView.findViewById(R.id.imgSwitch)
            imgAuto = itemView.findViewById(R.id.imgLeftTouch)
            imgNormal = itemView.findViewById(R.id.imgRightTouch)
            rlAuto = itemView.findViewById(R.id.rlAuto)
            seekBarLight = itemView.findViewById(R.id.seekBarLight)
            seekBarSeWen = itemView.findViewById(R.id.seekBarSeWen)

            llCtrChuangLian = itemView.findViewById(R.id.llCtrChuangLian)
            imgSwitchFan = itemView.findViewById(R.id.imgSwitchFan)
            tvChuangLianValue = itemView.findViewById(R.id.tvChuangLianValue)
            seekBarChuangLian = itemView.findViewById(R.id.seekBarChuangLian)
            tvClose = itemView.findViewById(R.id.tvClose)
            tvStop = itemView.findViewById(R.id.tvStop)
            tvOpen = itemView.findViewById(R.id.tvOpen)

        }
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_all_device, parent, false)
        var holder = ViewHolder(view)
        return holder
    }

    /**
     * Each branch sets both states of every toggle it touches, so a recycled row never keeps the
     * selection, expansion or mode look of the device it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (deviceList.get(position).isSelect) {
            holder.imgSelect.setImageResource(R.drawable.img_select_true_auto_color)
        } else {
            holder.imgSelect.setImageResource(R.drawable.img_style_select_false)
        }
        // The arrow icon follows the expanded state: down when the control panel is visible, right
        // when it is hidden.
        if (deviceList.get(position).isShowDetails) {
            holder.llControlView.setVisibility(View.VISIBLE)
            holder.imgRight.setImageResource(R.drawable.img_down)
        } else {
            holder.llControlView.setVisibility(View.GONE)
            holder.imgRight.setImageResource(R.drawable.img_right)
        }
        holder.tvType.setText(deviceList.get(position).getName())
        // This sets the auto/normal icons from the stored flag; for both light models the branches
        // below overwrite it from the device's own illuminance setting.
        if (deviceList.get(position).isAuto) {
            holder.imgAuto.setVisibility(View.VISIBLE)
            holder.imgNormal.setVisibility(View.GONE)
        } else {
            holder.imgAuto.setVisibility(View.GONE)
            holder.imgNormal.setVisibility(View.VISIBLE)
        }
        // For the three handled models attrListJson must not be null, because each branch
        // dereferences it with !!; other models skip all the attribute parsing.
        val attrJSON = deviceList.get(position).attrListJson
        if (deviceList.get(position).getTyepByModel() == "eaglerise.window_covering") {
            holder.imgIcon.setImageResource(R.drawable.img_chuanglian_icon)
            holder.llCtrChuangLian.setVisibility(View.VISIBLE)
            holder.llCtrDeng.setVisibility(View.GONE)
            // The covering mode is parsed as a decimal number, so "01" gives 1 and checks the
            // switch, while "00" or the default leaves it off.
            holder.imgSwitchFan.setChecked(attrJSON!!.optString("ctrl_ch0_window_covering_mode", "00").toInt() == 1)
            // An empty attribute becomes "00" so the base-16 parse below still succeeds.
            val strPercent: String = attrJSON.optString("ctrl_ch0_curr_lift_percent", "0").let {
                it.ifEmpty { "00" }
            }
            // The lift percent is stored in hex: "64" parses to 100 and shows "100%", and the same
            // number becomes the seek bar progress.
            holder.tvChuangLianValue.setText("${strPercent.toInt(16)}%")
            holder.seekBarChuangLian.setProgress(strPercent.toInt(16))
        } else if (deviceList.get(position).getTyepByModel() == "eaglerise.light_dimmer") {
            holder.imgIcon.setImageResource(R.drawable.img_deng_icon)
            holder.llCtrChuangLian.setVisibility(View.GONE)
            holder.llCtrDeng.setVisibility(View.VISIBLE)
            holder.llSeWen.setVisibility(View.GONE)
            // The on/off flag is parsed in base 10; "01" gives 1 and turns the switch on.
            val onoff = attrJSON!!.optString("ctrl_ch0_onoff", "0").let {
                it.ifEmpty { "00" }
            }
            holder.imgSwitch.setChecked(onoff.toInt() == 1)
            val iV = attrJSON.optString("ctrl_ch0_level", "00").let {
                it.ifEmpty { "00" }
            }
            // The level is a hex byte from 0 to 255; for example "80" is 128, and 128 / 255 × 100
            // rounds to a displayed "50%".
            val value = iV.toInt(16)
            holder.tvLightValue.setText("${(value / 255f * 100).roundToInt()}%")
            // A level of 1 would round to "0%" (1 / 255 × 100 ≈ 0.39), so the text is forced to
            // "1%" to show that the light is not off.
            if (value == 1) {
                //修改文本为1
                holder.tvLightValue.setText("1%")
            }
            // The raw 0–255 value is used as the progress, so the bar's range is expected to be
            // 0–255 rather than a percentage.
            holder.seekBarLight.setProgress(value)
            // The constant-illuminance flag decides both the icon shown and the rlAuto tag, which
            // the rlAuto click handler reads to choose the opposite mode.
            val iEnable = attrJSON.optString("ctrl_ch0_const_illum_lux_enable", "00").let {
                it.ifEmpty { "00" }
            }
            if (iEnable.toInt() == 1) {
                holder.rlAuto.setTag("auto")
                holder.imgAuto.setVisibility(View.VISIBLE)
                holder.imgNormal.setVisibility(View.GONE)
            } else {
                holder.rlAuto.setTag("normal")
                holder.imgAuto.setVisibility(View.GONE)
                holder.imgNormal.setVisibility(View.VISIBLE)
            }
        } else if (deviceList.get(position).getTyepByModel() == "eaglerise.light_color") {
            holder.imgIcon.setImageResource(R.drawable.img_deng_icon)
            holder.llCtrChuangLian.setVisibility(View.GONE)
            holder.llCtrDeng.setVisibility(View.VISIBLE)
            holder.llSeWen.setVisibility(View.VISIBLE)
            val onoff = attrJSON!!.optString("ctrl_ch0_onoff", "0").let {
                it.ifEmpty { "00" }
            }
            holder.imgSwitch.setChecked(onoff.toInt() == 1)
            val iV = attrJSON.optString("ctrl_ch0_level", "00").let {
                it.ifEmpty { "00" }
            }
            val value = iV.toInt(16)
            holder.tvLightValue.setText("${(value / 255f * 100).roundToInt()}%")
            if (value == 1) {
                //修改文本为1
                holder.tvLightValue.setText("1%")
            }
            holder.seekBarLight.setProgress(value)
            // The colour temperature is a two-byte hex value stored low byte first; anything
            // shorter than four characters falls back to "0000", and the halves are swapped before
            // parsing, so "3412" becomes "1234", i.e. 4660.
            val strWen = attrJSON.optString("ctrl_ch0_ct", "0000").let {
                if (it.isEmpty() || it.length < 4) {
                    "0000"
                } else {
                    it
                }
            }.let { it.substring(2) + it.substring(0, 2) }
            // The swapped value is shown as a share of 255, the same scale as the brightness text.
            holder.seekBarSeWen.setProgress(strWen.toInt(16))
            holder.tvLightWen.setText("${(strWen.toInt(16) / 255f * 100).roundToInt()}%")

            val iEnable = attrJSON.optString("ctrl_ch0_const_illum_lux_enable", "00").let {
                it.ifEmpty { "00" }
            }
            if (iEnable.toInt() == 1) {
                holder.rlAuto.setTag("auto")
                holder.imgAuto.setVisibility(View.VISIBLE)
                holder.imgNormal.setVisibility(View.GONE)
            } else {
                holder.rlAuto.setTag("normal")
                holder.imgAuto.setVisibility(View.GONE)
                holder.imgNormal.setVisibility(View.VISIBLE)
            }
        }

        // Listeners are attached on every bind and read holder.adapterPosition when clicked, so
        // they report the row's current position, not the one it was bound at.
        holder.imgRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener.onItemClickByRight(v!!, holder.adapterPosition)
            }

        })
        holder.imgSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener.onItemClickBySelect(v!!, holder.adapterPosition)
            }
        })


        // The touch listener marks the switch as touched, which lets the checked-change listener
        // tell user taps apart from setChecked calls made while binding.
        holder.imgSwitch.setOnTouchListener(rbTouchListener)

        holder.imgSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // A tag that was never set reads as "null", and "null".toBoolean() is false, so
                // changes made by binding send nothing; clearing the tag first means a single
                // touch sends a single command.
                if (holder.imgSwitch.tag.toString().toBoolean()) {
                    holder.imgSwitch.tag = false
                    if (isChecked) {
                        onItemClickListener.onItemClickByAllControl(buttonView!!, holder.adapterPosition, "ctrl_ch0_onoff", "01")
                    } else {
                        onItemClickListener.onItemClickByAllControl(buttonView!!, holder.adapterPosition, "ctrl_ch0_onoff", "00")
                    }
                }
            }
        })
        // Sends the calibration attribute with an empty value; the listener decides how to apply
        // it.
        holder.llBiaoDing.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickListener.onItemClickByAllControl(v!!, holder.adapterPosition, "ctrl_ch0_illum_aotu_standardization", "")
            }
        })

        // The tag written during binding holds the current mode, so a click sends the request for
        // the other mode and flips the icons at once without waiting for a rebind.
        holder.rlAuto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var strValue = ""
                if (v!!.tag.toString() == "normal") {
                    holder.imgAuto.setVisibility(View.VISIBLE)
                    holder.imgNormal.setVisibility(View.GONE)
                    strValue = "ffffffffff01ffffff"
                } else {
                    holder.imgAuto.setVisibility(View.GONE)
                    holder.imgNormal.setVisibility(View.VISIBLE)
                    strValue = "ffffffffff00ffffff"
                }
                onItemClickListener.onItemClickByAllControl(v, holder.adapterPosition, "ctrl_ch0_const_illum_lux", strValue)
            }
        })
        // Progress changes only refresh the text, using the same 0–255 to percent rule as binding;
        // the command goes out once, when dragging stops.
        holder.seekBarLight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {//进度条发生改变
                holder.tvLightValue.setText("${(progress / 255f * 100).roundToInt()}%")
                if (progress == 1) {
                    //修改文本为1
                    holder.tvLightValue.setText("1%")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The final progress is sent as two uppercase hex digits, e.g. 200 becomes "C8".
            override fun onStopTrackingTouch(seekBar: SeekBar?) {//停止拖动进度条
                val progress = seekBar!!.progress
                holder.tvLightValue.setText("${(seekBar.progress / 255f * 100).roundToInt()}%")
                // %02X already gives "01" for progress 1, so the override below only repeats the
                // value while the text is forced to "1%".
                var value = String.format("%02X", progress)
                if (seekBar.progress == 1) {
                    //修改文本为1
                    holder.tvLightValue.setText("1%")
                    value = "01"
                }
                onItemClickListener.onItemClickByAllControl(seekBar, holder.adapterPosition, "ctrl_ch0_level", value)
            }
        })
        // Colour temperature follows the brightness pattern: live text updates while dragging and
        // one command on release.
        holder.seekBarSeWen.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {


            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {//进度条发生改变
                holder.tvLightWen.setText("${(progress / 255f * 100).roundToInt()}%")
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {//停止拖动进度条
                val progress = seekBar!!.progress
                holder.tvLightWen.setText("${(seekBar.progress / 255f * 100).roundToInt()}%")
                // Progress is written as four hex digits and the byte halves are swapped to match
                // the stored order, so 130 becomes "0082" and then "8200".
                val value = String.format("%04X", progress)
                val strWen = value.substring(2) + value.substring(0, 2)
                onItemClickListener.onItemClickByAllControl(seekBar, holder.adapterPosition, "ctrl_ch0_ct", strWen)
            }
        })


        holder.imgSwitchFan.setOnTouchListener(rbTouchListener)

        // This switch uses the same touch-tag guard as the light switch, but also undoes the
        // user's toggle right away.
        holder.imgSwitchFan.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The tag is cleared before setChecked below, because setChecked calls this
                // listener again; with the tag already false that second call sends nothing.
                if (holder.imgSwitchFan.tag.toString().toBoolean()) {
                    holder.imgSwitchFan.setTag(false)
                    if (isChecked) {
                        // The switch goes back to its old state and the command asks for the new
                        // one, so the shown state changes only when the device reports it and the
                        // row is rebound.
                        holder.imgSwitchFan.setChecked(false)
                        onItemClickListener.onItemClickByAllControl(buttonView!!, holder.adapterPosition, "ctrl_ch0_window_covering_mode", "01")
                    } else {
                        holder.imgSwitchFan.setChecked(true)
                        onItemClickListener.onItemClickByAllControl(buttonView!!, holder.adapterPosition, "ctrl_ch0_window_covering_mode", "00")
                    }

                }
            }
        })
        // Lift percent is shown directly as progress, without the 255 scaling the light bars use.
        holder.seekBarChuangLian.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {


            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {//进度条发生改变
                holder.tvChuangLianValue.setText("${progress}%")

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {//停止拖动进度条
                val progress = seekBar!!.progress
                holder.tvChuangLianValue.setText("${progress}%")
                // The percent is sent as hex to match the stored attribute, e.g. 100 becomes "64".
                onItemClickListener.onItemClickByAllControl(seekBar, holder.adapterPosition, "ctrl_ch0_curr_lift_percent", String.format("%02X", progress))
            }
        })
        // Each of the three curtain buttons sends the attribute name found in its own view tag,
        // with an empty value.
        holder.tvClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val strTag = v!!.tag.toString()
                onItemClickListener.onItemClickByAllControl(v, holder.adapterPosition, strTag, "")

            }
        })
        holder.tvStop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val strTag = v!!.tag.toString()
                onItemClickListener.onItemClickByAllControl(v, holder.adapterPosition, strTag, "")
            }
        })
        holder.tvOpen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val strTag = v!!.tag.toString()
                onItemClickListener.onItemClickByAllControl(v, holder.adapterPosition, strTag, "")
            }
        })
        // The current level is read from the device's stored attributes rather than from the seek
        // bar, converted to a whole percent and passed as text such as "50%" to the step helper.
        holder.imgLightLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val iTemp = deviceList.get(position)
                val nowV = iTemp.attrListJson.optString("ctrl_ch0_level", "00").let {
                    it.ifEmpty { "00" }
                }

                // Rounding here decides the starting step: level "80" (128) gives 50, so the step
                // helper aims for 49% or 51%.
                val iPercent = ((nowV.toInt(16) / 255f) * 100).roundToInt()
                val strNowV = iPercent.toString() + "%"
                changeValueByLightWen(v!!, strNowV, holder.adapterPosition)
            }
        })
        holder.imgLightRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //明暗度
                val iTemp = deviceList.get(position)
                val nowV = iTemp.attrListJson.optString("ctrl_ch0_level", "00").let {
                    it.ifEmpty { "00" }
                }
                val iPercent = ((nowV.toInt(16) / 255f) * 100).roundToInt()
                val strNowV = iPercent.toString() + "%"
                changeValueByLightWen(v!!, strNowV, holder.adapterPosition)
            }
        })
        // Temperature steps parse the stored value with the same fallback and byte swap used
        // during binding, move the bar to it, then pass the rounded percent to the step helper.
        holder.imgWenLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val iTemp = deviceList.get(position)
                val strWen = iTemp.attrListJson.optString("ctrl_ch0_ct", "0000").let {
                    if (it.isEmpty() || it.length < 4) {
                        "0000"
                    } else {
                        it
                    }
                }.let { it.substring(2) + it.substring(0, 2) }
                holder.seekBarSeWen.setProgress(strWen.toInt(16))
                val strNowV = ((strWen.toInt(16) / 255f) * 100).roundToInt().toString() + "%"
                changeValueByLightWen(v!!, strNowV, holder.adapterPosition)
            }
        })
        holder.imgWenRight.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                //色温
                val iTemp = deviceList.get(position)
                val strWen = iTemp.attrListJson.optString("ctrl_ch0_ct", "0000").let {
                    if (it.isEmpty() || it.length < 4) {
                        "0000"
                    } else {
                        it
                    }
                }.let { it.substring(2) + it.substring(0, 2) }
                holder.seekBarSeWen.setProgress(strWen.toInt(16))
                val strNowV = ((strWen.toInt(16) / 255f) * 100).roundToInt().toString() + "%"
                changeValueByLightWen(v!!, strNowV, holder.adapterPosition)
            }
        })
    }

    // Marks the switch as changed by the user so the checked listener reacts
    private val rbTouchListener = View.OnTouchListener { v, event ->
        (v as Switch).setTag(true)
        // Returning false leaves the touch to the Switch, so it still toggles and fires its
        // checked-change listener.
        false
    }

    /**
     * Moves brightness or colour temperature by one percent from strNowV and sends the result; the
     * clicked view's tag names the attribute, and any tag other than "ctrl_ch0_level" is treated
     * as the two-byte, low-byte-first form.
     */
    private fun changeValueByLightWen(v: View, strNowV: String, iPosition: Int) {
        val strTag = v.tag.toString()
        // Drops the trailing "%" sign, so strNowV must end with exactly one such sign and hold an
        // integer before it.
        val iNumNow = strNowV.substring(0, strNowV.length - 1).toInt()
        var strValue = "01";
        when (v.id) {
            // At 100% nothing is sent. Otherwise the next percent is scaled back to 0–255: 50 → 51
            // / 100 × 255 = 130.05, which rounds to 130.
            R.id.imgLightRight, R.id.imgWenRight -> {
                if (iNumNow == 100) {
                    return
                }
                val iNum = ((iNumNow + 1) / 100f * 255.0).roundToInt()
                if (strTag == "ctrl_ch0_level") {
                    strValue = String.format("%02X", iNum)
                } else {
                    // Two-byte attributes are padded to four hex digits and byte-swapped, so 130
                    // is sent as "8200".
                    val value = String.format("%04X", iNum)
                    strValue = value.substring(2) + value.substring(0, 2)
                }
            }
            // Stepping down stops at 1% for brightness, so the light is not switched off by
            // stepping, and at 0% for any attribute.
            R.id.imgLightLeft, R.id.imgWenLeft -> {
                if (strTag == "ctrl_ch0_level" && iNumNow == 1) {
                    return
                }
                if (iNumNow == 0) {
                    return
                }
                // For example 50 → 49 / 100 × 255 = 124.95, which rounds to 125 and is sent as
                // "7D" for brightness.
                val iNum = ((iNumNow - 1) / 100f * 255.0).roundToInt()
                if (strTag == "ctrl_ch0_level") {
                    strValue = String.format("%02X", iNum)
                } else {
                    val value = String.format("%04X", iNum)
                    strValue = value.substring(2) + value.substring(0, 2)
                }
            }
        }
        // The position is the adapter position captured by the click handler, and the value is
        // already in the wire format of the attribute.
        onItemClickListener.onItemClickByAllControl(v, iPosition, strTag, strValue)
    }

    /**
     * The row count follows the shared list directly, so changes to deviceList need the matching
     * notify call to keep rows and list in step.
     */
    override fun getItemCount(): Int {
        return deviceList.size
    }

    /**
     * Row events reach the host through this interface: arrow clicks, selection clicks, and
     * attribute/value commands produced by the controls.
     */
    interface OnItemClickListener {
        fun onItemClickByRight(v: View, iPosition: Int);
        fun onItemClickBySelect(v: View, iPosition: Int);
        fun onItemClickByAllControl(v: View, iPosition: Int, strAttr: String, strValue: String);
    }

    /**
     * Must be set before the first click or drag; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickListener;

}
