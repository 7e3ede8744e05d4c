/*
 * Fills a ListView with the entries of a caller-supplied List<File>, showing an icon and a name on
 * each row built from the given layout. On first inflation a MyFile holder caches the row's views
 * and is stored as the view tag, and recycled rows reuse that holder. Regular files get the file
 * icon with imgRight removed from the layout, and every other entry gets the folder icon with
 * imgRight shown.
 */
package alterio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

import java.io.File;
import java.util.List;

import alterio.util.MyFile;

public class FileListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<File> mFileList;
    /**
     * The row layout must contain fileImageView, fileNameTV and imgRight, or the holder fields
     * stay null and binding fails.
     */
    private int mLayoutId;

    public FileListAdapter(Context context, List<File> list, int layoutId) {
        mLayoutInflater = LayoutInflater.from(context);
        mFileList = list;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from File.hashCode, which is based on the path, so the same path keeps the
        // same id at any position.
        return mFileList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyFile file;
        File device = mFileList.get(position);

        if (convertView == null) {
            file = new MyFile();

            convertView = mLayoutInflater.inflate(mLayoutId, null);
            file.mFileImageView = convertView.findViewById(R.id.fileImageView);
            file.mFileNameTV = convertView.findViewById(R.id.fileNameTV);
            file.mRight = convertView.findViewById(R.id.imgRight);

            convertView.setTag(file);
        } else {
            file = (MyFile) convertView.getTag();
        }

        // isFile is false for directories and also for paths that do not exist, so both of these
        // take the folder branch.
        if (device.isFile()) {
            file.mRight.setVisibility(View.GONE);
            file.mFileImageView.setImageResource(R.drawable.img_type_file);
        } else {
            file.mRight.setVisibility(View.VISIBLE);
            file.mFileImageView.setImageResource(R.drawable.img_type_folder);
        }

        file.mFileNameTV.setText(device.getName());

        return convertView;
    }
}
