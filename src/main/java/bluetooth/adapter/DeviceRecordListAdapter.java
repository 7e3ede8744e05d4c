/*
 * Shows recorded Bluetooth devices as list rows, each with its long name, a state icon and a
 * spinner, styled from the result's state code. getView recycles rows through a cached ViewHolder,
 * then sets visibility and opacity for states 0 to 3; any other code leaves the row as it was last
 * drawn. Row taps and state icon taps both go to the single OnItemClick listener set through
 * setOnItemClick, which must be registered before any tap. The list passed in is kept by
 * reference, not copied.
 */
package bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.demo.R;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.Comparator;
import java.util.List;

public class DeviceRecordListAdapter extends BaseAdapter implements Comparator<SearchResult> {

    private List<SearchResult> mDataList;
    private Context mContext;



    public DeviceRecordListAdapter(Context context, List<SearchResult> data) {
        mContext = context;
        mDataList = data;

    }
     /**
      * Shared by both click handlers, so one registration serves row taps and state icon taps.
      */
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
    public int compare(SearchResult lhs, SearchResult rhs) {
        return mDataList.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // With no row to recycle, one is inflated and its views are cached in a ViewHolder kept as
        // the tag; recycled rows read that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_rdcord_list_item, null, false);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mac = (TextView) convertView.findViewById(R.id.mac);
            holder.imgState = (ImageView) convertView.findViewById(R.id.imgState);
            holder.imgAwait = (ImageView) convertView.findViewById(R.id.imgAwait);
            holder.imgBLE = (ImageView) convertView.findViewById(R.id.imgBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(mDataList.get(position).getNameLong());

        //圆形动画
        final RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);//动画次数
        animation.setFillAfter(true);
        animation.setStartOffset(10);//执行前的等待时间
        // States 0 and 1 share one branch: the state icon hides and the spinner turns, and no
        // opacity is set here.
        switch (mDataList.get(position).getState()) {
            case 0:
            case 1:
            {
                //显示连接中
                holder.imgState.setVisibility(View.GONE);
                holder.imgAwait.setVisibility(View.VISIBLE);
                holder.imgAwait.startAnimation(animation);

            }
            break;
            // State 2 restores full opacity and shows the state icon, stopping any spin left over
            // on a recycled row.
            case 2:
            {
                //蓝牙图标为正常颜色
                holder.imgBLE.setAlpha(255);
                //设置item字体为黑色
                holder.name.setAlpha(1.0f);
                holder.imgState.setVisibility(View.VISIBLE);
                holder.imgAwait.setVisibility(View.GONE);
                holder.imgAwait.clearAnimation();
            }
            break;

            // State 3 is the dimmed form of state 2: icon alpha 125 out of 255 and text alpha 0.5.
            case 3: //灰色
            {
                //蓝牙图标为灰色
                holder.imgBLE.setAlpha(125);
                //设置item字体为灰色
                holder.name.setAlpha(0.5f);

                holder.imgState.setVisibility(View.VISIBLE);
                holder.imgAwait.setVisibility(View.GONE);
                holder.imgAwait.clearAnimation();
            }
            break;
        }

        // Row taps report the tapped view and its position; the listener is reassigned on each
        // bind, so the position matches the current data.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.setOnItemClick(v,position);
            }
        });
        //监听状态
        holder.imgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address and state are read when tapped, so the listener gets the latest values
                // in the list.
                onItemClick.setOnItemStateClick(mDataList.get(position).getAddress(), mDataList.get(position).getState(), position);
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
         * @param v 点击的item
         * @param p item位置
         */
        public void setOnItemClick(View v, int p);
        /**
         * 回调函数
         *
         * @param mac   MAC
         * @param state 点击后的状态
         * @param p     点击的item位置
         */
        public void setOnItemStateClick(String mac, int state, int p);
    }

    //点击状态监听
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Caches the row's child views, found once per inflated row.
     */
    private static class ViewHolder {
        TextView name;
        TextView mac;
        ImageView imgState;
        ImageView imgAwait;
        ImageView imgBLE;

    }

}
