/*
 * Binds HistoryInfo records to RecyclerView rows that show an ID text, a timestamp and a 1-based
 * row number. onCreateViewHolder inflates history_item into a SlideViewHolder that looks up its
 * views once, and onBindViewHolder fills them for each position from the list passed to the
 * constructor. That list is kept by reference, not copied. Row taps are forwarded to the
 * OnItemClick set through setOnItemClick, which must be set before any tap.
 */
package bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.demo.R;
import com.smart.datalibrary.data.HistoryInfo;
import com.smart.datalibrary.data.http.HttpHelper;

import java.util.ArrayList;

import util.Utils;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.SlideViewHolder> {
    private Context mContext;
    private ArrayList<HistoryInfo> mList;
    private OnItemClick onItemClick;

    public HistoryAdapter(Context mContext, ArrayList<HistoryInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // and leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        return new SlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlideViewHolder holder, final int position) {
        holder.tvID.setText(Utils.getHistoryID(mList.get(position).getHistoryID(), mContext));
        // Builds a zero-padded copy only to validate the date; for example month "3" becomes "03".
        // A part that is not numeric leaves no date.
        String strtime;
        try {
            // Years is appended without parsing, so only month through seconds can raise
            // NumberFormatException.
            strtime = mList.get(position).getYears() + "-"
                    + String.format("%02d", Integer.parseInt(mList.get(position).getMonth()))
                    + "-" + String.format("%02d", Integer.parseInt(mList.get(position).getDay())) + " "
                    + String.format("%02d", Integer.parseInt(mList.get(position).getHours())) + ":"
                    + String.format("%02d", Integer.parseInt(mList.get(position).getMinutes())) + ":"
                    + String.format("%02d", Integer.parseInt(mList.get(position).getSeconds()));
        } catch (NumberFormatException e) {
            strtime = null;
        }
        // The text shown uses the raw, unpadded parts with two spaces between date and time, so an
        // hour of 8 shows as 8, not 08; any record that fails parsing or the date check shows the
        // fixed fallback text instead.
        if (strtime != null && HttpHelper.isLegalDate(strtime.length(), strtime, "yyyy-MM-dd HH:mm:ss")) {
            holder.tvTime.setText(mList.get(position).getYears() + "-"
                    + mList.get(position).getMonth()
                    + "-" + mList.get(position).getDay() + "  "
                    + mList.get(position).getHours() + ":"
                    + mList.get(position).getMinutes() + ":"
                    + mList.get(position).getSeconds());
        } else {
            holder.tvTime.setText("2000-1-1 00:00:00");
        }
        // The row number is the position plus 1, not a value from the record.
        holder.tvNumber.setText((position + 1) + "");

        // A new listener is set on each bind so it carries the position this holder is bound to
        // now.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.setOnItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 回调函数定义
     */
    public interface OnItemClick {

        /**
         * 回调函数
         *
         * @param v 点击的item
         * @param p item位置
         */
        public void setOnItemClick(View v, int p);
    }

    //点击监听
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Holds the row views, found once per inflated row; its constructor is private, so only this
     * adapter creates holders.
     */
    public class SlideViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private TextView tvID;
        private TextView tvTime;
        private TextView tvNumber;

        private SlideViewHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
            tvID = (TextView) view.findViewById(R.id.tvID);
            tvTime = (TextView) view.findViewById(com.inuker.zenithlithium.R.id.tvTime);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);

        }

    }

}
