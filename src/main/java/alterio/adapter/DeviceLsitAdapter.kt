/*
 * Shows a list of DeviceInfo entries as rows of item_device_info, where each row is either a
 * section title or a device. Device rows pick their icon and controls from the model type string
 * and dim when the device is offline. Every tap on a row control is passed to onItemClickListener
 * along with the row's current adapter position. onItemClickListener must be assigned before any
 * row can be clicked, and switch changes are reported only when the user touched the switch.
 */
package alterio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.iot.demo.R
import alterio.data.DeviceInfo

/**
 * Rows read deviceList each time they bind, and getItemCount returns its size, so changes to the
 * list appear only after the adapter is notified.
 */
class DeviceLsitAdapter(
    var deviceList: ArrayList<DeviceInfo>,
    var mContext: Context,
    var iType: Int
) : RecyclerView.Adapter<DeviceLsitAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClickByRight(view: View, position: Int)
        fun onItemClickByBind(view: View, position: Int, willBind: Boolean)
        fun onItemClickByAction(view: View, position: Int)
        fun onItemClickByEdit(view: View, position: Int)
        fun onItemClickByDelete(view: View, position: Int)
        fun onItemClickByChangeSwitch(view: View, position: Int, isOpen: Boolean)
    }

    /**
     * Being lateinit, a click before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_device_info, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Title rows show only tvType with the name and hide the whole llAction control strip;
        // device rows do the opposite.
        if (deviceList[position].isTitle) {
            holder.tvType.visibility = View.VISIBLE
            holder.llAction.visibility = View.GONE
            holder.tvType.text = deviceList[position].getName()
        } else {
            holder.tvType.visibility = View.GONE
            holder.llAction.visibility = View.VISIBLE
            holder.tvName.text = deviceList[position].getName()
            // Only the exact string "1" counts as online; any other value, including null, dims
            // the name and icon to 20% opacity.
            if (deviceList[position].strOnLine == "1") {
                holder.tvName.alpha = 1.0f
                holder.imgIcon.alpha = 1.0f
            } else {
                holder.tvName.alpha = 0.2f
                holder.imgIcon.alpha = 0.2f
            }
        }
        val onOff: String
        // Holders are recycled, so these defaults are reset on every bind; a model type matched by
        // no branch below keeps the scan button and hides the switch.
        holder.imgScan.visibility = View.VISIBLE
        holder.switchOnOff.visibility = View.GONE
        when (deviceList[position].getTyepByModel()) {
            "eaglerise.window_covering" -> {
                holder.imgIcon.setImageResource(R.drawable.img_chuanglian_icon)
                holder.imgScan.visibility = View.VISIBLE
                holder.switchOnOff.visibility = View.GONE
            }
            "eaglerise.light_dimmer", "eaglerise.light_color" -> {
                holder.imgIcon.setImageResource(R.drawable.img_deng_icon)
                holder.imgScan.visibility = View.GONE
                holder.switchOnOff.visibility = View.VISIBLE
                // Light rows require attrListJson to be non-null. A missing key yields "00" and an
                // empty value is mapped to "00", so "01" parses to 1 and checks the switch, while
                // "00" leaves it off; a non-numeric value makes toInt throw.
                val jsonObject = deviceList[position].attrListJson!!
                onOff = jsonObject.optString("ctrl_ch0_onoff", "00")
                holder.switchOnOff.isChecked =
                    (if (onOff == "") "00" else onOff).toInt() == 1
            }
            "eaglerise.scene_selector" -> {
                holder.imgIcon.setImageResource(R.drawable.img_mianban_icon)
                holder.imgScan.visibility = View.GONE
                holder.switchOnOff.visibility = View.GONE
            }
        }
        // Each listener reads adapterPosition when the click happens rather than capturing
        // position, so moved rows report their current index.
        holder.imgRight.setOnClickListener {
            onItemClickListener.onItemClickByRight(it, holder.adapterPosition)
        }
        // The image reports willBind as false, while the text below reports true.
        holder.imgBind.setOnClickListener {
            onItemClickListener.onItemClickByBind(it, holder.adapterPosition, false)
        }
        holder.tvBind.setOnClickListener {
            onItemClickListener.onItemClickByBind(it, holder.adapterPosition, true)
        }
        holder.imgScan.setOnClickListener {
            onItemClickListener.onItemClickByAction(it, holder.adapterPosition)
        }
        holder.imgEdit.setOnClickListener {
            onItemClickListener.onItemClickByEdit(it, holder.adapterPosition)
        }
        holder.imgDelete.setOnClickListener {
            onItemClickListener.onItemClickByDelete(it, holder.adapterPosition)
        }
        // Only report switch changes that were started by a touch (tag set in the touch listener)
        holder.switchOnOff.setOnCheckedChangeListener { buttonView, isChecked ->
            if (holder.switchOnOff.tag.toString().toBoolean()) {
                // The flag is cleared before the callback, so later isChecked changes made in code
                // are ignored until the next touch. An unset tag is null, which gives
                // "null".toBoolean() = false.
                holder.switchOnOff.tag = false
                onItemClickListener.onItemClickByChangeSwitch(
                    buttonView, holder.adapterPosition, isChecked
                )
            }
        }
        // Returning false lets the Switch still handle the touch and toggle itself.
        holder.switchOnOff.setOnTouchListener { v, _ ->
            (v as Switch).tag = true
            false
        }
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    /**
     * Each view is looked up once, when the holder is created, and then reused across binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgIcon: ImageView = itemView.findViewById(R.id.imgIcon)
        var imgBind: ImageView = itemView.findViewById(R.id.imgBind)
        var imgScan: ImageView = itemView.findViewById(R.id.imgScan)
        var switchOnOff: Switch = itemView.findViewById(R.id.switchOnOff)
        var imgEdit: ImageView = itemView.findViewById(R.id.imgEdit)
        var imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
        var imgRight: ImageView = itemView.findViewById(R.id.imgRight)
        var llAction: LinearLayout = itemView.findViewById(R.id.llAction)
        var tvType: TextView = itemView.findViewById(R.id.tvType)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvBind: TextView = itemView.findViewById(R.id.tvBind)
    }

}
