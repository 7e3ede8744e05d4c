/*
 * Shows a non-cancelable firmware upgrade progress dialog whose bar and title are updated through
 * changeUI.
 */
package alterio.myView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

public class AreaOTAProgressWindow extends Dialog implements android.view.View.OnClickListener{
    private Context context;

    private ProgressBar pbLuminance;
    private int iProgress = 0;
    private TextView      tvTitle;

    public AreaOTAProgressWindow(Context context,int theme) {
        super(context,theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.window_ota_progress);

        pbLuminance = (ProgressBar) findViewById(R.id.pbLuminance);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pbLuminance.setProgress(iProgress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);


    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Stores the percentage first and shows the dialog if it is hidden, so onCreate applies the
     * stored value when it runs. The null check skips the view update while the views are not yet
     * bound. For 45, the bar is set to 45 and the title ends in "(45%)".
     */
    public void changeUI(int iProgress){
        this.iProgress = iProgress;

        if(!this.isShowing()){
            this.show();
        }

        if(pbLuminance != null) {
            pbLuminance.setProgress(this.iProgress);
            tvTitle.setText("固件升级中(" + iProgress +"%)");
        }

    }


}
