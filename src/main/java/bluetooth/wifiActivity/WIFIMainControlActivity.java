package bluetooth.wifiActivity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;
import com.inuker.bluetooth.data.CreateCtrDataHelper;
import com.smart.mqqtcloutlibrary.data.http.data.CKDeviceInfoBean;

import java.util.Timer;
import java.util.TimerTask;

import alterio.BaseActivity;
import alterio.HomeFragment;
import bluetooth.SharedPreferencesUtil;

/**
 * The screen of one Wi-Fi/4G pack (HomeFragment's nowCkDeviceInfoBean), the twin of the
 * Bluetooth MainControlActivity: a tab row over its three screens, live data (view 1,
 * WIFILiveDataActivity), settings (view 2, WIFISetValueActivity) and active balancing (view 3,
 * WIFIZhuDongJunHengActivity), run inside this one by a LocalActivityManager; each acts on the
 * pack's data only while nowShowViewNumber names it. The extras of the opening intent
 * ("devicetype": "wifi" or "4g") go on to each screen.
 * <p>
 * It also reads the pack through the cloud while it shows: every 5 s the block 0x80..0xEF
 * (0x70 registers), and on that reply the block 0x00..0x7D (126 registers), the same two reads as
 * the home screen's.
 */
public class WIFIMainControlActivity extends BaseActivity {

    /** The screen that is open, or null before the first one and after it is gone. */
    public static WIFIMainControlActivity instance;

    public static WIFIMainControlActivity getInstance() {
        return instance;
    }

    /** For the Kotlin callers that reach the screen as {@code WIFIMainControlActivity.Companion.getInstance()}. */
    public static final class Companion {
        private Companion() {
        }

        public static WIFIMainControlActivity getInstance() {
            return instance;
        }
    }

    /** Called back each time this screen comes back to the front. */
    public interface OnLifeCycleListener {
        void OnResumeListener();
    }

    private static final String STATES_KEY = "android:states";
    private static final String VIEW_KEY = "nowShowViewNumber";
    /** The period of the reads. */
    private static final long READ_PERIOD_MS = 5000;

    /** The device password was given once on this screen, so writes go out without asking again. */
    public boolean checkedPwd = false;
    /** Keeps the phone awake while a firmware update runs; released when it ends. */
    public PowerManager.WakeLock wakeLock;

    private boolean OTAing = false;
    private int nowShowViewNumber = 0;
    private boolean showActivity = false;
    private boolean resumed = false;
    private Timer timerReadData;
    private OnLifeCycleListener onLifeCycleListener;
    private LocalActivityManager localActivityManager;
    private FrameLayout flContent;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main_control);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BMS:WIFIMainControl");
        wakeLock.setReferenceCounted(false);

        localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(STATES_KEY));

        flContent = findViewById(R.id.flMainControlContent);
        tabs = new TextView[]{findViewById(R.id.tvTabLiveData), findViewById(R.id.tvTabSetValue), findViewById(R.id.tvTabJunHeng)};
        for (int i = 0; i < tabs.length; i++) {
            final int number = i + 1;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showView(number);
                }
            });
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_BMS_ALI_DATA_80TOEF");
        registerReceiver(settingsBlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        showView(savedInstanceState == null ? 1 : savedInstanceState.getInt(VIEW_KEY, 1));
    }

    /** Shows screen 1, 2 or 3: starts it the first time, brings it back later. */
    private void showView(int number) {
        if (number == nowShowViewNumber) {
            return;
        }
        nowShowViewNumber = number;
        Class<? extends Activity> screen = number == 1 ? WIFILiveDataActivity.class
                : number == 2 ? WIFISetValueActivity.class : WIFIZhuDongJunHengActivity.class;
        Intent intent = new Intent(this, screen).putExtras(getIntent());
        String id = "view" + number;
        Window window = localActivityManager.startActivity(id, intent);
        hideActionBar(localActivityManager.getActivity(id));
        View decor = window.getDecorView();
        flContent.removeAllViews();
        if (decor.getParent() instanceof ViewGroup) {
            ((ViewGroup) decor.getParent()).removeView(decor);
        }
        flContent.addView(decor, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i + 1 == number);
            tabs[i].setTextColor(getResources().getColor(i + 1 == number ? R.color.color_normal_blue : R.color.color_black_hui, getTheme()));
        }
        // The screen just shown reads the pack now rather than at the next tick.
        if (timerReadData != null) {
            startSendTimer(true);
        }
    }

    /** The screens bring their own title row; this screen's tab row replaces their action bar. */
    private static void hideActionBar(Activity screen) {
        if (screen instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) screen).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    /**
     * true (re)starts the periodic reads, the first one at once; false stops them. The reads run
     * only while this screen is in front: its onPause stops them and its onResume starts them
     * again (unless a firmware update runs).
     */
    public void startSendTimer(boolean start) {
        if (timerReadData != null) {
            timerReadData.cancel();
            timerReadData = null;
        }
        if (!start || !resumed) {
            return;
        }
        timerReadData = new Timer("WIFIMainControl-read", true);
        timerReadData.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(readSettingsBlock);
            }
        }, 0, READ_PERIOD_MS);
    }

    /** The manual refresh of the live data screen: reads the pack now. */
    public void shoudongshuaxin() {
        sendRead(CreateCtrDataHelper.Companion.getReadDataByLocNumber(0x80, 0x70));
    }

    private final Runnable readSettingsBlock = new Runnable() {
        @Override
        public void run() {
            if (timerReadData != null && !OTAing) {
                sendRead(CreateCtrDataHelper.Companion.getReadDataByLocNumber(0x80, 0x70));
            }
        }
    };

    /** On the pack's 0x80..0xEF block, the 0x00..0x7D block is read next. */
    private final BroadcastReceiver settingsBlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CKDeviceInfoBean device = HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean();
            if (device == null || !device.getIotId().equalsIgnoreCase(intent.getStringExtra("BLE_MAC"))) {
                return;
            }
            if (resumed && !OTAing) {
                sendRead(CreateCtrDataHelper.Companion.getReadDataByLocNumber(0, 126));
            }
        }
    };

    private static void sendRead(String command) {
        CKDeviceInfoBean device = HomeFragment.Companion.getInstance().getNowCkDeviceInfoBean();
        if (device == null) {
            return;
        }
        DemoApplication.getInstance().StartSendDataByIotIdTimeOut(device.getIotId(), command,
                device.getIsaliyundevide(), device.getDeviceName(), device.getProductKey());
    }

    /** 1 live data, 2 settings, 3 active balancing. */
    public int getNowShowViewNumber() {
        return nowShowViewNumber;
    }

    public boolean isCheckedPwd() {
        return checkedPwd;
    }

    public void setCheckedPwd(boolean checkedPwd) {
        this.checkedPwd = checkedPwd;
    }

    /** This screen is in front (from onResume to onPause). */
    public boolean isShowActivity() {
        return showActivity;
    }

    public boolean isOTAing() {
        return OTAing;
    }

    /** Marks a firmware update as running or ended; at its end the wake lock is let go. */
    public void setOTAing(boolean OTAing) {
        this.OTAing = OTAing;
        if (!OTAing) {
            releaseWakeLock();
        }
    }

    /** Developer mode, switched on once with its password on the pack list. */
    public boolean isDeveloperMode() {
        return SharedPreferencesUtil.queryBooleanValue(
                getSharedPreferences("XlinkOfficiaDemo", Context.MODE_PRIVATE), "IS_DEVELOPER_CHECKED");
    }

    /** Registers the one listener called each time this screen comes back to the front. */
    public void OnResumeListener(OnLifeCycleListener listener) {
        onLifeCycleListener = listener;
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        showActivity = true;
        localActivityManager.dispatchResume();
        if (!OTAing) {
            startSendTimer(true);
        }
        if (onLifeCycleListener != null) {
            onLifeCycleListener.OnResumeListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        showActivity = false;
        startSendTimer(false);
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(VIEW_KEY, nowShowViewNumber);
        Bundle states = localActivityManager.saveInstanceState();
        if (states != null) {
            outState.putBundle(STATES_KEY, states);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startSendTimer(false);
        mHandler.removeCallbacks(readSettingsBlock);
        unregisterReceiver(settingsBlockReceiver);
        localActivityManager.dispatchDestroy(isFinishing());
        releaseWakeLock();
        if (instance == this) {
            instance = null;
        }
    }
}
