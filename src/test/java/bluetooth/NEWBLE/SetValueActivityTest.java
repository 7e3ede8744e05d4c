/*
 * Robolectric tests that drive the settings tab of a pack connected over Bluetooth and check what
 * reaches the pack's registers (pack.regs), its name and the cloud. Each test opens the pack from
 * the scan list, taps the settings tab of MainControlActivity, types values or taps switches, and
 * then waits for the result toast. The helpers set(), command() and menu() answer the password
 * dialog only when it shows. Once a password is accepted, MainControlActivity.isCheckedPwd stays
 * true, so later controls in the same test skip the dialog. up() builds a new cloud and pack for
 * each test, and down() tears them down in reverse order.
 */
package bluetooth.NEWBLE;

import static bluetooth.NEWBLE.BlePacks.idle;
import static bluetooth.NEWBLE.BlePacks.row;
import static bluetooth.NEWBLE.BlePacks.scan;
import static bluetooth.NEWBLE.BlePacks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import java.util.ArrayList;
import java.util.List;

import bluetooth.ClientManager;
import bluetooth.view.AreaCountDownWindow;
import bluetooth.view.CheckPwdDialog;
import cloud.CloudStandIn;
import cloud.CloudTest;
import cloud.PackData;
import jxl.Workbook;
import pack.PackStandIn;
import start.Screens;

/** The settings tab of a connected pack: what it writes to the pack stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetValueActivityTest {
    /**
     * Started anew for each test and stopped in down(); the mail and history tests read what it
     * received.
     */
    private CloudStandIn cloud;
    /**
     * Register table and name of the one pack each test talks to; tests set registers before
     * opening the settings so that the first read-back sees them.
     */
    private PackStandIn pack;

    @Before
    public void up() throws Exception {
        // The cloud is started before the pack and the phone, so that cloud sync and uploads have
        // somewhere to go.
        cloud = CloudTest.start();
        pack = PackStandIn.up("C0:4B:00:00:00:01", "DL-PACK01");
        BlePacks.phoneReady();
    }

    @After
    public void down() {
        // The client is disconnected before the pack is removed, so the connection does not
        // outlive its peer.
        ClientManager.getClient().disconnect(pack.mac);
        PackStandIn.down(pack.mac);
        cloud.stop();
    }

    /** The pack opened from the scan list, its settings tab tapped, the pages filled. */
    private Activity settings() throws Exception {
        // An empty Runnable keeps the phone's view of the pack as it was read.
        return settings(() -> { });
    }

    /** The same, with what the phone knows of the pack changed before the tab is tapped. */
    private Activity settings(Runnable beforeTab) throws Exception {
        // Each test goes the whole way from the pack list, so the pack's data is read by the same
        // path a user takes.
        MainBLEListActivity list = BlePacks.pick(BlePacks.packList(), R.id.llSingleUnit);
        scan();
        row(list.findViewById(R.id.listview), pack.name).performClick();
        idle();
        MainControlActivity host = (MainControlActivity) BlePacks.next(MainControlActivity.class);
        // Runs after the control screen has the pack but before the settings tab is built, so the
        // tab is built from the changed data.
        beforeTab.run();
        host.findViewById(R.id.tvTabSetValue).performClick();
        idle();
        ViewGroup content = host.findViewById(R.id.flMainControlContent);
        // The pager's context is the settings activity itself, which holds all five pages' views.
        Activity set = (Activity) pager(content).getContext();
        // Index 4 is the fifth page, with the switches and commands; the command tests use it
        // without calling page().
        assertEquals(4, pager(content).getCurrentItem()); // it opens on its last page
        return set;
    }

    /**
     * Depth-first search for the first ViewPager under a view; returns null if there is none.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        // The instanceof test in the loop condition makes a leaf view end the loop at once, before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }

    /** Taps a page's title; the page shows what the pack holds. */
    private static void page(Activity set, int title, int value) throws Exception {
        set.findViewById(title).performClick();
        // The one-second wait lets the slide finish before the value view is polled; polling alone
        // could see the old page.
        BlePacks.wait(Duration.ofSeconds(1)); // the pages slide
        // Waits until the page's value field exists and has text, meaning the pack's read has
        // filled it.
        Screens.await(() -> set.findViewById(value) != null && text(set, value).length() > 0);
    }

    private static List<String> texts(Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(screen, id));
        }
        return texts;
    }

    /** Lets the write, its echo and the read-back run (the screen's timers too) until a toast shows; its text. */
    private static String toast() throws Exception {
        // Each poll advances 200 ms, so the write, the pack's echo, the read-back and the screen's
        // timers all get to run; a test whose toast never comes fails in Screens.await.
        Screens.await(() -> {
            BlePacks.wait(Duration.ofMillis(200));
            return ShadowToast.getTextOfLatestToast() != null;
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types a value into a row, taps its set button, and gives the password if asked. */
    private static void set(Activity screen, int edit, String value, int button) {
        // Clears earlier toasts so that toast() returns the toast of this write and not one from
        // before.
        ShadowToast.reset();
        ((EditText) screen.findViewById(edit)).setText(value);
        screen.findViewById(button).performClick();
        idle();
        // The password dialog only appears while isCheckedPwd is false, so the check must not
        // assume it. Typing the six digits is all the helper does; no button is tapped.
        if (ShadowDialog.getLatestDialog() instanceof CheckPwdDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((EditText) ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("123456");
            idle();
        }
    }

    @Test
    public void protectionCapacityAndTemperatureValuesAreWrittenAndReadBack() throws Exception {
        Activity set = settings();
        page(set, R.id.tvTitle1, R.id.tvDanGuoV1);
        // These are the pack's default protection values as the first page formats them: volts
        // with two decimals, amps with one.
        assertEquals(List.of("3.65V", "2.50V", "58.40V", "40.00V", "0.50V", "100.0A", "150.0A"),
                texts(set, R.id.tvDanGuoV1, R.id.tvDanQianV1, R.id.tvZongGuoV1, R.id.tvZongQianV1,
                        R.id.tvYaChaV1, R.id.tvChongGuoV1, R.id.tvFangGuoV1));
        Screens.shot(MainControlActivity.getInstance(), "ble-settings-1");

        // The first write asks for the pack's password; the pack takes the value, the read-back shows it.
        set(set, R.id.tvDanGuoE1, "3.6", R.id.tvDanGuoS1);
        // The first write of the test, so this is where the password dialog comes up and set()
        // answers it.
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        // 3.6 V is stored in millivolts: 3.6 × 1000 = 3600.
        assertEquals(3600, pack.regs[0x8C]);
        assertEquals("3.60V", text(set, R.id.tvDanGuoV1));
        set(set, R.id.tvChongGuoE1, "120", R.id.tvChongGuoS1); // stored below 3000 A, in tenths
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        assertEquals(28800, pack.regs[0x94]);

        page(set, R.id.tvTitle2, R.id.tvERongV2);
        assertEquals(List.of("磷酸铁锂", "100.0AH", "3.20V", "3600S", "80.0%"),
                texts(set, R.id.tvDianLeiV2, R.id.tvERongV2, R.id.tvDanJiV2, R.id.tvXiuDengV2, R.id.tvSOCV2));
        Screens.shot(MainControlActivity.getInstance(), "ble-settings-2");
        set(set, R.id.tvERongE2, "120", R.id.tvERongS2);
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        // Capacity in tenths of an AH: 120 × 10 = 1200; the read-back shows it as 120.0AH.
        assertEquals(1200, pack.regs[0x80]);
        assertEquals("120.0AH", text(set, R.id.tvERongV2));
        set(set, R.id.tvSOCE2, "50.5", R.id.tvSOCS2); // in 0.1 %
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        // 50.5 % × 10 = 505.
        assertEquals(505, pack.regs[0xA7]);

        page(set, R.id.tvTitle3, R.id.tvCaiDanV3);
        assertEquals(List.of("16", "4"), texts(set, R.id.tvCaiDanV3, R.id.tvCaiWen1V3));
        Screens.shot(MainControlActivity.getInstance(), "ble-settings-3");
        set(set, R.id.tvCaiDanE3, "15", R.id.tvCaiDanS3);
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        // Cell counts are written as they are, with no scale.
        assertEquals(15, pack.regs[0x82]);

        page(set, R.id.tvTitle4, R.id.tvChongGaoV4);
        assertEquals(List.of("55℃", "0℃", "70℃", "-20℃", "15℃", "85℃"), texts(set, R.id.tvChongGaoV4,
                R.id.tvChongDiV4, R.id.tvFangGaoV4, R.id.tvFangDiV4, R.id.tvWenChaV4, R.id.tvGongWenV4));
        Screens.shot(MainControlActivity.getInstance(), "ble-settings-4");
        set(set, R.id.tvChongDiE4, "-5", R.id.tvChongDiS4); // +40
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        assertEquals(35, pack.regs[0x9A]);
        assertEquals("-5℃", text(set, R.id.tvChongDiV4));
    }

    @Test
    public void aWrongPasswordSendsNothingAndAPackOutOfReachTimesOut() throws Exception {
        Activity set = settings();
        page(set, R.id.tvTitle1, R.id.tvDanGuoV1);
        ((EditText) set.findViewById(R.id.tvDanQianE1)).setText("2.8");
        set.findViewById(R.id.tvDanQianS1).performClick();
        idle();
        // This is the first write of the test, so the latest dialog is the password dialog.
        CheckPwdDialog pwd = (CheckPwdDialog) ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("111111");
        idle();
        // A wrong password leaves the dialog open and shows its message line instead of sending.
        assertTrue(pwd.isShowing());
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.dialog_msg).getVisibility());
        // Closing the dialog sends nothing; after two seconds the register still holds 2500, the
        // 2.50V shown on page 1.
        pwd.findViewById(R.id.imgCha).performClick();
        BlePacks.wait(Duration.ofSeconds(2));
        assertEquals(2500, pack.regs[0x8E]);

        // Values out of a register's range are refused before any password.
        set(set, R.id.tvDanQianE1, "70", R.id.tvDanQianS1);
        assertEquals(set.getString(R.string.shezhi_wuxiao), ShadowToast.getTextOfLatestToast());

        // From here on the pack gets writes but never answers, so the screen's own timeout has to
        // fire.
        pack.deaf = true;
        set(set, R.id.tvDanQianE1, "2.8", R.id.tvDanQianS1);
        // The wait is long enough for the screen's timeout; the register is unchanged because the
        // pack ignored the write.
        BlePacks.wait(Duration.ofSeconds(19));
        assertEquals(set.getString(R.string.chongxing_chaoshi), toast());
        assertEquals(2500, pack.regs[0x8E]);
    }

    /** Taps a row that asks the password and then offers a menu; gives the menu. */
    private static android.widget.ListView menu(Activity set, int row) {
        // The menu only opens after the password, so this helper always types it; it assumes the
        // password dialog is the latest dialog.
        ShadowToast.reset();
        set.findViewById(row).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("123456");
        idle();
        // The menu is looked up in the dialog shown after the password, not in the password
        // dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.lvMenu);
    }

    /** Taps a switch or command of page 5, gives the password if asked, and confirms. */
    private static void command(Activity set, int id) {
        ShadowToast.reset();
        set.findViewById(id).performClick();
        idle();
        // As in set(), the password is typed only if its dialog is showing; the confirm dialog is
        // then latest either way.
        if (ShadowDialog.getLatestDialog() instanceof CheckPwdDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((EditText) ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("123456");
            idle();
        }
        // Every page-5 control asks for confirmation before it writes, so confirm_btn is tapped
        // each time.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
    }

    @Test
    public void theSwitchesAndCommandsOfPageFiveReachThePack() throws Exception {
        // Heating starts off, so the heating switch offers to turn it on and writes 1.
        pack.regs[0xD8] = 0; // heating off
        Activity set = settings();
        Screens.await(() -> ((TextView) set.findViewById(R.id.tvVersions)) != null);
        Screens.shot(MainControlActivity.getInstance(), "ble-settings-5");

        command(set, R.id.imgChongSwitch); // on: asks 确定停止充电？
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        // Charging starts on, so confirming its switch writes 0.
        assertEquals(0, pack.regs[0xA5]);
        command(set, R.id.imgFangSwitch);
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        // DischargeMosSwitchListener maps a nonzero stored byte to request 0.
        assertEquals(0, pack.regs[0xA6]);
        ShadowToast.reset();
        set.findViewById(R.id.imgFangSwitch).performClick(); // off now: asks to start discharging
        // isCheckedPwd is already true from the first command, so no password dialog comes; the
        // latest dialog is the confirmation.
        idle();
        // The stored byte is now 0, so the listener picks request 1 and the text asking to start
        // discharging.
        assertEquals(set.getString(R.string.queding_kaifang), text(ShadowDialog.getLatestDialog(), R.id.areaName));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        assertEquals(1, pack.regs[0xA6]);

        command(set, R.id.imgJiaReSwitch);
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        assertEquals(1, pack.regs[0xD8]);

        ((android.widget.Spinner) set.findViewById(R.id.spiCommunicationMode)).setSelection(0); // RS485
        ((android.widget.Spinner) set.findViewById(R.id.spiProtocolType)).setSelection(2); // GROWAT
        command(set, R.id.tvSetType);
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        // Spinner positions are written as they are: RS485 at 0 to 0xD1, GROWAT at 2 to 0xD2.
        assertEquals(List.of(0, 2), List.of(pack.regs[0xD1], pack.regs[0xD2]));

        // Force start: the pack counts down from the write, the screen shows the seconds left.
        command(set, R.id.tvQiangQi);
        // Polls in 200 ms steps until a countdown dialog is showing, because it opens only after
        // the pack answers the write.
        Screens.await(() -> {
            BlePacks.wait(Duration.ofMillis(200));
            return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AreaCountDownWindow && d.isShowing());
        });
        Dialog countdown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AreaCountDownWindow).findFirst().get();
        String left = text(countdown, com.inuker.zenithlithium.R.id.tvTime);
        // The pack counts on its own clock, so up to several seconds can pass before the text is
        // read: 03:00 or 02:50 to 02:59 are both accepted.
        assertTrue(left, left.matches("03:00|02:5\\d")); // on the pack's real clock
        countdown.dismiss();

        command(set, R.id.llGuiLing);
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());

        command(set, R.id.llChongQi); // restart: the pack's screen closes
        // After a restart the control screen is finishing, so no toast is checked.
        assertTrue(MainControlActivity.getInstance().isFinishing());
    }

    @Test
    public void theClosedBalanceBoardSwitchIsTurnedOn() throws Exception {
        // The pack's default of 0 in 0xE6 makes the switch show closed, so one command turns it
        // on.
        Activity set = settings(); // 0xE6 holds 0: the switch shows closed
        command(set, R.id.tvqiyongkaiguanstatu);
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        assertEquals(1, pack.regs[0xE6]);
        // The switch image must change to the open drawable once the write is confirmed.
        assertEquals(set.getDrawable(R.drawable.img_switch_open).getConstantState(),
                ((android.widget.ImageView) set.findViewById(R.id.tvqiyongkaiguanstatu)).getDrawable().getConstantState());
    }

    @Test
    public void theRemoteControlModeIsPickedAndReadBack() throws Exception {
        Activity set = settings();
        android.widget.ListView menu = menu(set, R.id.tvyaochistatuset);
        // Item 1 of the menu writes 0xA5 to 0xE5, and the read-back shows that mode's text.
        menu.performItemClick(menu.getChildAt(1), 1, 1); // 0xA5
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        assertEquals(0xA5, pack.regs[0xE5]);
        assertEquals(set.getString(R.string.kong_fangdian_gen_xiumian), text(set, R.id.tvyaochixianshi));
    }

    @Test
    public void theControlPasswordIsChangedOnThePack() throws Exception {
        Activity set = settings();
        set.findViewById(R.id.llMiMa).performClick();
        Activity pwd = BlePacks.next(SetPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.edOldPwd)).setText("111111");
        ((EditText) pwd.findViewById(R.id.edNewPwd)).setText("654321");
        ((EditText) pwd.findViewById(R.id.edReNewPwd)).setText("654321");
        pwd.findViewById(R.id.btnConfirm).performClick();
        assertEquals(pwd.getString(R.string.mima_cuowu), ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.edOldPwd)).setText("123456");
        ((EditText) pwd.findViewById(R.id.edReNewPwd)).setText("654320");
        pwd.findViewById(R.id.btnConfirm).performClick();
        assertEquals(pwd.getString(R.string.mima_buyizhi), ShadowToast.getTextOfLatestToast());
        Screens.shot(pwd, "ble-set-password");

        ((EditText) pwd.findViewById(R.id.edReNewPwd)).setText("654321");
        // Only with both checks passed does the write go out; idle() lets the pack answer before
        // the toast is read.
        pwd.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertEquals(pwd.getString(R.string.mima_chenggong), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(0x3635, 0x3433, 0x3231), List.of(pack.regs[0xC9], pack.regs[0xCA], pack.regs[0xCB]));
    }

    /** Types a new name on page 5, taps its rename button, and gives the settings code. */
    private static void rename(Activity set, String name) {
        ((EditText) set.findViewById(R.id.etChangeName)).setText(name);
        set.findViewById(R.id.tvChangeName).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("373312");
        // Toasts are cleared after the code is typed, so toast() waits for the rename's result
        // only.
        ShadowToast.reset();
        idle();
    }

    @Test
    public void aPackIsRenamedWithTheCodeAndTheATNameCommand() throws Exception {
        Activity set = settings();
        rename(set, "PACK-GARAGE");
        assertEquals(set.getString(R.string.xiugai_mingcheng_chenggong), toast());
        // The pack's name gets the DL- prefix in front of what was typed.
        assertEquals("DL-PACK-GARAGE", pack.name);
    }

    /** A pack known without its version string: the settings open, and the name goes out as an unknown version's, with DL-. */
    @Test
    public void aPackWithoutAVersionStringIsRenamed() throws Exception {
        // The version string is cleared after the control screen has the pack but before the tab
        // is tapped.
        Activity set = settings(() -> com.aliyun.iot.ilop.demo.DemoApplication.getInstance().nowSelectDevice.versions = null);
        rename(set, "BOAT");
        assertEquals(set.getString(R.string.xiugai_mingcheng_chenggong), toast());
        assertEquals("DL-BOAT", pack.name);
    }

    @Test
    public void theChemistryIsPickedFromTheMenu() throws Exception {
        Activity set = settings();
        page(set, R.id.tvTitle2, R.id.tvDianLeiV2);
        android.widget.ListView menu = menu(set, R.id.tvSelectDianChi);
        // Three chemistries are offered; index 1 is written as 1 to 0x89.
        assertEquals(3, menu.getAdapter().getCount());
        Screens.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ble-settings-chemistry");
        menu.performItemClick(menu.getChildAt(1), 1, 1); // 三元锂
        assertEquals(set.getString(R.string.shezhi_chenggong), toast());
        assertEquals(1, pack.regs[0x89]);
        assertEquals(set.getString(R.string.san_yuan_li), text(set, R.id.tvDianLeiV2));
    }

    @Test
    public void theFaultHistoryIsReadListedAndDetailed() throws Exception {
        Activity set = settings();
        set.findViewById(R.id.tvHistory).performClick();
        Activity history = BlePacks.next(HistoryActivity.class);
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.recyclerView);
        // The pack holds two fault records; the list is complete once both are in the adapter.
        Screens.await(() -> list.getAdapter().getItemCount() == 2);
        // The loading dialog stays up for a time after the list fills; the screenshot would show
        // it otherwise.
        BlePacks.wait(Duration.ofSeconds(6)); // its loading dialog goes
        Screens.shot(history, "ble-history");
        // The list shows the time without zero padding and with two spaces between date and time;
        // the details screen uses one.
        assertEquals(List.of("1", "2024-11-3  14:2:9"), List.of(
                ((TextView) list.getChildAt(0).findViewById(R.id.tvNumber)).getText().toString(),
                ((TextView) list.getChildAt(0).findViewById(com.inuker.zenithlithium.R.id.tvTime)).getText().toString()));
        list.getChildAt(0).performClick();
        Activity details = BlePacks.next(HistoryDetailsActivity.class);
        Screens.shot(details, "ble-history-details");
        assertEquals(List.of("2024-11-3 14:2:9", "产生", "01", "52.8", "80.0"), texts(details, R.id.tvFaultTime,
                R.id.tvFaultMotion, R.id.tvFaultCode, R.id.tvVoltage, R.id.tvSOC));
    }

    @Test
    public void theHistoryIsExportedAndSentThroughTheCloud() throws Exception {
        // A board whose settings 3.71 V / 2.71 V mark a current sensor read 3.472 times too low.
        pack.regs[0x8C] = 3710;
        pack.regs[0x8E] = 2710;
        // Current is stored offset from 30000 in tenths: 30000 + 100 means 10.0 A.
        pack.regs[41] = 30000 + 100; // 10.0 A
        Activity set = settings();
        set.findViewById(R.id.tvHistory).performClick();
        Activity history = BlePacks.next(HistoryActivity.class);
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.recyclerView);
        Screens.await(() -> list.getAdapter().getItemCount() == 2);
        BlePacks.wait(Duration.ofSeconds(6));

        history.findViewById(R.id.imgSendEmail).performClick();
        idle();
        // The pack's SN is valid: the cloud or a mail; a mail.
        Screens.shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ble-history-send");
        // The send dialog offers both the cloud and mail, because the pack's SN is valid.
        ShadowDialog.getLatestDialog().findViewById(R.id.llSendEmail).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etEmail)).setText("owner@example.com");
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(history.getString(R.string.fasong_chenggong), toast());
        PackData.Mail mail = cloud.packs.mails().get(0);
        assertEquals("owner@example.com", mail.toAddress);
        assertEquals(history.getString(R.string.shebei_shuju_jilu) + ".xlsx", mail.fileName);
        // A workbook of the history and the live data: ExcelUtil writes it with jxl (OLE2, D0 CF 11 E0).
        assertEquals(List.of((byte) 0xD0, (byte) 0xCF), List.of(mail.file[0], mail.file[1]));
        // 10.0 A × 3.472 = 34.72, shown with one decimal as 34.7A in sheet 1, column 2, row 1 of
        // the workbook.
        assertEquals("34.7A", Workbook.getWorkbook(new ByteArrayInputStream(mail.file)).getSheet(1).getCell(2, 1).getContents());

        // To the cloud: the records under the pack's SN.
        history.findViewById(R.id.imgSendEmail).performClick();
        idle();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.llSendServer).performClick();
        assertEquals(history.getString(R.string.shangbao_chenggong), toast());
        // Both fault records are stored under the pack's SN.
        assertEquals(2, cloud.packs.history("SNC04B00000001").size());
    }

    @Test
    public void theCloudSyncSwitchSendsThePackToTheCloud() throws Exception {
        Activity set = settings();
        // Nothing is uploaded before the switch is turned on.
        assertEquals(null, cloud.packs.thing("SNC04B00000001")); // not without the user's yes
        set.findViewById(R.id.imgupdateSwitch).performClick();
        // The upload happens on the live-data tab, so the test switches to it after turning the
        // switch on.
        MainControlActivity.getInstance().findViewById(R.id.tvTabLiveData).performClick();
        // Polls every 500 ms, since the upload is only sent after live data has been read.
        Screens.await(() -> {
            BlePacks.wait(Duration.ofMillis(500));
            return cloud.packs.thing("SNC04B00000001") != null;
        });
        assertEquals(List.of("DL-PACK01", "C0:4B:00:00:00:01", "V2.1.11", "b20"), List.of(
                cloud.packs.thing("SNC04B00000001").get("Name"), cloud.packs.thing("SNC04B00000001").get("Mac"),
                cloud.packs.thing("SNC04B00000001").get("AppVersion"), cloud.packs.thing("SNC04B00000001").get("Model")));
    }
}
