package alterio.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 备注说明：文件对象
 */
public class MyFile {
    /**
     * Plain holder for one file row's views.
     */
    public TextView mFileNameTV;//文件名称

    public ImageView mFileImageView;//文件读文件 文件夹头像

    public ImageView mRight;//向右的箭头
}
