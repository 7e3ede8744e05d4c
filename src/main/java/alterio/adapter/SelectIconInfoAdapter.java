/*
 * Shows selectable icons, with each image resolved at draw time from the drawable name stored in
 * IconInfo and a marker shown on selected entries. The adapter copies the caller's entries into
 * its own list, so later changes to the caller's list appear only through updateResource, and both
 * updateResource and clear ask the view to redraw. Rows reuse a ViewHolder kept in the view tag.
 */
package alterio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aliyun.iot.demo.R;

import java.util.ArrayList;

import alterio.data.IconInfo;

public class SelectIconInfoAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<IconInfo> mLeDevices = new ArrayList<IconInfo>();
    private LayoutInflater mInflator;
    /**
     * This is the package searched when a drawable is looked up by name, set from the activity in
     * the constructor.
     */
    private String strPackageName = "";

    class ViewHolder {
        ImageView imgIcon, imgSelect;
    }

    public SelectIconInfoAdapter(Activity con, ArrayList<IconInfo> list) {
        mContext = con;
        strPackageName = con.getPackageName();
        mLeDevices.clear();
        mLeDevices.addAll(list);
        mInflator = mContext.getLayoutInflater();
    }

    /**
     * Replaces the current entries with those of list and redraws, so selection changes must be
     * passed in a new list.
     */
    public void updateResource(ArrayList<IconInfo> list) {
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

        SelectIconInfoAdapter.ViewHolder viewHolder;
        if (null == view) {
            view = mInflator.inflate(R.layout.item_icon_info, null);
            viewHolder = new SelectIconInfoAdapter.ViewHolder();
            viewHolder.imgIcon = (ImageView) view.findViewById(com.inuker.zenithlithium.R.id.imgIcon);
            viewHolder.imgSelect = (ImageView) view.findViewById(R.id.imgSelect);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String strImageName = mLeDevices.get(i).getStrImageName();
        // getIdentifier returns 0 when the package has no drawable with that name, for example an
        // unknown name, and the fallback image below is then used.
        int id = mContext.getResources().getIdentifier(strImageName, "drawable", strPackageName);

        if (id != 0) {
            viewHolder.imgIcon.setImageResource(id);
        } else {
            viewHolder.imgIcon.setImageResource(R.drawable.img_zixi);
        }

        if (mLeDevices.get(i).isSelect()) {
            viewHolder.imgSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows do not shift between
            // the selected and unselected states.
            viewHolder.imgSelect.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
