/*
 * Shows a non-cancelable dialog that displays a version text and asks the user to confirm or
 * cancel a firmware download. The caller passes the text and a PeriodListener to the four-argument
 * constructor. onCreate binds the text and buttons, and onClick closes the dialog and reports the
 * choice through the listener.
 */
package alterio.myView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

public class AreaDownloadFirmwareWindow extends Dialog implements android.view.View.OnClickListener{
    private Context context;
    private TextView tvVersions;
    private Button confirmBtn, cancelBtn;

    private String period = "", versions= "";

    /**
     * Button callbacks: refreshListener is called for confirm and cancelListener for cancel.
     */
    public interface PeriodListener {
        void refreshListener();
        void cancelListener();
    }

    private PeriodListener periodListener;

    /**
     * Leaves the listener null and the version text empty, so both buttons only close the dialog.
     */
    public AreaDownloadFirmwareWindow(Context context) {
        super(context);
        this.context = context;
    }

    public AreaDownloadFirmwareWindow(Context context, int theme, String sVersions, PeriodListener periodListener) {
        super(context, theme);
        this.context = context;
        this.periodListener = periodListener;
        this.versions = sVersions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_download_firmware);

        tvVersions =  (TextView) findViewById(com.inuker.zenithlithium.R.id.tvVersions);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        // With the back key disabled, the two buttons are the only way to close the dialog.
        setCancelable(false);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        tvVersions.setText(versions);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismiss();
                if (periodListener != null) {
                    periodListener.cancelListener();
                }
                break;
            case R.id.confirm_btn:
                // The dialog is dismissed before the callback runs, so the listener always runs
                // after this window has started closing.
                dismiss();
                if (periodListener != null) {
                    periodListener.refreshListener();
                }
                break;
        }
    }
}
