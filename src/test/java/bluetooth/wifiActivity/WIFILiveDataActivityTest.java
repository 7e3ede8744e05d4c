package bluetooth.wifiActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aliyun.iot.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import alterio.MainActivity;
import alterio.SignedIn;
import alterio.myView.ChangedianchiTypeDailog;
import cloud.CloudStandIn;
import cloud.CloudTest;
import cloud.Devices;
import cloud.PackData;
import start.Screens;
import jxl.Workbook;
import start.SdkFlags;

/** One Wi-Fi/4G pack opened from the pack list: its live data through the cloud. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WIFILiveDataActivityTest {
    private CloudStandIn cloud;
    /**
     * The bound pack, whose regs array and firmwareVersion the tests write to set what the app
     * reads and read back to check what the app wrote.
     */
    private Devices.Device garage;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudTest.start();
        cloud.accounts.addUser(SignedIn.PHONE, SignedIn.PASSWORD);
        garage = cloud.devices.bind(SignedIn.PHONE, Devices.KEY_4G, "BMS4G0001", "车库电池");
    }

    @After
    public void stopCloud() {
        // Pausing before the cloud stops ends the screen's periodic reads, so none is left running
        // against a stopped cloud.
        leavePack();
        cloud.stop();
    }

    /** The pack's screen in front is paused, as when the app leaves it: its periodic reads stop. */
    static void leavePack() {
        WIFIMainControlActivity host = WIFIMainControlActivity.getInstance();
        // Nothing is paused when no pack screen was opened or it is no longer shown.
        if (host != null && host.isShowActivity()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(host);
        }
    }

    /** Taps the pack on the pack list; the pack's screen (WIFIMainControlActivity, live data in front). */
    static Activity openPack(CloudStandIn cloud) throws Exception {
        SdkFlags.sandboxActivitiesOff();
        MainActivity main = SignedIn.mainScreen(cloud);
        main.findViewById(R.id.imgAddDevice).performClick();
        // The add-device tap starts the pack list, and nextStarted waits for that started activity
        // with a limit of 10000.
        Activity list = Screens.open(Screens.nextStarted(10000));
        ListView packs = list.findViewById(R.id.listview);
        // The list fills in from the cloud asynchronously, so its first row exists only after this
        // wait.
        Screens.await(() -> packs.getChildCount() > 0);
        // The llWIFI view of the row opens a Wi-Fi/4G pack, and the activity it starts is the
        // pack's host screen.
        packs.getChildAt(0).findViewById(R.id.llWIFI).performClick();
        return Screens.open(Screens.nextStarted(10000));
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void livePackDataAndManualRefresh() throws Exception {
        Activity host = openPack(cloud);
        assertEquals(WIFIMainControlActivity.class, host.getClass());
        // The live data is a separate activity reached through its companion's instance, not the
        // host that openPack returns.
        Activity pack = WIFILiveDataActivity.Companion.getInstance();
        Screens.await(() -> text(pack, R.id.tvDYValue).equals("52.8V"));
        assertEquals("80.0%", text(pack, R.id.tvNowValue));
        Screens.shot(host, "wifi-live-data");

        // The refresh tap below makes a new read that carries this value to the screen, with the
        // minus sign.
        garage.pack.regs[41] = 30000 - 125; // 12.5 A, discharging
        pack.findViewById(R.id.llshuaxin).performClick();
        Screens.await(() -> text(pack, R.id.tvDLValue).equals("-12.5A"));
    }

    /** 历史 with no records read: the live data are mailed, the current scaled as on screen by the settings' 3.71/2.71 marks. */
    @Test
    public void theLiveDataAreMailedAsShown() throws Exception {
        // With these two marks set, the raw 10 A below appears on screen as 34.7A.
        garage.pack.regs[0x8C] = 3710;
        garage.pack.regs[0x8E] = 2710;
        garage.pack.regs[41] = 30000 + 100; // 10 A
        openPack(cloud);
        Activity pack = WIFILiveDataActivity.Companion.getInstance();
        Screens.await(() -> text(pack, R.id.tvDLValue).equals("34.7A"));
        pack.findViewById(R.id.tvHistory).performClick();
        // Moves the main looper's delayed work six seconds ahead, so the history step finishes and
        // shows the mail dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etEmail)).setText("owner@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Screens.await(() -> !cloud.packs.mails().isEmpty());
        byte[] file = cloud.packs.mails().get(0).file;
        // The cell at column 2, row 1 of the first sheet must equal the on-screen 34.7A, so the
        // mail uses the same scaling as the screen.
        assertEquals("34.7A", Workbook.getWorkbook(new ByteArrayInputStream(file)).getSheet(0).getCell(2, 1).getContents());
    }

    @Test
    public void aNewPackTakesTheBatteryTypesParameters() throws Exception {
        openPack(cloud); // 0x89 holds 0: 磷酸铁锂
        // The battery-type dialog appears on opening, and confirming it writes that type's
        // parameters to the pack.
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof ChangedianchiTypeDailog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Waits on the register array itself because the write reaches the device asynchronously
        // through the cloud.
        Screens.await(() -> garage.pack.regs[0xA3] == 3000);
        assertEquals(3550, garage.pack.regs[0x8B]);
    }

    /** 固件升级 on the live data: the security code, then the cloud's offer of its file. */
    private void offerFirmware() throws Exception {
        openPack(cloud);
        WIFILiveDataActivity live = WIFILiveDataActivity.Companion.getInstance();
        Screens.await(() -> text(live, R.id.tvDYValue).equals("52.8V"));
        live.findViewById(R.id.llOTA).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        SignedIn.type(code.findViewById(R.id.etRandomNumber), PackData.DEFAULT_FIRMWARE_CODE);
        code.findViewById(R.id.confirm_btn).performClick();
        // The offer is the next dialog that is showing and has a tvSize view, which sets it apart
        // from the code dialog just confirmed.
        Screens.await(() -> ShadowDialog.getLatestDialog() != code && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvSize) != null);
    }

    /** The module takes the cloud's file and reports the end. */
    @Test
    public void firmwareUpdateThroughTheCloud() throws Exception {
        offerFirmware();
        Screens.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "wifi-firmware-offer");
        // Accepting the offer makes the module download the file through the cloud.
        SignedIn.confirm();
        Screens.await(() -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HLK-BMS-V1.0.2", garage.firmwareVersion);
    }

    /** The cloud's file changed after the offer: the module's download fails, the version stays. */
    @Test
    public void aFirmwareOfAnotherSizeFailsTheUpdate() throws Exception {
        offerFirmware();
        // Replacing the file under the same code after the offer changes its size, so the download
        // no longer matches what was offered.
        cloud.packs.addFirmware(PackData.DEFAULT_FIRMWARE_CODE, "BMS_V1.0.2.s19", "V1.0.2", new byte[16]);
        SignedIn.confirm();
        Screens.await(() -> "升级失败：file size error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("HLK-BMS-1.0.3", garage.firmwareVersion);
    }
}
