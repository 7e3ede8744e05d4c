package bluetooth.NEWBLE;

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
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.Timer;
import java.util.TimerTask;

import alterio.BaseActivity;
import bluetooth.SharedPreferencesUtil;
import bluetooth.data.BluetoothRegulate;

/**
 * The screen of one Bluetooth pack (the one in DemoApplication.nowSelectDevice): a tab row over
 * its three screens, live data (view 1, LiveDataActivity), settings (view 2, SetValueActivity)
 * and active balancing (view 3, ZhuDongJunHengActivity). The screens are activities of their own,
 * run inside this one by a LocalActivityManager; each acts on the pack's replies only while
 * nowShowViewNumber names it.
 * <p>
 * It also reads the pack while it shows: every 5 s the settings block (0x80, 41 registers), and
 * on that reply, while the live data shows, the run data (0x00, 62 registers), the same two reads
 * as the pack list (ConnectTypeActivity); each screen's own reads follow from those replies.
 */
public class MainControlActivity extends BaseActivity {

    /** The screen that is open, or null before the first one and after it is gone. */
    public static MainControlActivity instance;

    public static MainControlActivity getInstance() {
        return instance;
    }

    /** Called back each time this screen comes back to the front. */
    public interface OnLifeCycleListener {
        void OnResumeListener();
    }

    private static final String STATES_KEY = "android:states";
    private static final String VIEW_KEY = "nowShowViewNumber";
    /** The period of the reads, as the pack list reads its packs. */
    private static final long READ_PERIOD_MS = 5000;

    /** The device password was given once on this screen, so writes go out without asking again. */
    public boolean checkedPwd = false;
    /** A firmware update is running: the periodic reads stay off. */
    public boolean OTAing = false;
    /** Keeps the phone awake while a firmware update runs; released when it ends. */
    public PowerManager.WakeLock wakeLock;

    private int nowShowViewNumber = 0;
    private int devicetype = 0;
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
        devicetype = getIntent().getIntExtra("devicetype", 0);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BMS:MainControl");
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
        filter.addAction("BROADCAST_RECVPIPE_TYPE_SETINFO");
        registerReceiver(setInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        showView(savedInstanceState == null ? 1 : savedInstanceState.getInt(VIEW_KEY, 1));
    }

    /** Shows screen 1, 2 or 3: starts it the first time, brings it back later. */
    private void showView(int number) {
        if (number == nowShowViewNumber) {
            return;
        }
        nowShowViewNumber = number;
        Class<? extends Activity> screen = number == 1 ? LiveDataActivity.class
                : number == 2 ? SetValueActivity.class : ZhuDongJunHengActivity.class;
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
        timerReadData = new Timer("MainControl-read", true);
        timerReadData.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(readSetInfo);
            }
        }, 0, READ_PERIOD_MS);
    }

    private final Runnable readSetInfo = new Runnable() {
        @Override
        public void run() {
            if (timerReadData != null && !OTAing) {
                sendRead(CreateCtrDataHelper.Companion.getReadDataByLocNumber(128, 41));
            }
        }
    };

    /** On the settings block of the pack, the live data screen wants its run data next. */
    private final BroadcastReceiver setInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SearchResult device = DemoApplication.getInstance().nowSelectDevice;
            if (device == null || !device.getAddress().equalsIgnoreCase(intent.getStringExtra("BLE_MAC"))) {
                return;
            }
            if (nowShowViewNumber == 1 && timerReadData != null && !OTAing) {
                sendRead(CreateCtrDataHelper.Companion.getReadDataByLocNumber(0, 62));
            }
        }
    };

    private static void sendRead(String command) {
        SearchResult device = DemoApplication.getInstance().nowSelectDevice;
        ConnectTypeActivity connectTypeActivity = ConnectTypeActivity.getInstance();
        if (device == null || connectTypeActivity == null) {
            return;
        }
        BluetoothRegulate regulate = connectTypeActivity.bleCombination.get(device.getAddress());
        if (regulate != null) {
            regulate.startSendData(command);
        }
    }

    /** The running reads, or null while they are off. */
    public Timer getTimerReadData() {
        return timerReadData;
    }

    /** 1 live data, 2 settings, 3 active balancing. */
    public int getNowShowViewNumber() {
        return nowShowViewNumber;
    }

    /** The pack's type from the list that opened this screen (its "devicetype" extra). */
    public int getDevicetype() {
        return devicetype;
    }

    public boolean isCheckedPwd() {
        return checkedPwd;
    }

    public void setCheckedPwd(boolean checkedPwd) {
        this.checkedPwd = checkedPwd;
    }

    /** This screen is in front (from onResume to onPause, or until a caller clears it). */
    public boolean isShowActivity() {
        return showActivity;
    }

    public void setShowActivity(boolean showActivity) {
        this.showActivity = showActivity;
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
        mHandler.removeCallbacks(readSetInfo);
        unregisterReceiver(setInfoReceiver);
        localActivityManager.dispatchDestroy(isFinishing());
        releaseWakeLock();
        if (instance == this) {
            instance = null;
        }
    }
}
