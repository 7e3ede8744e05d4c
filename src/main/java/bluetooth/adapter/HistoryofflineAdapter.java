/*
 * Binds offline history records to the same history_item row layout used by HistoryAdapter,
 * showing the state of charge, the update time and the record id. onBindViewHolder converts the
 * record's soc to a Float through its string form, formats it with MiscUtil.getSOCData and appends
 * a percent sign. Taps go to a listener of type HistoryAdapter.OnItemClick, so one listener type
 * serves both history adapters.
 */
package bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluetooth.circleprogress.utils.MiscUtil;

import com.aliyun.iot.demo.R;

import java.util.ArrayList;

import alterio.data.HistorylistofflineBean;

/**  离线历史适配器
 *
 */
public class HistoryofflineAdapter extends RecyclerView.Adapter<HistoryofflineAdapter.SlideViewHolder> {
    private Context mContext;
    private ArrayList<HistorylistofflineBean.DataBean.Databean> mList;
    /**
     * Typed as HistoryAdapter's listener, and setOnItemClick takes that same type.
     */
    private HistoryAdapter.OnItemClick onItemClick;

    public HistoryofflineAdapter(Context mContext, ArrayList<HistorylistofflineBean.DataBean.Databean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        return new SlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlideViewHolder holder, final int position) {
        // Going through a string turns any numeric soc value into a Float; a value whose text is
        // not a number throws NumberFormatException.
        Float soc=Float.valueOf(mList.get(position).getContent().getSoc()+"");
        holder.tvID.setText("soc:" + MiscUtil.getSOCData(soc) + "%");

        holder.tvTime.setText( mList.get(position).getUpdateTime() );
        // Shows the record's id rather than the row position, unlike HistoryAdapter.
        holder.tvNumber.setText((mList.get(position).getId()) + "");

        // The listener must be set before a tap, since it is called without a check.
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
    public void setOnItemClick(HistoryAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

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
