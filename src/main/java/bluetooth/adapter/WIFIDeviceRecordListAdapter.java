/*
 * Shows cloud device records as list rows with online status, a nickname, the device name and an
 * add or unbind icon. getView recycles rows through a ViewHolder and sets the status, icon and
 * text fields again on each bind, so a recycled row does not keep another device's status. Taps,
 * long presses and state icon taps all report only the row position to the OnItemClick set through
 * setOnItemClick, which must be set before any of them. The list given to the constructor is kept
 * by reference.
 */
package bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.demo.R;
import com.smart.mqqtcloutlibrary.data.http.data.CKDeviceInfoBean;

import java.util.Comparator;
import java.util.List;

public class WIFIDeviceRecordListAdapter extends BaseAdapter implements Comparator<CKDeviceInfoBean> {

    private List<CKDeviceInfoBean> mDataList;
    private Context mContext;



    public WIFIDeviceRecordListAdapter(Context context, List<CKDeviceInfoBean> data) {
        mContext = context;
        mDataList = data;

    }
     private OnItemClick onItemClick;
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when earlier items are inserted
        // or removed.
        return position;
    }

    @Override
    public int compare(CKDeviceInfoBean lhs, CKDeviceInfoBean rhs) {
        return mDataList.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // With no row to recycle, one is inflated and its views are cached in a ViewHolder stored
        // as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wifi_device_rdcord_list_item, null, false);

            holder = new ViewHolder();
            holder.llWIFI = (LinearLayout) convertView.findViewById(R.id.llWIFI);
            holder.imgWIFI = (ImageView) convertView.findViewById(R.id.imgWIFI);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
            holder.tvID = (TextView) convertView.findViewById(R.id.tvID);
            holder.imgState = (ImageView) convertView.findViewById(R.id.imgState);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 判断是否在线：0离线，1在线
        if ( mDataList.get(position).getStatus()==1) {
            holder.imgWIFI.setImageResource(R.drawable.img_wifi_red);
            holder.tvState.setText(mContext.getString(R.string.zai_xian)); 
            holder.tvState.setTextColor(mContext.getResources().getColor(R.color.green_24B21D));
        } else {
            holder.imgWIFI.setImageResource(R.drawable.img_wifi_black);
            holder.tvState.setText(mContext.getString(R.string.li_xian));
            holder.tvState.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        // Grouped devices show the unbind icon; all others show the add icon.
        if (mDataList.get(position).isSetGrouping()) {
            //显示解绑
            holder.imgState.setImageResource(R.drawable.unbinddevice);
        } else {
            //显示添加
            holder.imgState.setImageResource(R.drawable.add);
        }

        if (mDataList.get(position) != null) {
            // A null nickname falls back to the fixed name SmartBMS.
            if (mDataList.get(position).getNickName() != null) {
                holder.tvName.setText(mDataList.get(position).getNickName());
            } else {
                holder.tvName.setText("SmartBMS");
            }
        }

        holder.tvID.setText("DeviceName: " + mDataList.get(position).getDeviceName());


        // Taps are caught on the llWIFI layout rather than on the whole row view.
        holder.llWIFI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.setOnItemClick(position);
            }
        });
        //监听状态
        holder.imgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.setOnItemStateClick(position);
            }
        });
        // Returning true consumes the long press, so a normal click does not also fire when it
        // ends.
        holder.llWIFI.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick.setOnItemLongClick(position);
                return true;
            }
        });
        return convertView;
    }


    /**
     * 点击状态的回调函数定义
     */
    public interface OnItemClick {
        /**
         * 回调函数
         *
         * @param p     item位置
         */
        public void setOnItemClick(int p);
        /**
         * 长按回调
         * @param p item位置
         */
        public void setOnItemLongClick(int p);
        /**
         * 回调函数
         *
         * @param p item位置
         */
        public void setOnItemStateClick(int p);
    }

    //点击状态监听
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Caches the row's child views, found once per inflated row.
     */
    private static class ViewHolder {
        LinearLayout llWIFI;
        ImageView imgWIFI;
        TextView tvName;
        TextView tvState;
        TextView tvID;
        ImageView imgState;

    }

}
