/*
 * Binds a list of DeviceInfo entries to rows where the user can select a device and set control
 * values for a light dimmer, a colour light or a window covering, chosen by the device's model
 * string. onBindViewHolder reads current values from each device's attribute JSON, which holds hex
 * strings, into switches, seek bars and labels, and then installs listeners. User changes are not
 * written back into deviceList here. Each change is turned back into a hex attribute value and
 * passed to OnItemClickListener.onItemClickByUpdateAction along with the adapter position; the
 * expand arrow and the select icon have their own callbacks. A shared touch listener sets a tag on
 * each switch so its check listener can tell a user toggle from one made while binding.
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

class AddActionInfoAdapter(
    var deviceList: ArrayList<DeviceInfo>,
    var mContext: Context, var iType: Int
) : RecyclerView.Adapter<AddActionInfoAdapter.ViewHolder>() {
    /**
     * Must be assigned before any row gets a click, touch or seek-bar release, since every handler
     * calls it directly and an unset lateinit throws.
     */
    lateinit var onItemClickListener: AddActionInfoAdapter.OnItemClickListener

    /**
     * Looks up every child view once per inflated row. All three device kinds share one layout,
     * and bind only toggles the visibility of their panels.
     */
    class ViewHolder( itemView: View, var mContext: Context) : RecyclerView.ViewHolder(itemView) {
        lateinit var imgSelect: ImageView
        lateinit var imgIcon: ImageView
        lateinit var imgRight: ImageView
        lateinit var tvType: TextView
        /**
         * Expandable control area, shown only while the device's isShowDetails is true.
         */
        lateinit var llControlView: LinearLayout
        lateinit var imgLightLeft: ImageView
        lateinit var imgLightRight: ImageView
        lateinit var imgWenLeft: ImageView
        lateinit var imgWenRight: ImageView
        lateinit var tvLightWen: TextView
        lateinit var tvLightValue: TextView
        lateinit var llCtrDeng: LinearLayout
        /**
         * Colour-temperature row, made visible only for the colour light model.
         */
        lateinit var llSeWen: LinearLayout
        lateinit var imgSwitch: Switch
        lateinit var imgAuto: ImageView
        lateinit var imgNormal: ImageView
        /**
         * Its tag holds "auto" or "normal", and the click handler reads that tag to decide which
         * way to toggle.
         */
        lateinit var rlAuto: RelativeLayout
        lateinit var seekBarLight: SeekBar
        lateinit var seekBarSeWen: SeekBar
        /**
         * Curtain panel, shown only for the window covering model and hidden for both light
         * models.
         */
        lateinit var llCtrChuangLian: LinearLayout
        lateinit var imgSwitchFan: Switch
        lateinit var tvChuangLianValue: TextView
        lateinit var seekBarChuangLian: SeekBar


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

        }

    }

    // Marks a switch as touched by the user so its check listener reports the change
    private val rbTouchListener: View.OnTouchListener =
        View.OnTouchListener { v, event ->
            (v as Switch).tag = true
            // Returning false leaves the event unconsumed, so the switch still handles the touch
            // and toggles. The tag is therefore already true when its check listener fires.
            false
        }

    /**
     * viewType is ignored, so every row inflates the same item layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(this.mContext)
            .inflate(R.layout.item_add_action, parent, false)
        return ViewHolder(v,mContext)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The selection icon mirrors isSelect. Taps only report through onItemClickBySelect, so
        // the icon changes only when the list is rebound.
        if (deviceList.get(position).isSelect) {
            holder.imgSelect.setImageResource(R.drawable.img_select_true_auto_color)
        } else {
            holder.imgSelect.setImageResource(R.drawable.img_style_select_false)
        }

        if (deviceList.get(position).isShowDetails) {
            holder.llControlView.visibility = View.VISIBLE
            holder.imgRight.setImageResource(R.drawable.img_down)

        } else {
            holder.llControlView.visibility = View.GONE
            holder.imgRight.setImageResource(R.drawable.img_right)
        }

        holder.tvType.text = deviceList[position].getName()

        // Initial auto/normal icons come from isAuto. For both light models they are overwritten
        // below from the ctrl_ch0_const_illum_lux_enable attribute.
        if (deviceList.get(position).isAuto) {
            holder.imgAuto.visibility = View.VISIBLE
            holder.imgNormal.visibility = View.GONE
        } else {
            holder.imgAuto.visibility = View.GONE
            holder.imgNormal.visibility = View.VISIBLE
        }
        // A model that matches none of the three branches gets no icon, panel or value changes in
        // this block.
        val strModelType = deviceList[position].getTyepByModel()
        when {
            strModelType.equals("eaglerise.window_covering") -> {
                holder.imgIcon.setImageResource(R.drawable.img_chuanglian_icon)
                holder.llCtrChuangLian.visibility = View.VISIBLE
                holder.llCtrDeng.visibility = View.GONE

                // The mode string is parsed as decimal, so "01" gives 1 and checks the switch,
                // while the default "00" gives 0. Setting isChecked here does not touch the tag,
                // so the check listener does not report it.
                holder.imgSwitchFan.isChecked = Integer.parseInt(
                    deviceList[position].attrListJson!!
                        .optString("ctrl_ch0_window_covering_mode", "00")
                ) === 1

                var strChuangLianValue = deviceList[position].attrListJson!!
                    .optString("ctrl_ch0_curr_lift_percent", "0")

                // An empty value becomes "00" so the hex parse below yields 0 instead of failing.
                if (strChuangLianValue.isEmpty())
                    strChuangLianValue = "00"

                // The lift value is hex and used as a percent directly. For example "32" gives 50,
                // so the bar sits at 50 and the label reads "50%".
                holder.seekBarChuangLian.progress = Integer.parseInt(strChuangLianValue, 16)
                holder.tvChuangLianValue.text = Integer.parseInt(strChuangLianValue, 16).toString() + "%"

            }
            strModelType.equals("eaglerise.light_dimmer") -> {
                holder.imgIcon.setImageResource(R.drawable.img_deng_icon)
                holder.llCtrChuangLian.visibility = View.GONE
                holder.llCtrDeng.visibility = View.VISIBLE
                holder.llSeWen.visibility = View.GONE

                holder.imgSwitch.isChecked = Integer.parseInt(
                    deviceList[position].attrListJson!!
                        .optString("ctrl_ch0_onoff", "0")
                ) === 1

                // The level is a hex byte, and an empty string is treated as 0.
                val level = deviceList[position].attrListJson!!
                    .optString("ctrl_ch0_level", "00")
                var iLight = 0
                if (level.isNotEmpty()) {
                    iLight = Integer.parseInt(level, 16)
                } else
                    iLight = Integer.parseInt("00", 16)
                // Maps the level onto 0–254 for display. For example "FE" gives 254 and "100%",
                // and "7F" gives 127 and "50%".
                holder.tvLightValue.text =  Math.round(iLight / 254f * 100).toString() + "%"
                // A level of 1 rounds to "0%" (1/254*100 ≈ 0.39), so it is shown as "1%" to tell
                // it apart from 0.
                if (iLight == 1) {
                    holder.tvLightValue.text = "1%"
                }
                holder.seekBarLight.progress = iLight

                var iAuto = deviceList.get(position).attrListJson!!
                    .optString("ctrl_ch0_const_illum_lux_enable", "00")
                if (iAuto.isEmpty())
                    iAuto = "00"
                // Parsed as decimal, so only a value equal to 1, such as "01", selects auto. The
                // tag set here is what the rlAuto click handler toggles from.
                if (Integer.parseInt(iAuto) === 1) {
                    holder.rlAuto.tag = "auto"
                    holder.imgAuto.visibility = View.VISIBLE
                    holder.imgNormal.visibility = View.GONE
                } else {
                    holder.rlAuto.tag = "normal"
                    holder.imgAuto.visibility = View.GONE
                    holder.imgNormal.visibility = View.VISIBLE
                }
            }
            strModelType.equals("eaglerise.light_color") -> {
                holder.imgIcon.setImageResource(R.drawable.img_deng_icon)
                holder.llCtrChuangLian.visibility = View.GONE
                holder.llCtrDeng.visibility = View.VISIBLE
                holder.llSeWen.visibility = View.VISIBLE
                holder.imgSwitch.isChecked = Integer.parseInt(
                    deviceList[position].attrListJson!!
                        .optString("ctrl_ch0_onoff", "0")
                ) === 1

                var level = deviceList[position].attrListJson!!
                    .optString("ctrl_ch0_level", "00")
                var iLight = 0
                if (level.isNotEmpty()) {
                    iLight = Integer.parseInt(level, 16)
                } else
                    iLight = Integer.parseInt("00", 16)
                holder.tvLightValue.text = Math.round(iLight / 254f * 100).toString() + "%"
                if (iLight == 1) {
                    holder.tvLightValue.text = "1%"
                }
                holder.seekBarLight.progress = iLight

                var iWen = "0000"
                iWen = deviceList[position].attrListJson!!
                    .optString("ctrl_ch0_ct", "0000")
                // Values shorter than four characters fall back to "0000", so the two-character
                // substrings below never go out of range.
                if (iWen.isNotEmpty() && iWen.length >= 4) {
                } else {
                    iWen = "0000"
                }
                // Colour temperature is stored little-endian: swap the two bytes
                iWen = iWen.substring(2) + iWen.substring(0, 2)
                // For example, a stored "2001" becomes "0120", which parses to 288 as the bar
                // position.
                holder.seekBarSeWen.setProgress(Integer.parseInt(iWen, 16))

                var iAuto = deviceList.get(position).attrListJson!!
                    .optString("ctrl_ch0_const_illum_lux_enable", "00")
                if (iAuto.isEmpty())
                    iAuto = "00"
                if (Integer.parseInt(iAuto) === 1) {
                    holder.rlAuto.tag = "auto"
                    holder.imgAuto.visibility = View.VISIBLE
                    holder.imgNormal.visibility = View.GONE
                } else {
                    holder.rlAuto.tag = "normal"
                    holder.imgAuto.visibility = View.GONE
                    holder.imgNormal.visibility = View.VISIBLE
                }
            }
        }


        // adapterPosition is read at click time, not the bound position, so the callback gets the
        // row's current index.
        holder.imgRight.setOnClickListener {
            onItemClickListener.onItemClickByRight(
                it,
                holder.adapterPosition
            )
        }

        holder.imgSelect.setOnClickListener {
            onItemClickListener.onItemClickBySelect(
                it,
                holder.adapterPosition
            )
        }

        // Listeners are replaced on every bind, so a recycled holder never keeps handlers from its
        // previous row.
        holder.imgSwitch.setOnTouchListener(rbTouchListener)
        // The tag is null until the first touch, and null.toString() is "null", which parses as
        // false, so changes made while binding are not reported. The tag is reset to false so that
        // only one change is reported per touch.
        holder.imgSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (java.lang.Boolean.parseBoolean(
                    holder.imgSwitch.tag.toString()
                )
            ) {
                holder.imgSwitch.tag = false
                if (isChecked) {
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
        })

        // Flips the icons immediately and sends "01" for auto or "00" for normal. For example, a
        // row bound as "normal" sends "01" on its first tap.
        holder.rlAuto.setOnClickListener {
            var strValue = "00"
            // Toggles based on the tag that was set during bind. The tag is updated here so the
            // next tap toggles back.
            if (it.tag.toString().equals("normal")) {
                it.tag = "auto"
                holder.imgAuto.visibility = View.VISIBLE
                holder.imgNormal.visibility = View.GONE
                strValue = "01"
            } else {
                it.tag = "normal"
                holder.imgAuto.visibility = View.GONE
                holder.imgNormal.visibility = View.VISIBLE
                strValue = "00"
            }
            onItemClickListener.onItemClickByUpdateAction(
                it,
                holder.adapterPosition,
                "ctrl_ch0_const_illum_lux_enable",
                strValue
            )
        }

        holder.seekBarLight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Updates only the label while dragging. The value is sent once, on release.
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                holder.tvLightValue.text =  Math.round(p1 / 254f * 100).toString() + "%"
                if (p1 == 1) {
                    holder.tvLightValue.text = "1%"
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar) {
                // The progress is sent as a two-digit uppercase hex string. For example, 200 gives
                // "C8", and 254 gives "FE".
                var strValue = String.format("%02X", p0.progress)
                holder.tvLightValue.text =  Math.round(p0.progress / 254f * 100).toString() + "%"
                // Keeps the label at "1%" for progress 1, as in bind. "%02X" already yields "01"
                // for that value.
                if (p0.progress == 1) {
                    holder.tvLightValue.text = "1%"
                    strValue = "01"
                }
                onItemClickListener.onItemClickByUpdateAction(
                    p0, holder.adapterPosition,
                    "ctrl_ch0_level",
                    strValue
                )
            }
        })

        holder.seekBarSeWen.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                // The colour temperature label scales against 255, whereas the level label scales
                // against 254.
                holder.tvLightWen.text = Math.round(p1 / 255f * 100).toString() + "%"
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar) {
                // Formats as four hex digits and then swaps the byte pairs to match the stored
                // order. For example, 300 gives "012C" and is sent as "2C01".
                var strValue = String.format("%04X", p0.progress).toString()
                holder.tvLightWen.text = Math.round(p0.progress / 255f * 100).toString() + "%"

                strValue = strValue.substring(2) + strValue.substring(0, 2)
                onItemClickListener.onItemClickByUpdateAction(
                    p0, holder.adapterPosition,
                    "ctrl_ch0_ct", strValue
                )
            }
        })

        holder.imgSwitchFan.setOnTouchListener(rbTouchListener)
        holder.imgSwitchFan.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (holder.imgSwitchFan.tag == true) {
                holder.imgSwitchFan.tag = false
                if (isChecked) {
                    onItemClickListener.onItemClickByUpdateAction(
                        buttonView,
                        holder.adapterPosition,
                        "ctrl_ch0_window_covering_mode",
                        "01"
                    )
                } else {
                    onItemClickListener.onItemClickByUpdateAction(
                        buttonView,
                        holder.adapterPosition,
                        "ctrl_ch0_window_covering_mode",
                        "00"
                    )
                }
            }
        })
        holder.seekBarChuangLian.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                // The curtain bar's progress is shown as a percent without scaling.
                holder.tvChuangLianValue.text = p1.toString() + "%"
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar) {
                holder.tvChuangLianValue.text = p0.progress.toString() + "%"
                // Sends the progress as two hex digits. For example, 75 becomes "4B".
                onItemClickListener.onItemClickByUpdateAction(
                    p0,
                    holder.adapterPosition,
                    "ctrl_ch0_curr_lift_percent",
                    String.format("%02X", p0.progress).toString()
                )
            }
        })

        // Uses the level stored in the device JSON, not the seek bar's current position. It
        // converts that level to a percent string against 255 and lets changeValueByLightWen step
        // it by one. For example, "80" is 128, which becomes "50%".
        holder.imgLightLeft.setOnClickListener {
            var level = deviceList[position].attrListJson!!
                .optString("ctrl_ch0_level", "00")
            if (level.isEmpty())
                level = "00"
            val strNowValue = Math.round(
                Integer.parseInt(level, 16) / 255f * 100
            )
                .toString() +
                    "%"
            changeValueByLightWen(
                it,
                strNowValue,
                holder.adapterPosition
            )
        }
        // Same current-value computation as the left button. Only the clicked view's id makes the
        // helper step up instead of down.
        holder.imgLightRight.setOnClickListener {
            var level = deviceList[position].attrListJson!!
                .optString("ctrl_ch0_level", "00")
            if (level.isEmpty())
                level = "00"
            val strNowValue = Math.round(
                Integer.parseInt(level, 16) / 255f * 100
            )
                .toString() +
                    "%"
            changeValueByLightWen(
                it,
                strNowValue,
                holder.adapterPosition
            )
        }
        // Moves seekBarSeWen to the stored value before stepping. The stepped result itself is
        // only reported through the callback, not shown on the bar.
        holder.imgWenLeft.setOnClickListener {
            var iWen = "0000"
            iWen = deviceList[position].attrListJson!!
                .optString("ctrl_ch0_ct", "0000")
            if (iWen.isNotEmpty() && iWen.length >= 4) {
            } else {
                iWen = "0000"
            }
            iWen = iWen.substring(2) + iWen.substring(0, 2)
            holder.seekBarSeWen.setProgress(Integer.parseInt(iWen, 16))

            // The percent uses the byte-swapped number. For example, a stored "7F00" becomes
            // "007F", which is 127 and then "50%".
            val strNowValue = Math.round(
                Integer.parseInt(iWen, 16) / 255f * 100
            )
                .toString() +
                    "%"
            changeValueByLightWen(
                it,
                strNowValue,
                holder.adapterPosition
            )
        }
        // Mirror of the left colour temperature button. changeValueByLightWen picks the upward
        // step from this view's id.
        holder.imgWenRight.setOnClickListener {
            var iWen = "0000"
            iWen = deviceList[position].attrListJson!!
                .optString("ctrl_ch0_ct", "0000")
            if (iWen.isNotEmpty() && iWen.length >= 4) {
            } else {
                iWen = "0000"
            }
            iWen = iWen.substring(2) + iWen.substring(0, 2)
            holder.seekBarSeWen.setProgress(Integer.parseInt(iWen, 16))

            val strNowValue = Math.round(
                Integer.parseInt(iWen, 16) / 255f * 100
            )
                .toString() +
                    "%"
            changeValueByLightWen(
                it,
                strNowValue,
                holder.adapterPosition
            )
        }
    }

    // Steps a percentage value down or up by one and reports it as a hex attribute value
    private fun changeValueByLightWen(v: View, strNowV: String, iPosition: Int) {
        // The clicked view's tag is used as the attribute name. Only a tag equal to
        // "ctrl_ch0_level" gets the two-digit form; any other tag gets the four-digit byte-swapped
        // form.
        val strAttrType = v.tag.toString()
        // Drops the trailing "%" before parsing. For example, "50%" becomes 50.
        var iV = Integer.parseInt(strNowV.substring(0, strNowV.length - 1))
        var strValue = "01"
        // Only the four arrow ids change strValue. Any other view reaches the callback with the
        // default "01".
        when (v.id) {
            R.id.imgLightLeft, R.id.imgWenLeft -> {
                // The level cannot be stepped below 1%, matching the "1%" floor used for display.
                // Other attributes stop at 0.
                if (strAttrType.equals("ctrl_ch0_level") && iV == 1) {
                    return
                }
                if (iV == 0) {
                    return
                }
                iV--
                val iToValue =  (iV / 100f * 255.0).roundToInt()
                strValue = if (strAttrType.equals("ctrl_ch0_level")) {
                    String.format("%02X", iToValue)
                } else {
                    var strToV = String.format("%04X", iToValue)
                    strToV = strToV.substring(2) + strToV.substring(0, 2)
                    strToV
                }
            }
            R.id.imgLightRight, R.id.imgWenRight -> {
                // Stops at 100%. Otherwise 50% steps up to 51, which gives 130.05, rounded to 130,
                // sent as "82".
                if (iV == 100) {
                    return
                }
                val iToValue =  ((iV + 1) / 100f * 255.0).roundToInt()
                strValue = if (strAttrType.equals("ctrl_ch0_level")) {
                    String.format("%02X", iToValue)
                } else {
                    var strToV = String.format("%04X", iToValue)
                    strToV = strToV.substring(2) + strToV.substring(0, 2)
                    strToV
                }
            }
        }
        // Sends the stepped value with the attribute name taken from the tag. The row's views are
        // not updated here.
        onItemClickListener.onItemClickByUpdateAction(v, iPosition, strAttrType, strValue)
    }


    /**
     * One row per entry in deviceList. Replacing or changing the list requires a notify call from
     * the owner of the adapter.
     */
    override fun getItemCount(): Int {
        return deviceList.size
    }


    //点击item的回调接口
    public interface OnItemClickListener {
        /**
         * Fired when the expand arrow is tapped. Toggling isShowDetails and rebinding are left to
         * the implementer.
         */
        fun onItemClickByRight(v: View, iPosition: Int)
        /**
         * Fired when the selection icon is tapped, with the row's current adapter position.
         */
        fun onItemClickBySelect(v: View, iPosition: Int)
        /**
         * Receives the attribute name and its new value as an uppercase hex string, for example
         * "ctrl_ch0_onoff" with "01" or "00".
         */
        fun onItemClickByUpdateAction(v: View, iPosition: Int,strAttr:String,strValue:String)
    }
}
