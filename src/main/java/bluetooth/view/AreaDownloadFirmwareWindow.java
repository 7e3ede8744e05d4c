/*
 * Shows a dialog offering a firmware download, with the version and size from the constructor as
 * two numbered lines; the back key cannot close it. onCreate fills the text views from the stored
 * values and wires both buttons. Each press dismisses first, then calls refreshListener for
 * confirm or cancelListener for cancel on the optional PeriodListener.
 */
package bluetooth.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

public class AreaDownloadFirmwareWindow extends Dialog implements
        android.view.View.OnClickListener{
    private PeriodListener periodListener;

    private Button confirmBtn;
    private Button cancelBtn;

    private Context context;
    private String period = "";

    private String versions = "";
    private String size = "";

    private TextView tvVersions;
    private TextView tvSize;

    /**
     * Neither callback takes an argument, so a listener learns only which button was pressed.
     */
    public interface PeriodListener {
        // 刷新数据
        void refreshListener();
        void cancelListener();
    }
    public AreaDownloadFirmwareWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Creates the dialog with the given theme style.
     *
     * @param context
     * @param theme
     * @param periodListener
     */
    public AreaDownloadFirmwareWindow(Context context, int theme, String versions, String size, PeriodListener periodListener) {
        super(context, theme);
        this.context = context;
        this.periodListener = periodListener;
        this.versions = versions;
        this.size = size;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_download_firmware_bms);
        // This id comes from the com.inuker.zenithlithium R class, while the other ids here use
        // com.aliyun.iot.demo.R.
        tvVersions = findViewById(com.inuker.zenithlithium.R.id.tvVersions);
        // The text is built as "1.", the version label string, a full-width colon and versions.
        // For example, versions "2.0" gives "1.<label>：2.0"; the size line follows the same
        // pattern with "2.".
        tvVersions.setText("1."+context.getString(R.string.banben)+"："+versions);
        tvSize = findViewById(R.id.tvSize);
        tvSize.setText("2."+context.getString(R.string.daxiao)+"："+size);
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        // With cancel disabled, the back key cannot close the dialog, so the user leaves through
        // one of the two buttons.
        setCancelable(false);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                dismiss();
                if(periodListener != null)
                    periodListener.refreshListener();
                break;
            case R.id.cancel_btn:
                dismiss();
                if(periodListener != null)
                    periodListener.cancelListener();
                break;
            default:
                break;
        }
    }

}
