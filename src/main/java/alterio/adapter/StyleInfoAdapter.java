/*
 * Shows selectable style entries, each row with a name, a background tinted from a color resource
 * and a selected or unselected check image. The adapter keeps its own copy of the entries, which
 * updateResource refreshes and clear empties, and both ask the view to redraw. Row views are
 * cached in a ViewHolder stored in the view tag on first inflation and reused for recycled rows.
 */
package alterio.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

import java.util.ArrayList;

import alterio.data.StyleInfo;


public class StyleInfoAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<StyleInfo> mLeDevices = new ArrayList<StyleInfo>();
    private LayoutInflater mInflator;

    class ViewHolder {
        TextView tvName;
        ImageView imgSelect;
        RelativeLayout rlBg;
    }

    public StyleInfoAdapter(Activity con, ArrayList<StyleInfo> list) {
        mContext = con;
        mLeDevices.clear();
        mLeDevices.addAll(list);
        mInflator = mContext.getLayoutInflater();
    }

    public void updateResource(ArrayList<StyleInfo> list) {
        mLeDevices.clear();
        mLeDevices.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mLeDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mLeDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (null == view) {
            // With a null root, the layout_* attributes on the row root are ignored and the list
            // applies default layout params.
            view = mInflator.inflate(R.layout.item_style_info, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.imgSelect = (ImageView) view.findViewById(R.id.imgSelect);
            viewHolder.rlBg = (RelativeLayout) view.findViewById(R.id.rlBg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String strName = mLeDevices.get(i).getStrName();
        viewHolder.tvName.setText(strName);
        // getIColor must return a color resource id rather than a color value, because getColor
        // throws Resources.NotFoundException for an unknown id; setBackgroundTintList needs API
        // level 21.
        viewHolder.rlBg.setBackgroundTintList(ColorStateList.valueOf(mContext.getResources().getColor(mLeDevices.get(i).getIColor())));

        // Both branches set an image explicitly, so a recycled row never keeps the previous
        // entry's check state.
        if (mLeDevices.get(i).isSelect()) {
            viewHolder.imgSelect.setImageResource(R.drawable.img_style_select_true);
        } else {
            viewHolder.imgSelect.setImageResource(R.drawable.img_style_select_false);
        }

        return view;
    }
}
