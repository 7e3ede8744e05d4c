/*
 * Asks whether to update device data and reports the answer as a string code through
 * PeriodListener. onCreate inflates the layout and wires the confirm and no buttons, and outside
 * taps do not close it.
 */
package bluetooth.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

/**
 * 是否更新
 */
public class UpdateDevicedataDailog extends Dialog implements
        View.OnClickListener {

    private String period = "";
    private String defaultName = "";
    private String strConfirm = "";
    private Context context;
    private Button confirmBtn, cancel_btn;
    private TextView tvContent;

    public UpdateDevicedataDailog(Context context) {
        super(context);
        this.context = context;
    }

    private PeriodListener listener;

    /**
     * Use this constructor when a response is needed; the one-argument constructor sets no
     * listener.
     */
    public UpdateDevicedataDailog(Context context, PeriodListener listener) {
        super(context);
        this.context = context;

        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatedevicedatadailog);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancel_btn = (Button) findViewById(R.id.no);
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        confirmBtn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);//点击外面一直显示

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Confirm reports "2" and the no button reports "1"; both dismiss first and then
                // call the listener, and closing any other way reports nothing.
                dismiss();
                listener.refreshListener("2");
                break;
            case R.id.no:
                dismiss();
                listener.refreshListener("1");
                break;
            default:
                break;
        }
    }

    public interface PeriodListener {
        void refreshListener(String string);
    }

}
