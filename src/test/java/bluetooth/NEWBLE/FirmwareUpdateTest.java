/*
 * Runs firmware updates of one Bluetooth pack end to end: the BMS image the cloud offers through
 * the live data screen's OTA row, and the BLE module image the app ships through the settings'
 * versions row. Each test connects the pack in single mode with open(), taps a row, answers the
 * code and offer windows with update(), and waits with until() while the clock and the pack's
 * replies run. The outcome is checked on the pack (its version registers, flags kept in
 * pack.firmware), in the cloud's requests and OTA reports, and in the screens' toasts, loading
 * text and dialogs. The rule tests change pack.firmware flags or the cloud's firmware before
 * opening, to steer the update into whole-record frames, blocks with a dropped link, checksum
 * retries, a refusing alarm, a pending boot loader or the five-refusal lock.
 */
package bluetooth.NEWBLE;

import static bluetooth.NEWBLE.BlePacks.idle;
import static bluetooth.NEWBLE.BlePacks.row;
import static bluetooth.NEWBLE.BlePacks.scan;
import static bluetooth.NEWBLE.BlePacks.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import bluetooth.ClientManager;
import bluetooth.circleprogress.utils.MiscUtil;
import bluetooth.view.code.ProhibitOtaDailog;
import cloud.CloudStandIn;
import cloud.CloudTest;
import cloud.PackData;
import pack.PackStandIn;
import start.Screens;

/** Firmware updates of a Bluetooth pack: the BMS's from the cloud, the BLE module's from the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirmwareUpdateTest {
    /**
     * A new cloud for each test, so its firmware list and OTA reports start empty.
     */
    private CloudStandIn cloud;
    private PackStandIn pack;

    @Before
    public void up() throws Exception {
        cloud = CloudTest.start();
        // Brought up with the DL tag and true, unlike the two-argument packs of the other tests.
        pack = PackStandIn.up("C0:4B:00:00:00:01", "DL-PACK01", "DL", true);
        BlePacks.phoneReady();
    }

    @After
    public void down() {
        ClientManager.getClient().disconnect(pack.mac);
        PackStandIn.down(pack.mac);
        cloud.stop();
    }

    /** Single mode: the scan list connects the pack and opens its live data, read to the end. */
    private LiveDataActivity open() throws Exception {
        MainBLEListActivity list = BlePacks.pick(BlePacks.packList(), R.id.llSingleUnit);
        scan();
        row(list.findViewById(R.id.listview), pack.name).performClick();
        // idle() lets the connection finish before the control screen is looked for.
        idle();
        BlePacks.next(MainControlActivity.class);
        LiveDataActivity live = LiveDataActivity.Companion.getInstance();
        // The SN row shows only once the pack's whole table has been read, so the updates start
        // from a complete reading.
        Screens.await(() -> live.findViewById(R.id.llSNCode).getVisibility() == View.VISIBLE);
        return live;
    }

    /** Lets the screens' clock and the pack's replies run until the condition holds. */
    private static void until(BooleanSupplier condition) throws Exception {
        // A real-time limit of 60 s, because the pack answers through real waiting as well as the
        // screens' clock.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "not reached in time" instead of looping forever.
            assertTrue("not reached in time", System.currentTimeMillis() < end);
            BlePacks.wait(Duration.ofMillis(10));
            // The clock is moved by 10 ms and real time by 10 ms in each round, so both scheduled
            // work and work on other threads get to run.
            Thread.sleep(10);
        }
    }

    /** The security code typed into the window in front, then the cloud's firmware offer taken. */
    private static void update(String code) throws Exception {
        // The window is kept so the wait below can tell the offer apart from it.
        Dialog window = ShadowDialog.getLatestDialog();
        ((EditText) window.findViewById(R.id.etRandomNumber)).setText(code);
        window.findViewById(R.id.confirm_btn).performClick();
        // The offer is the next dialog, shown and holding a tvSize view; tapping earlier could hit
        // the code window again.
        Screens.await(() -> ShadowDialog.getLatestDialog() != window && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvSize) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    /** The application version the pack's table holds (kept reversed at 0xA9). */
    private String packVersion() {
        // Each of the eight registers 0xA9 to 0xB0 gives two characters, high byte first, 16 in
        // all; reversing the whole string puts the low byte of 0xB0 first, and padding NULs are
        // then dropped.
        StringBuilder text = new StringBuilder();
        for (int i = 0xA9; i < 0xB1; i++) {
            text.append((char) (pack.regs[i] >> 8)).append((char) (pack.regs[i] & 0xFF));
        }
        return text.reverse().toString().replace("\0", "");
    }

    /**
     * Depth-first search for the first ViewPager under the view; a view that is not a ViewGroup
     * ends the loop at once, and null comes back when no pager is found.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    /**
     * The loading dialog's tvLoadingMsg while it shows, and "" otherwise, so the waits can compare
     * it as text without a null check.
     */
    private static String loading(Activity screen) {
        // Only screens that extend alterio.BaseActivity can be passed in.
        Dialog dialog = ((alterio.BaseActivity) screen).getLoadingDialog();
        return dialog.isShowing() ? text(dialog, R.id.tvLoadingMsg) : "";
    }

    @Test
    public void theLiveDataOTARowPutsTheCloudsFirmwareOnThePack() throws Exception {
        LiveDataActivity live = open();
        // Cleared so that only a toast from this update can end the wait below.
        ShadowToast.reset();
        live.findViewById(R.id.llOTA).performClick();
        update(PackData.DEFAULT_FIRMWARE_CODE);
        // BMS progress is shown with two decimals; the wait stops at the halfway point to take the
        // screenshot.
        until(() -> loading(live).equals("50.00%"));
        Screens.shot(live.getLoadingDialog().getWindow().getDecorView(), "ble-bms-firmware-progress");
        until(() -> live.getString(R.string.shengji_jieshu).equals(ShadowToast.getTextOfLatestToast()));

        // The image was fetched from the cloud under the offered file name.
        assertTrue(cloud.requests.contains("firmware/BMS_V1.0.2.s19"));
        // The version the pack reports after the update.
        assertEquals("V1.0.2", packVersion());
        // The report is sent on its own after the update, so it is awaited before reading the
        // first entry.
        Screens.await(() -> !cloud.packs.otaResults().isEmpty());
        Map<String, Object> report = cloud.packs.otaResults().get(0);
        assertEquals(true, report.get("Result"));
        assertEquals("SNC04B00000001", report.get("SN"));
        assertEquals(PackData.DEFAULT_FIRMWARE_CODE, report.get("Code"));
    }

    @Test
    public void theVersionsRowPutsTheAppsImageOnTheBLEModule() throws Exception {
        open();
        MainControlActivity host = MainControlActivity.getInstance();
        host.findViewById(R.id.tvTabSetValue).performClick();
        idle();
        SetValueActivity set = (SetValueActivity) pager(host.findViewById(R.id.flMainControlContent)).getContext();
        View versions = set.findViewById(R.id.rlVersions);
        // Seen only for a "b40" module, which the pack reports here.
        assertEquals(View.VISIBLE, versions.getVisibility()); // a "b40" module
        Dialog before = ShadowDialog.getLatestDialog();
        versions.performClick();
        // No new dialog appears while needOTA is off.
        assertTrue(before == ShadowDialog.getLatestDialog()); // the app has the update switched off (needOTA)
        set.setNeedOTA(true);
        versions.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("123456");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick(); // 确定升级固件

        // Module progress is shown as a whole percent, unlike the two decimals of the BMS update.
        until(() -> loading(set).equals("76%"));
        Screens.shot(set.getLoadingDialog().getWindow().getDecorView(), "ble-module-firmware-progress");
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.areaName) != null
                && text(ShadowDialog.getLatestDialog(), R.id.areaName).equals(set.getString(R.string.shengji_wangcheng_liji_chongqi)));
        Screens.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ble-module-firmware-done");
        // The bytes the pack stored match the 2322.bin asset byte for byte.
        assertArrayEquals(MiscUtil.getFileArrayFromAssetsByFileName("2322.bin", set), pack.firmware.moduleImage);
    }

    // The rules the updates rest on ------------------------------------------------------------

    @Test
    public void aPackWhoseBootLoaderSays5ATakesEachRecordWholeInA53ByteFrame() throws Exception {
        // The pack's boot loader now answers 5A, so each record must go whole in one 53-byte
        // frame.
        pack.firmware.wholeRecords = true;
        LiveDataActivity live = open();
        ShadowToast.reset();
        live.findViewById(R.id.llOTA).performClick();
        update(PackData.DEFAULT_FIRMWARE_CODE);
        until(() -> live.getString(R.string.shengji_jieshu).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V1.0.2", packVersion());
    }

    /**
     * A firmware named .bin goes in blocks of 256 bytes (two writes each, 440 ms apart); when the link
     * drops as it begins, the screen connects again (ReconnectBluetoothRecord) and goes on.
     */
    @Test
    public void aBinImageGoesInBlocksAlsoWhenTheLinkDropsAsItBegins() throws Exception {
        // A .bin file under code BMS003 is what makes the screen send in blocks.
        cloud.packs.addFirmware("BMS003", "BMS_V1.0.4.bin", "V1.0.4", PackData.placeholderBin(1, 0, 4));
        LiveDataActivity live = open();
        // The live data screens of earlier tests were never destroyed: they would take the link's events too.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object screen : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (screen instanceof LiveDataActivity && screen != live) {
                EventBus.getDefault().unregister(screen);
            }
        }
        live.findViewById(R.id.llOTA).performClick();
        // deaf is held true from the offer until the link is dropped, and cleared before the
        // screen connects again.
        pack.deaf = true;
        update("BMS003");
        // The link is dropped only once the host reports the update running, so the drop falls as
        // the blocks begin.
        until(() -> MainControlActivity.getInstance().isOTAing());
        ClientManager.getClient().disconnect(pack.mac);
        pack.deaf = false;
        ShadowToast.reset();
        // The toast is reset after the drop so that only the toast at the end of the resumed
        // update ends the wait.
        until(() -> live.getString(R.string.shengji_jieshu).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V1.0.4", packVersion());
    }

    @Test
    public void aRecordWithAWrongChecksumIsSentThreeTimesMoreThenTheUpdateGivesUp() throws Exception {
        // Records are split on CRLF, the line ends S19 files use.
        String[] lines = new String(PackData.placeholderS19("V1.0.3"), StandardCharsets.US_ASCII).split("\r\n");
        // The last two hex digits of an S-record are its checksum; "00" makes this one wrong.
        lines[3] = lines[3].substring(0, lines[3].length() - 2) + "00"; // the second data record
        cloud.packs.addFirmware("BMS002", "BMS_V1.0.3.s19", "V1.0.3",
                (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        LiveDataActivity live = open();
        live.findViewById(R.id.llOTA).performClick();
        update("BMS002");
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.areaName) != null
                && text(ShadowDialog.getLatestDialog(), R.id.areaName).equals(live.getString(R.string.shengji_shibai_tuichu_yemian)));
        // The first send plus three more.
        assertTrue(pack.firmware.badRecords >= 4);
        // The pack keeps the version it had before the update.
        assertEquals("V2.1.11", packVersion());
    }

    @Test
    public void aPackWithACellUnderVoltageAlarmIsNotUpdated() throws Exception {
        // Bit 0x0004 of register 58, where the live data test uses 0x0001 for cell over-voltage.
        pack.regs[58] = 0x0004; // cell under-voltage, level 1
        LiveDataActivity live = open();
        // The tap is made only once the alarm shows, so the screen refuses with the alarm already
        // read.
        Screens.await(() -> live.getAlarmInfoList().contains(live.getString(R.string.alarm_dianya_guodi1)));
        live.findViewById(R.id.llOTA).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProhibitOtaDailog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A pack left in its boot loader answers the screen's status poll; the screen offers to go on. */
    @Test
    public void anUnfinishedUpdateIsOfferedAgainWhenThePackIsOpened() throws Exception {
        // booting makes the pack answer the status poll as if left in its boot loader.
        pack.firmware.booting = true;
        LiveDataActivity live = open();
        Screens.await(() -> text(ShadowDialog.getLatestDialog(), R.id.areaName)
                .equals(live.getString(R.string.dangqian_shebei_shengji_wei_wancheng)));
        // Going on leads to the code window, the same one the OTA row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etRandomNumber) != null);
    }

    /** Five refused updates within half an hour lock the update for 120 s, from the settings' 固件升级 too. */
    @Test
    public void fiveRefusedUpdatesLockTheUpdateForTwoMinutes() throws Exception {
        // With eraseFails each update is refused, and the screen toasts error code 0001.
        pack.firmware.eraseFails = true;
        LiveDataActivity live = open();
        for (int i = 0; i < 5; i++) {
            ShadowToast.reset();
            live.findViewById(R.id.llOTA).performClick();
            update(PackData.DEFAULT_FIRMWARE_CODE);
            until(() -> "error,code：0001".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Each refusal is reported to the cloud; the fifth entry says Result false.
        Screens.await(() -> cloud.packs.otaResults().size() == 5);
        assertEquals(false, cloud.packs.otaResults().get(4).get("Result"));

        MainControlActivity host = MainControlActivity.getInstance();
        host.findViewById(R.id.tvTabSetValue).performClick();
        idle();
        SetValueActivity set = (SetValueActivity) pager(host.findViewById(R.id.flMainControlContent)).getContext();
        set.findViewById(R.id.tvUpgrade).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("373312");
        idle();
        String lock = text(ShadowDialog.getLatestDialog(), R.id.tvTitle);
        // Between 110 and 120 seconds left, since the lock runs on the real clock and some seconds
        // may have passed.
        assertTrue(lock, lock.matches("升级次数过多，请(11\\d|120)秒后再试"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();

        // The screen keeps the time of the fifth failure, on the phone's wall clock: two minutes on.
        DemoApplication.getInstance().saveValueBySharedPreferences(pack.mac + "//time",
                String.valueOf(System.currentTimeMillis() - 121000));
        set.findViewById(R.id.tvUpgrade).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("373312");
        idle();
        // The code window opens again, so the lock is over.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etRandomNumber) != null);
    }
}
