/*
 * Shows a dialog that counts seconds down as mm:ss and closes itself at zero. The back key cannot
 * close it. setTime must be called after onCreate has found the time view. It shows the start
 * value and schedules a Handler runnable that decrements time once a second, reposting itself
 * until time reaches 0 and then dismissing. The dismiss override removes any pending runnable so
 * no tick runs after the dialog closes.
 */
package bluetooth.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

import java.util.Locale;

public class AreaCountDownWindow extends Dialog {
    private Context context;
    private int time;
    private TextView tvTime;

    public AreaCountDownWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Creates the dialog with the given theme style and remaining seconds.
     */
    public AreaCountDownWindow(Context context, int theme,int time) {
        super(context, theme);
        this.context = context;

        this.time = time;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_count_down);
        setCancelable(false);
        tvTime = findViewById(com.inuker.zenithlithium.R.id.tvTime);

    }

    /**
     * Formats seconds as two-digit minutes and seconds. For example, 125 gives min 2 and sec 5,
     * which makes "02:05". The integer division already truncates, so Math.floor does not change
     * non-negative values.
     */
    private String getTime( int time){
        int min = (int)Math.floor(time/60);
        int sec = time % 60;
        String minStr = String.format(Locale.ENGLISH, "%02d",min);
        String secStr = String.format(Locale.ENGLISH, "%02d",sec);
        return minStr+":"+secStr;
    }

    private Handler handler = new Handler();
    private Runnable changeTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick first decrements and then redraws. Starting from 3, the screen shows 02,
            // 01 and 00 one second apart, and the following tick dismisses.
            if(AreaCountDownWindow.this.time>0){
                AreaCountDownWindow.this.time--;
                tvTime.setText(getTime(AreaCountDownWindow.this.time));
                handler.postDelayed(this,1000);
            }else {
                if(AreaCountDownWindow.this.isShowing()){
                    AreaCountDownWindow.this.dismiss();
                }
            }
        }
    };

    public void setTime(int time) {
        this.time = time;
        tvTime.setText(getTime(this.time));
        handler.postDelayed(changeTimeRunnable,1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(changeTimeRunnable);
    }
}
