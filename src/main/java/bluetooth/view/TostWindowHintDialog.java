/*
 * Displays a one-button notice whose message comes from the constructor or updateContent, and
 * notifies a PeriodListener when confirmed. onCreate inflates the layout, shows defaultName and
 * applies any label set by setConfirmName, which must be called before the dialog is first shown.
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
 * 提示框
 */
public class TostWindowHintDialog extends Dialog implements
        View.OnClickListener {

    private String period = "";
    private String defaultName = "";
    private String strConfirm = "";
    private Context context;
    private Button confirmBtn;
    private TextView tvContent;

    public TostWindowHintDialog(Context context) {
        super(context);
        this.context = context;
    }

    private PeriodListener listener;

    public TostWindowHintDialog(Context context, int theme, PeriodListener listener, String name) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        defaultName = name;

    }

    public void updateContent(String name) {
        defaultName = name;
        // tvContent is bound in onCreate, so this works only after the dialog has been created;
        // before that, onCreate shows the name given to the constructor.
        tvContent.setText(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_toast_hint);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        tvContent = (TextView) findViewById(R.id.areaName);

        confirmBtn.setOnClickListener(this);
        tvContent.setText(defaultName);
        if (!strConfirm.equals("")) {
            confirmBtn.setText(strConfirm);
        }
        setCanceledOnTouchOutside(false);//点击外面一直显示

    }

    public void setConfirmName(String confirmName) {
        strConfirm = confirmName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // The dialog is dismissed before the callback, so the listener runs after the
                // notice is gone.
                dismiss();
                // The listener receives period, which stays the empty string because nothing in
                // this class changes it.
                listener.refreshListener(period);
                break;
            case R.id.cancel_btn:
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
