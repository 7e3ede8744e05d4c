/*
 * Shows a grid of TemplateInfo.ListBean devices. Each cell's icon comes from the device type
 * string, and cells whose dId lacks "eaglerise" are dimmed. The list and the listener are supplied
 * at construction, and the adapter never changes the list itself. Clicks and long clicks pass the
 * holder's current adapter position to the listener. udpateSelectPosition stores a selected
 * position and a background colour, then asks for that one row to be rebound.
 */
package alterio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aliyun.iot.demo.R

import alterio.BaseActivity
import alterio.data.TemplateInfo

class MyRecyclerViewAdapter(
    mcon: Context, devList: List<TemplateInfo.ListBean>,
    onGridItemListener: OnGridItemListener
) : RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder>() {

    private var devList: List<TemplateInfo.ListBean>
    private var baseActivity: BaseActivity? = null
    /**
     * -1 means no row is selected.
     */
    var iNowSelectPosition = -1
    var iBgColor = -1
    private var mContext: Context
    private var onGridItemListener: OnGridItemListener? = null

    class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llParent: SquareLayout
        var mNameTv: TextView
        var mImageView: ImageView

        init {
            llParent = itemView.findViewById<View>(R.id.llParent) as SquareLayout
            mNameTv = itemView.findViewById<View>(R.id.iv_name) as TextView
            mImageView = itemView.findViewById<View>(R.id.iv_image) as ImageView
        }
    }

    init {
        mContext = mcon
        this.devList = devList
        this.onGridItemListener = onGridItemListener
    }

    /**
     * A negative position is stored without refreshing any row. For example, (-1, colour) clears
     * the stored selection but redraws nothing. The row that was selected before is not refreshed
     * here either.
     */
    fun udpateSelectPosition(iSelectPos: Int, iBgColor: Int) {
        iNowSelectPosition = iSelectPos
        this.iBgColor = iBgColor
        if (iSelectPos >= 0) {
            notifyItemChanged(iSelectPos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view: View = inflater.inflate(R.layout.item_grads_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val llBean = devList[position]
        val strDID = llBean.dId
        // Alpha is set on both branches because holders are recycled, so a full-opacity row could
        // otherwise stay at 0.3.
        if (!strDID.contains("eaglerise")) {
            holder.mImageView.alpha = 0.3f
            holder.mNameTv.alpha = 0.3f
        } else {
            holder.mImageView.alpha = 1f
            holder.mNameTv.alpha = 1f
        }

        val strDtype = llBean.dTpye
        // Visibility is reset first because a recycled holder may have been hidden by the
        // empty-type check below.
        holder.mImageView.visibility = View.VISIBLE
        // Any other non-empty type leaves the image from the layout, or the image of the row this
        // holder last showed.
        if (strDtype == "eaglerise.window_covering") { //窗帘
            holder.mImageView.setImageResource(R.drawable.img_chuanglian_icon)
        } else if (strDtype == "eaglerise.light_dimmer" || strDtype == "eaglerise.light_color") {
            holder.mImageView.setImageResource(R.drawable.img_deng_icon)
        } else if (strDtype == "eaglerise.scene_selector") {
            holder.mImageView.setImageResource(R.drawable.img_mianban_icon)
        }

        if (strDtype == "") {
            holder.mImageView.visibility = View.GONE
        }
        if (holder.mNameTv != null) {

            holder.mNameTv.text = devList[position].dName
        }

        // adapterPosition can be RecyclerView.NO_POSITION (-1) if the item was removed before the
        // tap was handled.
        holder.llParent.setOnClickListener(View.OnClickListener {
            onGridItemListener?.onClickItemSelect(holder.adapterPosition)
        })

        holder.llParent.setOnLongClickListener(View.OnLongClickListener { //传递长按事件
            onGridItemListener?.onLongClickItemSelect(holder.adapterPosition)
            // Returning false leaves the long press unconsumed, so the view can still run its
            // click listener when the finger lifts.
            false
        })
    }

    override fun getItemCount(): Int {
        return devList.size
    }

    interface OnGridItemListener {
        fun onClickItemSelect(iPosition: Int)

        fun onLongClickItemSelect(iPosition: Int)
    }
}
