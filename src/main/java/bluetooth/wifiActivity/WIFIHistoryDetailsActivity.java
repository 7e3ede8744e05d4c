/*
 * Shows one stored fault-history record of the currently selected device on a details screen.
 * onCreate picks the record by the "Position" intent extra from the history list that
 * DataAnalysisHelper keeps for the selected device's iotId, and init fills each field view from
 * that record and builds a disconnect hint dialog. After init, the activity registers with
 * EventBus so that getEventMessage can show the dialog when a message carries the selected
 * device's iotId. onDestroy unregisters it again.
 */
package bluetooth.wifiActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bluetooth.NEWBLE.BaseActivity;
import bluetooth.NEWBLE.BlueWindowHint;

import com.aliyun.iot.demo.R;
import com.inuker.bluetooth.data.DataAnalysisHelper;
import com.inuker.bluetooth.data.MessageWrap;
import com.smart.datalibrary.data.HistoryInfo;
import com.smart.datalibrary.data.http.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import alterio.HomeFragment;
import alterio.MainActivity;

import util.Utils;

public class WIFIHistoryDetailsActivity extends BaseActivity {
    private String TAG="HistoryDetailsActivity";
    private ImageView imgBack;
    private HistoryInfo historyInfo;
    private TextView tvFaultTime,tvFaultID,tvFaultMotion,tvVoltage,tvElectricity,tvSOC,tvRecharge;
    private TextView tvDischarge,tvHighVoltage,tvHighVoltageNumber,tvLowVoltage,tvLowVoltageNumber;
    private TextView tvHighTemperature,tvHighTemperatureNumber,tvLowTemperature,tvLowTemperatureNumber,tvFaultCode;
    private TextView tvDeviceName,tvMac;
    private int position;
    private BlueWindowHint hintDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);
        Intent intent=getIntent();
        // A missing extra gives 0, which selects the first record in the list.
        position=intent.getIntExtra("Position",0);
        // The map must hold an entry for the selected device's iotId, and position must lie inside
        // its history list, or this lookup throws before any view is filled.
        historyInfo=(HistoryInfo) DataAnalysisHelper.Companion.getDeviceStateMap()
                .get(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId())
                .getHistoryInfoList().get(position);
        init();
        // Registration comes after init because the event handler uses hintDialog, which init
        // creates.
        EventBus.getDefault().register(this);
    }

    private void init(){
        imgBack = findViewById(R.id.imgBack);
        tvFaultTime = findViewById(R.id.tvFaultTime);
        tvFaultID = findViewById(R.id.tvFaultID);
        tvFaultMotion = findViewById(R.id.tvFaultMotion);
        tvVoltage = findViewById(R.id.tvVoltage);
        tvElectricity = findViewById(R.id.tvElectricity);
        tvSOC = findViewById(R.id.tvSOC);
        tvRecharge = findViewById(R.id.tvRecharge);
        tvDischarge = findViewById(R.id.tvDischarge);
        tvHighVoltage = findViewById(R.id.tvHighVoltage);
        tvHighVoltageNumber = findViewById(R.id.tvHighVoltageNumber);
        tvLowVoltage = findViewById(R.id.tvLowVoltage);
        tvLowVoltageNumber = findViewById(R.id.tvLowVoltageNumber);
        tvHighTemperature = findViewById(R.id.tvHighTemperature);
        tvHighTemperatureNumber = findViewById(R.id.tvHighTemperatureNumber);
        tvLowTemperature = findViewById(R.id.tvLowTemperature);
        tvLowTemperatureNumber = findViewById(R.id.tvLowTemperatureNumber);
        tvFaultCode = findViewById(R.id.tvFaultCode);
        // Zero-padded copy used only for validation, e.g. month "3" and day "7" give "2024-03-07";
        // a part that does not parse as an integer leaves no date.
        String time;
        try {
            time=historyInfo.getYears()+"-"+ String.format("%02d",Integer.parseInt(historyInfo.getMonth()))+"-"+String.format("%02d",Integer.parseInt(historyInfo.getDay()))+" "
                    +String.format("%02d",Integer.parseInt(historyInfo.getHours()))+":"+String.format("%02d",Integer.parseInt(historyInfo.getMinutes()))+":"+String.format("%02d",Integer.parseInt(historyInfo.getSeconds()));
        } catch (NumberFormatException e) {
            time = null;
        }
        // The record's time is shown only when every part parses as an integer and the padded
        // string passes HttpHelper.isLegalDate for the given pattern.
        if (time != null && HttpHelper.isLegalDate(time.length(),time, "yyyy-MM-dd HH:mm:ss")){
            // The displayed text uses the raw, unpadded parts, so month "3", day "7", hour "9" and
            // minute "5" appear as "2024-3-7 9:5:..." rather than the padded form.
            tvFaultTime.setText(historyInfo.getYears()+"-"+historyInfo.getMonth()+"-"+historyInfo.getDay()+" "
                    +historyInfo.getHours()+":"+historyInfo.getMinutes()+":"+historyInfo.getSeconds());
        }else {
            // Any part that fails to parse, or a date the check rejects, shows this fixed
            // placeholder instead.
            tvFaultTime.setText("2000-1-1 00:00:00");
        }

        tvFaultID.setText(Utils.getHistoryID(historyInfo.getHistoryID(),mContext));
        tvFaultMotion.setText(Utils.getResult(historyInfo.getProduceOrVanish()));
        tvVoltage.setText(historyInfo.getVoltage()+"");
        tvElectricity.setText(historyInfo.getElectricity()+"");
        tvSOC.setText(historyInfo.getSOC());
        // These defaults are the "01" result: charging ON, discharging OFF.
        String tvRechargeStr = "ON";
        String tvDischargeStr = "OFF";
        // The MOS state code chooses both labels: "00" turns both OFF, "01" keeps the defaults,
        // "02" gives charging OFF and discharging ON, and "03" turns both ON.
        switch(historyInfo.getMOSState()){
            case "00":
                tvRechargeStr = "OFF";
                break;
            case "01":
                break;
            case "02":
                tvRechargeStr = "OFF";
                tvDischargeStr = "ON";
                break;
            case "03":
                // At this point tvRechargeStr still holds its default "ON", so both labels become
                // ON.
                tvDischargeStr = tvRechargeStr;
                break;
            // An unrecognised code blanks both labels rather than guessing a state.
            default:
                tvRechargeStr = "";
                tvDischargeStr = "";
                break;
        }
        tvRecharge.setText(tvRechargeStr);
        tvDischarge.setText(tvDischargeStr);
        // The raw value is divided by 1000 and shown with two decimals, for example 3456 gives
        // "3.46"; the decimal separator follows the default locale.
        tvHighVoltage.setText(String.format("%.2f",(float)historyInfo.getHighVoltage()/1000));
        tvHighVoltageNumber.setText(historyInfo.getHighVoltageNumber()+"");
        tvLowVoltage.setText(String.format("%.2f",(float)historyInfo.getLowVoltage()/1000));
        tvLowVoltageNumber.setText(historyInfo.getLowVoltageNumber()+"");
        tvHighTemperature.setText(historyInfo.getHighTemperature()+"");
        tvHighTemperatureNumber.setText(historyInfo.getHighTemperatureNumber()+"");
        tvLowTemperature.setText(historyInfo.getLowTemperature()+"");
        tvLowTemperatureNumber.setText(historyInfo.getLowTemperatureNumber()+"");
        tvFaultCode.setText(historyInfo.getFaultCode());

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 检测是否断开的对话框
         */
        hintDialog = new BlueWindowHint(mContext, R.style.dialog_style, getString(R.string.xitong_tishi), new BlueWindowHint.PeriodListener() {
            @Override
            public void confirmListener() {
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and finishes every
                // activity above it, including this screen; cancel does the same.
                startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            @Override
            public void cancelListener() {
                startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }, getString(R.string.lianjie_duankai),true);
    }

    /**
     * 检测连接断开
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(MessageWrap messageWrap) {
        // The message code is compared with the selected device's iotId without regard to case, so
        // messages about other devices are ignored.
        if (messageWrap.getMsgCode().equalsIgnoreCase(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId())) {
            // The dialog appears only while this screen is the top activity.
            if (Utils.isActivityTop(WIFIHistoryDetailsActivity.class, mContext)){
                // Repeated messages do not show the dialog again while it is already visible.
                if (!hintDialog.isShowing()){
                    hintDialog.show();
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering messages to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
