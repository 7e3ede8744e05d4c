/*
 * Offers a choice between sending to the server and sending by email, and reports the pick through
 * PeriodListener. onCreate inflates the layout and makes the delete icon and the two rows
 * clickable, and onClick routes each one to its action.
 */
package bluetooth.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aliyun.iot.demo.R;

/**
 * 发送服务器 和 邮件选择框
 */
public class ServerOrEmailWindowHint extends Dialog implements
        View.OnClickListener {

    private Context context;

    private LinearLayout llSendServer, llSendEmail;
    private ImageView imgDelete;

    public void setListener(PeriodListener listener) {
        this.listener = listener;
    }

    private PeriodListener listener;

    /**
     * The listener can also be replaced later through setListener, but one must be set before
     * either row is tapped.
     */
    public ServerOrEmailWindowHint(Context context, int theme, PeriodListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.window_server_or_email);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        imgDelete.setOnClickListener(this);

        llSendServer = (LinearLayout) findViewById(R.id.llSendServer);
        llSendServer.setOnClickListener(this);

        llSendEmail = (LinearLayout) findViewById(R.id.llSendEmail);
        llSendEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The delete icon closes the dialog without telling the listener.
            case R.id.imgDelete:
                dismiss();
                break;
            // Here the listener is called before dismiss, so a callback that opens another dialog
            // does so while this one is still showing.
            case R.id.llSendServer:
                listener.sendServier();
                dismiss();
                break;
            case R.id.llSendEmail:
                listener.sendEmail();
                dismiss();
                break;
            default:

        }
    }

    public interface PeriodListener {
        void sendServier();

        void sendEmail();
    }

}
