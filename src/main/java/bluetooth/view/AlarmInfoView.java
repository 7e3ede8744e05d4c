/*
 * Inflates a one-row alarm layout into this LinearLayout and shows a text label in it. All four
 * constructors inflate the same layout, look up the name TextView and fill it from strAlarm, which
 * starts empty, so a new view shows no text until setAlarmInfo supplies some.
 */
package bluetooth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

public class AlarmInfoView extends LinearLayout {

    private TextView tvName = null;
    /**
     * Holds the last text passed to setAlarmInfo, so the field and the label always show the same
     * value.
     */
    private String strAlarm = "";

    public AlarmInfoView(Context context) {
        super(context);
        // Passing true for attachToRoot adds the inflated views as children of this view, which is
        // why the findViewById call on this view can find R.id.name right after.
        LayoutInflater.from(context).inflate(R.layout.alarm_list_item, this, true);
        tvName = findViewById(R.id.name);
        tvName.setText(strAlarm);
    }
    public AlarmInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alarm_list_item, this, true);
        tvName = findViewById(R.id.name);
        tvName.setText(strAlarm);
    }
    public AlarmInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.alarm_list_item, this, true);
        tvName = findViewById(R.id.name);
        tvName.setText(strAlarm);
    }
    public AlarmInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.alarm_list_item, this, true);
        tvName = findViewById(R.id.name);
        tvName.setText(strAlarm);
    }

    public void setAlarmInfo(String strAlarmString){
        strAlarm = strAlarmString;
        if(tvName != null)
            tvName.setText(strAlarm);
    }
}
