/*
 * Shows a titled dialog with an email field and confirm and cancel buttons, and hands a non-blank
 * entry to the caller's PeriodListener. The constructor stores the title and listener, onCreate
 * inflates the layout and binds the views, and onClick checks the field before dismissing.
 * setConfirmName must be called before the dialog is first shown, because onCreate reads the label
 * only once.
 */
package bluetooth.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iot.demo.R;

/**
 * 发送邮件窗口提示
 */
public class SendEmailWindowHint extends Dialog implements
        View.OnClickListener {

    private String period = "";
    private String defaultName = "";
    private String strConfirm = "";
    private Context context;

    /*
     * 是否显示toast
     */
    private boolean isShowTost;

    private Button confirmBtn;
    private Button cancelBtn;
    private TextView titleTv;
    private String title;
    private EditText etEmail;

    public void setListener(PeriodListener listener) {
        this.listener = listener;
    }

    private PeriodListener listener;

    public SendEmailWindowHint(Context context, int theme, String title, PeriodListener listener) {
        super(context, theme);
        this.context = context;

        this.listener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.window_send_email);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);

        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        titleTv = (TextView) findViewById(R.id.dialog_title);
        titleTv.setText(title);
        etEmail = (EditText) findViewById(R.id.etEmail);
        // When isShowTost is true, the cancel button and view1 are hidden, leaving a single
        // button.
        if (isShowTost) {
            findViewById(R.id.view1).setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }

        confirmBtn.setOnClickListener(this);

        cancelBtn.setOnClickListener(this);

        // An empty label keeps the button text from the layout.
        if (!strConfirm.equals("")) {
            confirmBtn.setText(strConfirm);
        }
    }

    public void setConfirmName(String confirmName) {
        strConfirm = confirmName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Whitespace-only input counts as empty: a toast is shown and the dialog stays
                // open.
                if (etEmail.getText().toString().trim().equals("")) {
                    Toast.makeText(context, context.getString(R.string.youjian_hao_bukong), Toast.LENGTH_LONG).show();
                    return;
                }
                // The listener receives the untrimmed text, so " abc " arrives with its spaces.
                dismiss();
                listener.refreshListener(etEmail.getText().toString());
                break;
            case R.id.cancel_btn:
                // Cancel closes the dialog without calling the listener.
                dismiss();
                break;
            default:
                break;
        }

    }

    public interface PeriodListener {
        void refreshListener(String string);
    }

}
