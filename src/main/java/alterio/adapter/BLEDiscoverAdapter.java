/*
 * Shows discovered Bluetooth devices in a RecyclerView, one row per BLEDeviceInfo, with each row
 * labelled by the device MAC address plus a status suffix chosen from its discovery type. The
 * adapter keeps the caller's list reference rather than copying it, so the caller must notify the
 * adapter after changing that list. Taps on a row's bind view go to the single OnItemClick
 * listener, along with the row's position at the time of the click.
 */
package alterio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.iot.demo.R;

import java.util.ArrayList;

import alterio.data.BLEDeviceInfo;

public class BLEDiscoverAdapter extends RecyclerView.Adapter<BLEDiscoverAdapter.Holder>{

    private Context mContext;
    /**
     * The empty list here is replaced by the constructor argument.
     */
    private ArrayList<BLEDeviceInfo> list = new ArrayList<BLEDeviceInfo>();
    private OnItemClick onItemClick;
    public BLEDiscoverAdapter(Context con, ArrayList<BLEDeviceInfo> l) {
        mContext = con;
        list = l;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item layout's root are
        // not applied.
        View view = View.inflate(parent.getContext(), R.layout.text_item, null);
        return new Holder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Any discovery type other than the three checked below leaves the suffix empty, so only
        // the MAC is shown.
        String strType = "";
        if (list.get(position).getDiscoveryType() == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE) {
            strType = "(未配网)";
        } else if (list.get(position).getDiscoveryType() == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE) {
            strType = "(已配网)";
        } else if (list.get(position).getDiscoveryType() == DiscoveryType.LOCAL_ONLINE_DEVICE) {
            strType = "(已上线)";
        }
        holder.tvName.setText(list.get(position).getDeviceInfo().mac + strType);
        holder.tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClick != null) {
                    // getAdapterPosition is read when the click happens, so the listener gets the
                    // row's current position even after items move; it is NO_POSITION (-1) while
                    // an adapter update is pending.
                    onItemClick.setOnItemClick(view,holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvBind;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvBind = itemView.findViewById(R.id.tvBind);
        }
    }

    public interface OnItemClick{
        void setOnItemClick(View v, int pos);
    }

    /**
     * Only one listener is held, so a new call replaces the old one, and passing null stops click
     * callbacks.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
