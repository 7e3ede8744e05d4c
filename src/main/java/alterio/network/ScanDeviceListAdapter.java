/*
 * Shows a list of discovered BLE devices in a RecyclerView, with one inflated row per entry that
 * displays the device name. Rows are recycled: onCreateViewHolder inflates the row and looks up
 * its views once, and onBindViewHolder refreshes the name. A tap on either the add label or the
 * whole row reports the row's current adapter position to the OnSelectDevDataListener given at
 * construction.
 */
package alterio.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.demo.R;

import java.util.ArrayList;

public class ScanDeviceListAdapter extends RecyclerView.Adapter<ScanDeviceListAdapter.SlideViewHolder> {

    private ArrayList<DiscoverBLEDevInfo> mList = new ArrayList<>();
    private Context mContext;

    public interface OnSelectDevDataListener {
        void onSelectDevClick(int iAdapterPosition);
    }

    private OnSelectDevDataListener onSelectDevDataListener;

    public ScanDeviceListAdapter(Context context, ArrayList<DiscoverBLEDevInfo> list,
                        OnSelectDevDataListener onSelectDevDataListener) {
        this.mContext = context;
        this.onSelectDevDataListener = onSelectDevDataListener;
        // The caller's list object is kept rather than copied, so the caller adds or removes
        // entries and then calls a notify method for the rows to change.
        this.mList = list;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_dev, parent, false);
        return new SlideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SlideViewHolder slideViewHolder, int i) {
        String strName = mList.get(i).getStrName();

        slideViewHolder.tvName.setText(strName);

        // Listeners are attached only the first time a holder is bound. The click handler reads
        // getAdapterPosition when tapped, not the index bound here, so a recycled holder still
        // reports the row it currently shows.
        if (!slideViewHolder.tvAdd.hasOnClickListeners()) {
            slideViewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectDevDataListener.onSelectDevClick(slideViewHolder.getAdapterPosition());
                }
            });
        }

        // The whole row triggers the same callback as the add label, so the listener cannot tell
        // which of the two was tapped.
        if(!slideViewHolder.llParent.hasOnClickListeners()){
            slideViewHolder.llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectDevDataListener.onSelectDevClick(slideViewHolder.getAdapterPosition());
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SlideViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAdd;
        private ImageView imgIcon;
        private LinearLayout llParent;

        private SlideViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvAdd = (TextView) itemView.findViewById(R.id.tvAdd);
            imgIcon = (ImageView) itemView.findViewById(com.inuker.zenithlithium.R.id.imgIcon);
            llParent = (LinearLayout) itemView.findViewById(R.id.llParent);
        }
    }
}
