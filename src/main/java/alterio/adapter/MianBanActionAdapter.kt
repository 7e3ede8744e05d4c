/*
 * Shows a list of KeyPadActionInfo entries, where each row is either unbound, showing only a bind
 * control, or bound to a scene, showing the scene's name and icon with run and delete controls.
 * The caller passes in the list and a context when constructing the adapter. The context's package
 * name is cached once and used to find scene icons by drawable name. Taps go to
 * onItemClickListener with the row's position at the moment of the tap, so that listener must be
 * assigned before any row can be tapped.
 */
package alterio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aliyun.iot.demo.R

import alterio.data.KeyPadActionInfo

class MianBanActionAdapter(deviceList: ArrayList<KeyPadActionInfo>, mContext: Context) : RecyclerView.Adapter<MianBanActionAdapter.ViewHolder>() {

    var deviceList  = ArrayList<KeyPadActionInfo>()
    /**
     * Package name read once in init, passed to getIdentifier so that icon names resolve against
     * this app's own drawables.
     */
    private var strPackageName:String = ""

    // 创建 ViewHodler 内部类
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        var tvName: TextView = itemView.findViewById(R.id.tvName)

        var llGoBind: LinearLayout = itemView.findViewById(R.id.llGoBind)
        var imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
        var imgIcon: ImageView = itemView.findViewById(com.inuker.zenithlithium.R.id.imgIcon)
        var tvAction: TextView = itemView.findViewById(R.id.tvAction)

        var llAction: LinearLayout = itemView.findViewById(R.id.llAction)
    }

    lateinit var mContext:Context


    var iType : Int = 0

    init {
        this.deviceList  = deviceList
        this.mContext = mContext
        this.iType = iType
        this.mContext = mContext
        // Must run after mContext is assigned on the line above, because reading a lateinit
        // property before it is set throws.
        this.strPackageName = this.mContext.getPackageName()
    }

    // 点击监听
    interface OnItemClickListener{

        // 运行
        fun onItemClickByRun(view : View, position : Int)

        // 绑定
        fun onItemClickByBind(view : View, position : Int)

        // 解绑
        fun onItemClickByUnBind(view : View, position : Int)

    }

    /**
     * Has no default value, so a tap on a row before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener : OnItemClickListener


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /*加载布局文件*/
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_action,parent,false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvName.text = deviceList.get(position).strName


        // An empty scene ID means the entry has no bound scene, so only the bind control shows.
        if (deviceList.get(position).bindScenceID.length == 0){
            holder.imgDelete.visibility = View.GONE
            holder.llAction.visibility = View.GONE
            holder.llGoBind.visibility = View.VISIBLE
        }else{
            holder.imgDelete.visibility = View.VISIBLE
            holder.llAction.visibility = View.VISIBLE
            holder.llGoBind.visibility = View.GONE

            var strImgStr = deviceList.get(position).bindScenceIcon
            // Looks up the scene icon by resource name, and getIdentifier returns 0 when no
            // drawable has that name.
            var iResId = mContext.getResources().getIdentifier(strImgStr, "drawable", strPackageName);
            // A name that matches no drawable falls back to img_zixi instead of leaving the icon
            // from a recycled row.
            if (iResId != 0){
                holder.imgIcon.setImageResource(iResId)
            }else{
                holder.imgIcon.setImageResource(R.drawable.img_zixi)
            }
            holder.tvAction.text = deviceList.get(position).bindScenceName

        }


        // adapterPosition is read when the tap happens, not at bind time, so the listener gets the
        // current index even after rows above it are added or removed.
        holder.llAction.setOnClickListener {
            onItemClickListener.onItemClickByRun(it,holder.adapterPosition)
        }
        holder.imgDelete.setOnClickListener {
            onItemClickListener.onItemClickByUnBind(it,holder.adapterPosition)
        }

        holder.llGoBind.setOnClickListener {
            onItemClickListener.onItemClickByBind(it,holder.adapterPosition)
        }


    }

    override fun getItemCount(): Int {
        return deviceList.size
    }
}
