/*
 * Shows a modal dialog built from the prohibitotadailog layout, with a title and two buttons.
 * onCreate inflates the layout, registers this dialog as the click handler for both buttons, and
 * copies the constructor's title into tvTitle. onClick then dismisses the dialog whichever button
 * is pressed. Because back-key and outside-touch cancelling are turned off, the dialog closes only
 * through one of those buttons.
 */
package bluetooth.view.code;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

public class ChaochutixingDailog extends Dialog implements View.OnClickListener {
    private PeriodListener listener;
    private boolean isToast = false;
    /**
     * Stays empty unless the two-argument constructor supplies a title, and onCreate shows
     * whatever value it holds.
     */
    private String title = "";

    private Button confirmBtn, cancelBtn;
    private Context context;
    private TextView tvTitle;
    private EditText etRandomNumber;

    public ChaochutixingDailog(Context context) {
        super(context);
        this.context = context;
    }

    public ChaochutixingDailog(Context context, String title) {
        super(context);
        this.context = context;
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
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        confirmBtn = (Button) findViewById(R.id.no);
        cancelBtn = (Button) findViewById(R.id.confirm_btn);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        tvTitle.setText(title);

        setCancelable(false);// 不可以用“返回键”取消
        setCanceledOnTouchOutside(false);// 不能取消
    }


    @Override
    public void onClick(View v) {
        // Both ids lead to the same dismiss call, so the dialog closes the same way whichever
        // button field is bound to which id.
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
