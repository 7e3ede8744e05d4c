/*
 * Shows one stored battery fault record on a detail screen, and can pop a dialog that leads back
 * to the main screen. onCreate reads the record's list index and device id from the launching
 * Intent, looks the record up in the device state map held by DataAnalysisHelper, then has init
 * bind every view and fill it from that record. init also builds the dialog that getEventMessage
 * shows when an EventBus message names the device currently selected on the home screen. The
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package bluetooth.NEWBLE;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.demo.R;
import com.inuker.bluetooth.data.DataAnalysisHelper;
import com.inuker.bluetooth.data.DeviceWorkInfo;
import com.inuker.bluetooth.data.MessageWrap;
import com.smart.datalibrary.data.HistoryInfo;
import com.smart.datalibrary.data.http.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import alterio.HomeFragment;
import alterio.MainActivity;

import util.Utils;

public class HistoryDetailsActivity extends BaseActivity {

    /**故障时间*/
    private TextView tvFaultTime;

    /**故障ID*/
    private TextView tvFaultID;

    /**故障动作*/
    private TextView tvFaultMotion;

    /**电池总电压*/
    private TextView tvVoltage;

    /**电流*/
    private TextView tvElectricity;

    /**SOC*/
    private TextView tvSOC;

    /**充电状态*/
    private TextView tvRecharge;

    /**放电状态*/
    private TextView tvDischarge;

    /**最高单体电压*/
    private TextView tvHighVoltage;
    /**最高单体电压号*/
    private TextView tvHighVoltageNumber;

    /**最低单体电压*/
    private TextView tvLowVoltage;
    /**最低单体电压号*/
    private TextView tvLowVoltageNumber;

    /**最高温度*/
    private TextView tvHighTemperature;
    /**最高温度号*/
    private TextView tvHighTemperatureNumber;

    /**最低温度*/
    private TextView tvLowTemperature;
    /**最低温度号*/
    private TextView tvLowTemperatureNumber;

    /**故障代码*/
    private TextView tvFaultCode;

    /**返回*/
    private ImageView imgBack;
    /**
     * Index into the device's history list; it is 0 when the Intent carries no "Position" extra.
     */
    private int position;
    private HistoryInfo historyInfo;
    private String iotID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);

        position=getIntent().getIntExtra("Position",0);
        iotID=getIntent().getStringExtra("iotID");
        // A position past the end of the list makes List.get throw here, and an iotID the map
        // lacks gives null and a NullPointerException, so the launcher must pass extras that match
        // data already in the map.
        historyInfo=DataAnalysisHelper.Companion.getDeviceStateMap().get(iotID).getHistoryInfoList().get(position);
        init();
        // Registration comes after init so that any delivered event finds hintDialog already
        // built.
        EventBus.getDefault().register(this);
    }


    private void init(){
        imgBack = findViewById(com.inuker.zenithlithium.R.id.imgBack);
        tvFaultTime=findViewById(R.id.tvFaultTime);
        tvFaultID=findViewById(R.id.tvFaultID);
        tvFaultMotion=findViewById(R.id.tvFaultMotion);
        tvVoltage=findViewById(R.id.tvVoltage);
        tvElectricity=findViewById(R.id.tvElectricity);
        tvSOC=findViewById(R.id.tvSOC);
        tvRecharge=findViewById(R.id.tvRecharge);
        tvDischarge=findViewById(R.id.tvDischarge);

        tvHighVoltage=findViewById(R.id.tvHighVoltage);
        tvHighVoltageNumber=findViewById(R.id.tvHighVoltageNumber);
        tvLowVoltage=findViewById(R.id.tvLowVoltage);
        tvLowVoltageNumber=findViewById(R.id.tvLowVoltageNumber);
        tvHighTemperature=findViewById(R.id.tvHighTemperature);
        tvHighTemperatureNumber=findViewById(R.id.tvHighTemperatureNumber);
        tvLowTemperature=findViewById(R.id.tvLowTemperature);
        tvLowTemperatureNumber=findViewById(R.id.tvLowTemperatureNumber);
        tvFaultCode=findViewById(R.id.tvFaultCode);

        // Zero-pads each field so the string matches "yyyy-MM-dd HH:mm:ss" for the check below.
        // Month "3" becomes "03"; a field that is not a number leaves no date.
        String strTime;
        try {
            strTime=historyInfo.getYears()+"-"+
                    String.format("%02d",Integer.parseInt(historyInfo.getMonth()))+"-"+
                    String.format("%02d",Integer.parseInt(historyInfo.getDay()))+" "+
                    String.format("%02d",Integer.parseInt(historyInfo.getHours()))+":"+
                    String.format("%02d",Integer.parseInt(historyInfo.getMinutes()))+":"+
                    String.format("%02d",Integer.parseInt(historyInfo.getSeconds()));
        } catch (NumberFormatException e) {
            strTime = null;
        }

        // The padded string is used only for the validity check; the text shown is built from the
        // unpadded fields, so month "3" and day "5" appear as "-3-5". Any time that fails to parse
        // or to validate is shown as the fixed placeholder instead.
        if (strTime != null && HttpHelper.isLegalDate(strTime.length(),strTime,"yyyy-MM-dd HH:mm:ss")==true){
            tvFaultTime.setText(historyInfo.getYears()+"-"+historyInfo.getMonth()+"-"+historyInfo.getDay()+" "+
                    historyInfo.getHours()+":"+historyInfo.getMinutes()+":"+historyInfo.getSeconds());
        }else {
            tvFaultTime.setText("2000-1-1 00:00:00");
        }
        tvFaultID.setText(Utils.getHistoryID(historyInfo.getHistoryID(),mContext));
        tvFaultMotion.setText(Utils.getResult(historyInfo.getProduceOrVanish()));
        // Appending "" turns the value into a String, so setText takes it as text whatever type
        // the getter returns.
        tvVoltage.setText(historyInfo.getVoltage()+"");
        tvElectricity.setText(historyInfo.getElectricity()+"");
        tvSOC.setText(historyInfo.getSOC());

        String recharge="";
        String discharge="";
        // The two-character state code sets the charge and discharge labels: "01" means only
        // charging is ON, "02" only discharging, "03" both, "00" neither. Any other code leaves
        // both labels empty, and a null code makes the String switch throw a NullPointerException.
        switch (historyInfo.getMOSState()){
            case "00":
                recharge="OFF";
                discharge="OFF";
                break;
            case "01":
                recharge="ON";
                discharge="OFF";
                break;
            case "02":
                recharge="OFF";
                discharge="ON";
                break;
            case "03":
                recharge="ON";
                discharge="ON";
                break;
        }
        tvRecharge.setText(recharge);
        tvDischarge.setText(discharge);

        // The raw cell voltage is divided by 1000 and printed with two decimals, so 3312 shows as
        // "3.31". The float cast avoids integer division, which would give 3. The format uses the
        // default locale, so the decimal separator may be a comma.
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
            public void onClick(View view) {
                finish();
            }
        });

        // Both buttons start MainActivity with CLEAR_TOP and SINGLE_TOP, which removes the
        // activities above an existing MainActivity and reuses that instance instead of creating
        // another.
        hintDialog=new BlueWindowHint(mContext, R.style.dialog_style, getString(R.string.xitong_tishi), new BlueWindowHint.PeriodListener() {
            @Override
            public void confirmListener() {
                startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));

            }

            @Override
            public void cancelListener() {
                startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        },getString(R.string.lianjie_duankai),true);
    }

    private String TAG=HistoryDetailsActivity.class.getSimpleName();
    private BlueWindowHint hintDialog;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(MessageWrap messageWrap) {



        // Only messages whose code matches, ignoring case, the iot id of the device currently
        // selected on the home screen are acted on. The id of the device this screen shows is not
        // compared.
        if(messageWrap.getMsgCode().equalsIgnoreCase(HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean().getIotId())) {
            // The dialog opens only while this activity is on top and not already showing, so
            // repeated messages do not stack dialogs.
            if(Utils.isActivityTop(HistoryDetailsActivity.class,mContext)&&hintDialog.isShowing()==false){
                hintDialog.show();
            }
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call EventBus would keep its reference to the destroyed activity and go on
        // delivering messages to it.
        EventBus.getDefault().unregister(this);
    }
}
