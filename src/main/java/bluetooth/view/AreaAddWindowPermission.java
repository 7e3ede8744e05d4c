/*
 * Shows a themed confirmation dialog with a title, a content text, confirm and cancel buttons, and
 * an underlined privacy link. The constructors only store the texts and the listener, and onCreate
 * builds the views from them. Either button dismisses the dialog and then reports to the optional
 * PeriodListener. The privacy link opens ServicePolicyInfoActivity and leaves the dialog open. The
 * eight-argument constructor can also hide the cancel button and relabel both buttons.
 */
package bluetooth.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bluetooth.NEWBLE.ServicePolicyInfoActivity;

import com.aliyun.iot.demo.R;

public class AreaAddWindowPermission extends Dialog implements
        android.view.View.OnClickListener {
    private PeriodListener listener;
    private TextView titleTv;
    private TextView tvContent;
    private TextView tv_Privacy;
    private Button confirmBtn;
    private Button cancelBtn;

    private Context context;
    private String period = "";
    private String defaultName = "";
    private String title;
    private String strCancel;
    private String strConfirm;
    /**
     * When true, onCreate hides both the cancel button and view1, so only the confirm button
     * remains.
     */
    private boolean isShowTost;

    /**
     * With this constructor listener is null, so either button press only dismisses; title,
     * strCancel and strConfirm stay null as well.
     */
    public AreaAddWindowPermission(Context context) {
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
    public AreaAddWindowPermission(Context context, int theme, String
            title, PeriodListener listener, String defaultName) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.defaultName = defaultName;
        this.title = title;
    }
    public AreaAddWindowPermission(Context context, int theme, String
            title, PeriodListener listener, String defaultName,boolean isToast,String strCancel,String strConfirm) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.defaultName = defaultName;
        this.title = title;
        this.isShowTost = isToast;
        this.strCancel = strCancel;
        this.strConfirm = strConfirm;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_area_permission);
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        tvContent = findViewById(R.id.areaName);
        titleTv = findViewById(R.id.dialog_title);
        titleTv.setText(title);
        if(isShowTost){
            findViewById(R.id.view1).setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
        // Under the five-argument constructor strCancel and strConfirm are null, so both buttons
        // keep the labels from the layout.
        if (strCancel != null) cancelBtn.setText(strCancel);
        if (strConfirm != null) confirmBtn.setText(strConfirm);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        tvContent.setText(defaultName);

        tv_Privacy = findViewById(R.id.tvPrivacy);
        // Html.fromHtml wraps the privacy string in u tags so it is drawn underlined; its clicks
        // go to the tvPrivacy case in onClick.
        tv_Privacy.setText(Html.fromHtml("<u>" + context.getString(R.string.privacy_btn) + "</u>"));
        tv_Privacy.setOnClickListener(this);
    }

    //供外部修改指示
    public void updateContent(String defaultName) {
        this.defaultName = defaultName;
        tvContent.setText(defaultName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The dialog is dismissed before the callback runs, so by the time the listener
                // reacts, this dialog is already closing.
                dismiss();
                if (listener != null) listener.refreshListener(period);
                break;
            case R.id.cancel_btn:
                dismiss();
                if (listener != null) listener.cancelListener(period);
                break;
            case R.id.tvPrivacy://隐私协议
                // Starts the activity from the context stored at construction and does not
                // dismiss, so the dialog is still there when the user comes back.
                Intent intent = new Intent();
                intent.setClass(context, ServicePolicyInfoActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The confirm button maps to refreshListener and the cancel button to cancelListener; both
     * receive the period field.
     */
    public interface PeriodListener {
        // 刷新数据
        void refreshListener(String period);

        void cancelListener(String period);
    }
}
