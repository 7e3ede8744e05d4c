/*
 * Lists the users a device is shared with, showing each user's alias, the GmtModified timestamp
 * and whether they are the admin or a share recipient. Only recipients get a cancel view, and
 * tapping it calls cancelShare on the hosting activity with that row's identity id, so the context
 * passed in must be a ShareManagerInfoActivity. The list reference is held directly: updateList(f)
 * swaps it, and the no-argument form only redraws after the caller has changed the list in place.
 */
package alterio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.aliyun.iot.ilop.demo.page.bean.ShareInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import alterio.ShareManagerInfoActivity;

public class ShareAdapter extends BaseAdapter {
    ArrayList<ShareInfo> list;
    Context con;
    /**
     * holder and deviceInfo are overwritten on every getView call and refer only to the row
     * currently being built.
     */
    ViewHolder holder;
    int number = 0;
    ShareInfo deviceInfo;

    public ShareAdapter(ArrayList<ShareInfo> list, Context con) {
        this.list = list;
        this.con = con;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public synchronized void updateList() {
        notifyDataSetChanged();
    }

    public synchronized void updateList(ArrayList<ShareInfo> f) {
        list = f;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.item_share, null);
            holder = new ViewHolder();
            holder.m_tvDeviceName = convertView.findViewById(R.id.tvDeviceName);
            holder.m_tvDeviceType = convertView.findViewById(R.id.tvDeviceType);
            holder.m_tvCancel = convertView.findViewById(com.inuker.zenithlithium.R.id.tvCancel);
            holder.m_tvUserType = convertView.findViewById(R.id.tvUserType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        deviceInfo = list.get(position);
        holder.m_tvDeviceName.setText(DemoApplication.getInstance().getString(R.string.yong_hu) + deviceInfo.getIdentityAlias());
        // The pattern uses a 24-hour clock and the default time zone, and format accepts
        // getGmtModified only if it is a Date or a Number of milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(deviceInfo.getGmtModified());
        holder.m_tvDeviceType.setText(DemoApplication.getInstance().getString(R.string.bangding_shijian) + date);
        // An owned value of 1 marks the admin, whose share cannot be cancelled, so the cancel view
        // is removed; any other value is shown as a share recipient.
        if (list.get(position).getOwned() == 1) {
            holder.m_tvUserType.setText(DemoApplication.getInstance().getString(R.string.guanli_yuan));
            holder.m_tvCancel.setVisibility(View.GONE);
        } else {
            holder.m_tvUserType.setText(DemoApplication.getInstance().getString(R.string.fenxiang_zhe));
            holder.m_tvCancel.setVisibility(View.VISIBLE);
        }
        // The listener is reset on every bind so a recycled view does not act on the previous row,
        // and the identity id is read from list by the captured position when the click happens.
        holder.m_tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String identityId = list.get(position).getIdentityId();
                ((ShareManagerInfoActivity) con).cancelShare(identityId);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView m_tvDeviceName;
        private TextView m_tvDeviceType;
        private TextView m_tvCancel;
        private TextView m_tvUserType;
    }
}
