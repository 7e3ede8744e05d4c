/*
 * Shows a dialog that asks the user to type a security code; the back key and outside touches
 * cannot close it. onCreate sets the title and wires the buttons. Confirm rejects an empty field
 * with a toast; otherwise it passes the text to the listener and leaves the dialog open, so the
 * listener decides when to dismiss. Cancel notifies the listener and then dismisses.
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

import java.util.Random;

public class AreaSecurityCodeWindow extends Dialog implements
        android.view.View.OnClickListener {
    private PeriodListener listener;
    private EditText etRandomNumber;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView tvTitle;
    private boolean isToast = false;
    private String title = "";
    private Context context;


    public AreaSecurityCodeWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Creates the dialog with the given theme style.
     *
     * @param context
     * @param theme
     * @param listener
     */
    public AreaSecurityCodeWindow(Context context, int theme, PeriodListener listener, String title) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.title = title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_security_code);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        etRandomNumber = findViewById(R.id.etRandomNumber);
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        Random r = new Random();
        int randomNum = r.nextInt(9000);
        // Together these two calls block the back key and outside touches, so the cancel button is
        // the only control in the dialog that closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The empty check runs on the untrimmed text, so a field of only spaces passes it
                // and reaches the listener as an empty string after trim.
                if (etRandomNumber.getText().toString().equals("")) {
                    Toast.makeText(context, "安全码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (listener != null)
                        listener.refreshListener(etRandomNumber.getText().toString().trim().toUpperCase());
                }
                break;
            case R.id.cancel_btn:
                // On the cancel path the listener runs before dismiss, the reverse of the order
                // used in the firmware dialogs.
                if (listener != null)
                    listener.cancelListener();
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface PeriodListener {
        // 刷新数据
        void refreshListener(String code);

        void cancelListener();
    }

}
