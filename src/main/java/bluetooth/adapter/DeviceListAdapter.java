/*
 * Binds a list of Bluetooth search results to list rows, one row per SearchResult, showing its
 * long name and an icon chosen by the result's state code. getView inflates a row or recycles one
 * through a cached ViewHolder, then sets the state icon, the spinner and the opacity from state
 * codes 0 to 4. Row taps go to the hosting MainBLEListActivity, while taps on the state icon go to
 * the OnItemClick listener registered through setOnItemClick. The caller's list is kept by
 * reference, not copied, so edits to it appear once the adapter is notified.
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

import bluetooth.NEWBLE.MainBLEListActivity;

import com.aliyun.iot.demo.R;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.Comparator;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter implements Comparator<SearchResult> {

    /**
     * The caller's list, held by reference; getCount, getItem and getView all read it, so every
     * position is an index into it.
     */
    private List<SearchResult> mDataList;
    private Context mContext;

    public DeviceListAdapter(Context context, List<SearchResult> data) {
        mContext = context;
        mDataList = data;

    }
     /**
      * Receives state icon taps; it must be set before any state icon is tapped, because the click
      * handler calls it without a null check.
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
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    /**
     * Orders results by descending rssi. For example, lhs -40 and rhs -70 gives -70 - (-40) = -30,
     * so the stronger -40 sorts first.
     */
    @Override
    public int compare(SearchResult lhs, SearchResult rhs) {
        return rhs.rssi - lhs.rssi;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a ViewHolder stored as the tag; recycled rows reuse that holder
        // instead of looking the views up again.
        if (convertView == null) {
            // Inflating with a null parent and attachToRoot false returns the row unattached, so
            // the list itself adds it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, null, false);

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

        SearchResult device = (SearchResult) getItem(position);
        holder.name.setText(device.getNameLong());
        //圆形动画
        final RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);//动画次数
        animation.setFillAfter(true);
        animation.setStartOffset(10);//执行前的等待时间
        // The state code picks the row's look; a code outside 0 to 4 matches no case, so the row
        // keeps whatever it showed at its last binding.
        switch (mDataList.get(position).getState()) {//获取设备状态
            case 0:
            {
                holder.imgState.setVisibility(View.VISIBLE);
                holder.imgAwait.setVisibility(View.GONE);
                // Clearing is needed because a recycled row may still be spinning from an earlier
                // state 1 or 4 binding.
                holder.imgAwait.clearAnimation();
                //显示添加按钮
                holder.imgState.setImageResource(R.drawable.add);
                //设置item字体为黑色
                holder.name.setAlpha(1.0f);
                //蓝牙图标为正常颜色
                holder.imgBLE.setAlpha(255);
            }
            break;

            case 1:
            {
                //显示连接中
                holder.imgState.setVisibility(View.GONE);
                holder.imgAwait.setVisibility(View.VISIBLE);
                // State 1 hides the state icon behind the spinner, so no state icon tap can happen
                // while it connects.
                holder.imgAwait.startAnimation(animation);
                //设置item字体为黑色
                holder.name.setAlpha(1.0f);
                //蓝牙图标为正常颜色
                holder.imgBLE.setAlpha(255);
            }
            break;

            case 2:
                // State 2 restores full opacity only for recorded devices; the unbind icon is
                // shown either way.
                if(mDataList.get(position).isRecord()) {
                    holder.name.setAlpha(1.0f);
                    //蓝牙图标为正常颜色
                    holder.imgBLE.setAlpha(255);
                }
                //显示解绑
                holder.imgState.setVisibility(View.VISIBLE);
                holder.imgAwait.setVisibility(View.GONE);
                holder.imgAwait.clearAnimation();
                holder.imgState.setImageResource(R.drawable.unbinddevice);
                break;

            // For recorded devices, state 3 shows the unbind icon on a dimmed row; otherwise it
            // shows the add icon. ImageView alpha runs from 0 to 255, so 125 is about half,
            // matching the text alpha of 0.5.
            case 3:

                //显示解绑
                if (mDataList.get(position).isRecord()) {
                    holder.imgState.setImageResource(R.drawable.unbinddevice);
                    //设置item字体为灰色
                    holder.name.setAlpha(0.5f);
                    //蓝牙图标为灰色
                    holder.imgBLE.setAlpha(125);
                } else {
                    //显示添加按钮
                    holder.imgState.setImageResource(R.drawable.add);
                }
                holder.imgState.setVisibility(View.VISIBLE);

                holder.imgAwait.setVisibility(View.GONE);
                holder.imgAwait.clearAnimation();
                break;

            // State 4 spins like state 1 but dims the name and the Bluetooth icon.
            case 4:
            {
                //显示连接中
                holder.imgState.setVisibility(View.GONE);
                holder.imgAwait.setVisibility(View.VISIBLE);
                holder.imgAwait.startAnimation(animation);
                //设置item字体为灰色
                holder.name.setAlpha(0.5f);
                //蓝牙图标为灰色
                holder.imgBLE.setAlpha(125);

            }
            break;
        }

        // Listeners are replaced on every bind so they use this row's current position, not one
        // from an earlier binding of a recycled row. The cast requires the context to be a
        // MainBLEListActivity; any other context throws ClassCastException on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainBLEListActivity) mContext).onItemSelectClick(mDataList.get(position));
            }
        });
        //监听状态
        holder.imgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address and state are read at tap time, so a state that changed since the last
                // bind is the one reported.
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
         * @param mac   MAC
         * @param state 获取设备状态
         * @param p     item位置
         */
        public void setOnItemStateClick(String mac, int state, int p);
    }

    //点击状态监听
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Holds the row's child views, looked up once per inflated row and reused on every later bind
     * of that row.
     */
    private static class ViewHolder {
        TextView name;
        TextView mac;
        ImageView imgState;
        ImageView imgAwait;
        ImageView imgBLE;

    }

}
