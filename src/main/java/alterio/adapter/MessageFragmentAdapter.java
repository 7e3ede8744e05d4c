/*
 * Renders cached push messages in a ListView, each row showing a fixed icon, a title, body text
 * and a timestamp split into day and time parts. The list and the MessageFragment come from the
 * caller, and the fragment's context is used for inflation, so the fragment must be attached while
 * rows are built. Row views are cached in a ViewHolder stored as the view tag and reused when the
 * ListView hands back a recycled view.
 */
package alterio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

import java.util.ArrayList;
import java.util.List;

import alterio.MessageFragment;
import alterio.dao.PushMessageCache;

public class MessageFragmentAdapter extends BaseAdapter {
    /**
     * Refers to the holder of the row being built, and each getView call overwrites it before use.
     */
    ViewHolder holder;
    private MessageFragment mContext;
    private List<PushMessageCache> Datas = new ArrayList();

    public MessageFragmentAdapter(List<PushMessageCache> list, MessageFragment con) {
        this.Datas = list;
        mContext = con;
    }

    @Override
    public int getCount() {
        return Datas.size();
    }

    @Override
    public Object getItem(int position) {
        return Datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false keeps the row root's layout params without
            // adding the row to the list itself.
            convertView = LayoutInflater.from(mContext.getContext()).inflate(R.layout.item_message_info, parent, false);
            holder.m_tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.m_tvContent = convertView.findViewById(R.id.tvContent);
            holder.m_tvDay = convertView.findViewById(R.id.tvDay);
            // tvTime and imgIcon are looked up through another package's R class, so those ids
            // must exist in item_message_info.
            holder.m_tvTime = convertView.findViewById(com.inuker.zenithlithium.R.id.tvTime);
            holder.m_imgIcon = convertView.findViewById(com.inuker.zenithlithium.R.id.imgIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushMessageCache pushMessageCache = Datas.get(position);
        String strTitle = pushMessageCache.getStrMsgTitle();
        // strTime receives the message content and strContent receives the message time: strTime
        // is shown as the body text and strContent is split below as the timestamp.
        String strTime = pushMessageCache.getStrMsgContent();
        String strContent = pushMessageCache.getStrMsgTime();
        int iType = pushMessageCache.getiType();
        holder.m_imgIcon.setImageResource(R.drawable.img_device_malfunction);
        // A time value such as "A B" gives day A and time B, and parts after a second space are
        // dropped; a value with no space blanks both fields.
        String[] strarrays = strContent.split(" ");
        holder.m_tvTitle.setText(strTitle);
        holder.m_tvContent.setText(strTime);
        if (strarrays.length > 1) {
            holder.m_tvDay.setText(strarrays[0]);
            holder.m_tvTime.setText(strarrays[1]);
        } else {
            holder.m_tvDay.setText("");
            holder.m_tvTime.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView m_imgIcon;
        private TextView m_tvTitle;
        private TextView m_tvContent;
        private TextView m_tvDay;
        private TextView m_tvTime;
    }
}
