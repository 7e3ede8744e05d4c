/*
 * Shows a list of voltage strings as numbered grid cells, colouring the highest value red and the
 * lowest light blue. The data lives in a private copy: the constructor and setDataList both clear
 * it and add the given values, but only setDataList then runs updateColorByMaxMin. Highlights
 * therefore stay off after construction until one of those two is called. updateColorByMaxMin
 * stores the positions of the max and the min, and getView compares each cell's position with them
 * to pick a colour.
 */
package bluetooth.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliyun.iot.demo.R;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 电池电压值适配器
 */
public class DianChiNumberAdapter extends BaseAdapter implements Comparator<SearchResult> {

    private Context mContext;
    /**
     * The adapter's own list, filled by copying, so later edits to the caller's list do not reach
     * it; getmDataList returns this internal list itself.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    public DianChiNumberAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        mDataList.clear();
        mDataList.addAll(data);

    }

    public void setDataList(ArrayList<String> data) {
        mDataList.clear();
        mDataList.addAll(data);
        updateColorByMaxMin();
    }
    public ArrayList<String> getmDataList(){
        return mDataList;
    }
    private String strMaxData = "";//最大电压值
    private String strMinData = "";//最小电压值
    /**
     * -1 matches no position, so a location of -1 means that value gets no highlight.
     */
    private int iMaxLocation = -1;//最大电压值在电压集合里的位置
    private int iMinLocation = -1;//最小电压值在电压集合里的位置
    /**
     * Clears the highlight when the list is empty. Max and min compare the strings
     * lexically, not numerically, so "10.5" sorts below "9.1" and values must share one format to
     * rank correctly.
     */
    public void updateColorByMaxMin() {
        List<String> list = new ArrayList<>();
        list.addAll(mDataList);
        if (list.isEmpty()) {
            strMaxData = "";
            strMinData = "";
            iMaxLocation = -1;
            iMinLocation = -1;
            notifyDataSetChanged();
            return;
        }
        strMaxData = Collections.max(list);
        strMinData = Collections.min(list);

        // When every value is equal, max equals min and both locations are cleared, so no cell is
        // coloured.
        if (strMinData.equalsIgnoreCase(strMaxData)) {
            iMinLocation = -1;
            iMaxLocation = -1;
        } else {
            // indexOf takes the first match, so with duplicates only the first copy is coloured;
            // for example, with values 3.2, 3.4 and 3.1 the max is at 1 and the min at 2.
            iMaxLocation = list.indexOf(strMaxData);
            iMinLocation = list.indexOf(strMinData);
        }
        Log.e("DianChiNumberAdapter","updateColorByMaxMin,"+"最大电压："+strMaxData+",位置："+iMaxLocation+",最低电压："+strMinData+",位置："+iMinLocation);
        // Redraws the cells so the new locations take effect.
        notifyDataSetChanged();
    }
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
        return position;
    }

    /**
     * Orders SearchResult values by descending rssi; it does not compare the voltage strings this
     * adapter holds.
     */
    @Override
    public int compare(SearchResult lhs, SearchResult rhs) {
        return rhs.rssi - lhs.rssi;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dianchi, null, false);

            // Fixes each newly inflated cell at 120 by 120 pixels; recycled cells keep this size.
            convertView.setLayoutParams(new AbsListView.LayoutParams(120, 120));

            holder = new ViewHolder();
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cells are numbered from 1, so position 0 shows 1.
        holder.tvNumber.setText((position + 1) + "");

        String tempV = mDataList.get(position);
        holder.tvValue.setText(tempV);

        // The max check comes first, and every other cell is reset to black, because a recycled
        // cell may still carry a highlight colour.
        if (position == iMaxLocation) {
            holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.color_red));
        } else if (position == iMinLocation) {
            holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.color_blue_light));
        } else {
            holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.color_black));
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tvNumber;
        TextView tvValue;
    }

}
