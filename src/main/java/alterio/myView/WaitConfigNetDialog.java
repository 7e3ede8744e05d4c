/*
 * Shows a message and a progress bar while waiting for a network configuration, with the bar's
 * maximum set from iMaxTime (180 unless the three-argument constructor sets it) in onCreate.
 * showAndMsg shows the dialog if needed and updates text and progress, while updateProgress only
 * moves the bar. The views exist only after onCreate, so a message set earlier is kept in strMsg
 * and applied there.
 */
package alterio.myView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

public class WaitConfigNetDialog extends Dialog {

    private TextView mTextView;
    private ProgressBar pb_progress;
    private String strMsg = "";

    private int iMaxTime = 180;

    public WaitConfigNetDialog(Context context) {
        super(context);
    }

    public WaitConfigNetDialog(Context context, int theme,int iMaxTime_) {
        super(context, theme);
        iMaxTime = iMaxTime_;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_wait_confignet);
        setCanceledOnTouchOutside(false);

        mTextView = (TextView) findViewById(R.id.dialog_title);

        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        pb_progress.setMax(iMaxTime);

        // Applies a message that showAndMsg stored before the views existed.
        if (strMsg != "") {
            mTextView.setText(strMsg);
        }

    }


    /**
     * The first show() runs onCreate, which finds the views checked below; ProgressBar clamps
     * progress values above iMaxTime to the maximum.
     */
    public void showAndMsg(String msg, final int iCurrTime) {
        strMsg = msg;
        if (!WaitConfigNetDialog.this.isShowing()) {
            WaitConfigNetDialog.this.show();
        }
        if (mTextView != null) {
            mTextView.setText(strMsg);
            pb_progress.setProgress(iCurrTime);

        }
    }


    public void updateProgress(int iCurrTime){
        // Before the dialog has first been shown, the bar does not exist yet and this call does
        // nothing.
        if (pb_progress!=null){
            pb_progress.setProgress(iCurrTime);
        }
    }
}
