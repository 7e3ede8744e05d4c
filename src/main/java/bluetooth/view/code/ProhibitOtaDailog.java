/*
 * Shows a modal dialog from the prohibitotadailog layout with two buttons, and pressing either one
 * dismisses it. The four-argument constructor applies a theme resource and stores a listener and a
 * title. onCreate inflates the layout and registers this dialog as the click handler for both
 * buttons. With back-key and outside-touch cancelling turned off, the buttons are the only way to
 * close it.
 */
package bluetooth.view.code;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bluetooth.view.AreaSecurityCodeWindow;

import com.aliyun.iot.demo.R;

public class ProhibitOtaDailog extends Dialog implements View.OnClickListener {
    /**
     * Typed to the listener interface nested in AreaSecurityCodeWindow, not the PeriodListener
     * declared in this class, so callers pass that window's callback type.
     */
    private AreaSecurityCodeWindow.PeriodListener listener;
    private boolean isToast = false;
    private String title = "";

    private Button confirmBtn, cancelBtn;
    private Context context;
    private TextView tvTitle;
    private EditText etRandomNumber;

    public ProhibitOtaDailog(Context context) {
        super(context);
        this.context = context;
    }

    public ProhibitOtaDailog(Context context, int themeResId, AreaSecurityCodeWindow.PeriodListener listener, String title) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.title = title;
    }


    public interface PeriodListener {
        void refreshListener(String time);

        void cancelListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prohibitotadailog);
        confirmBtn = (Button) findViewById(R.id.no);
        cancelBtn = (Button) findViewById(R.id.confirm_btn);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setCancelable(false);// 不可以用“返回键”取消
        setCanceledOnTouchOutside(false);// 不能取消
    }


    @Override
    public void onClick(View v) {
        // Each case ends in dismiss alone, so neither button reports anything to the stored
        // listener.
        switch (v.getId()) {
            case R.id.confirm_btn:
                dismiss();
                break;
            case R.id.no:
                dismiss();
                break;
        }
    }
}
