/*
 * Shows a dialog offering a Wi-Fi firmware update, with the version and size from the constructor
 * as two numbered lines; the back key cannot close it. onCreate inflates window_wifi_firmware_bms,
 * fills both lines and wires the buttons. Each press dismisses the dialog first and then calls
 * refreshListener for confirm or cancelListener for cancel, if a listener was given.
 */
package bluetooth.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

public class AreaWIFIFirmwareWindow extends Dialog implements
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
     * The callbacks take no arguments; the confirm button maps to refreshListener and the cancel
     * button to cancelListener.
     */
    public interface PeriodListener {
        // 刷新数据
        void refreshListener();
        void cancelListener();
    }
    public AreaWIFIFirmwareWindow(Context context) {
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
    public AreaWIFIFirmwareWindow(Context context, int theme, String versions, String size, PeriodListener periodListener) {
        super(context, theme);
        this.context = context;
        this.periodListener = periodListener;
        this.versions = versions;
        this.size = size;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_wifi_firmware_bms);
        // The version view id comes from the com.inuker.zenithlithium R class, while the remaining
        // ids use com.aliyun.iot.demo.R.
        tvVersions = findViewById(com.inuker.zenithlithium.R.id.tvVersions);
        // The line reads "1.", the version label, a full-width colon and versions; for example,
        // "3.1" gives "1.<label>：3.1".
        tvVersions.setText("1."+context.getString(R.string.banben)+"："+versions);
        tvSize = findViewById(R.id.tvSize);
        tvSize.setText("2."+context.getString(R.string.daxiao)+"："+size);
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        // Back presses are ignored, so the dialog closes through either button or a direct dismiss
        // call.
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
                // Under the one-argument constructor periodListener is null, so either button only
                // closes the dialog.
                if(periodListener != null)
                    periodListener.cancelListener();
                break;
            default:
                break;
        }
    }

}
