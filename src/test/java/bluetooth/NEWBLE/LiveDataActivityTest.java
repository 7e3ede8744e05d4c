/*
 * Opens one pack from the scan list in single mode and checks what its live data screen shows,
 * reading from PackStandIn registers that each test sets before open(). open() connects, waits for
 * the host MainControlActivity, and returns only once the SN and PID reading has arrived, so all
 * later checks see a full reading. Other tests cover the password-locked view and how developer
 * mode unlocks it, the fault history screen, the battery type dialog for a new JHB pack and what
 * it writes back, and the two links back to the lists. One pack and one cloud are started before
 * each test and torn down after it.
 */
package bluetooth.NEWBLE;

import static bluetooth.NEWBLE.BlePacks.idle;
import static bluetooth.NEWBLE.BlePacks.row;
import static bluetooth.NEWBLE.BlePacks.scan;
import static bluetooth.NEWBLE.BlePacks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import alterio.myView.ChangedianchiTypeDailog;
import bluetooth.ClientManager;
import bluetooth.view.AreaCountDownWindow;
import cloud.CloudStandIn;
import cloud.CloudTest;
import pack.PackStandIn;
import start.Screens;

/** One pack opened from the scan list: its live data, read from the pack stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveDataActivityTest {
    private CloudStandIn cloud;
    private PackStandIn pack;

    @Before
    public void up() throws Exception {
        cloud = CloudTest.start();
        // The same mac as the firmware tests, so the SN reads SNC04B00000001.
        pack = PackStandIn.up("C0:4B:00:00:00:01", "DL-PACK01");
        BlePacks.phoneReady();
    }

    @After
    public void down() {
        // Disconnects before taking the pack down, as in the other tests.
        ClientManager.getClient().disconnect(pack.mac);
        PackStandIn.down(pack.mac);
        cloud.stop();
    }

    /** Single mode: the scan list connects the picked pack and opens it. */
    private LiveDataActivity open(ConnectTypeActivity packs) throws Exception {
        // Taking the pack list as a parameter lets a test reopen the same list after switching on
        // developer mode.
        MainBLEListActivity list = BlePacks.pick(packs, R.id.llSingleUnit);
        scan();
        row(list.findViewById(R.id.listview), pack.name).performClick();
        idle();
        // The scan list starts MainControlActivity, and the live data screen is reached through
        // its Companion instance.
        BlePacks.next(MainControlActivity.class);
        LiveDataActivity live = LiveDataActivity.Companion.getInstance();
        // The read chain ends with the SN; the product id comes on fff3.
        Screens.await(() -> live.findViewById(R.id.llSNCode).getVisibility() == View.VISIBLE
                && text(live, R.id.tvPID).startsWith("PID:D"));
        return live;
    }

    @Test
    public void anOpenedPackShowsWhatItsTableHolds() throws Exception {
        pack.regs[58] = 0x0001; // cell over-voltage, level 1
        // Stored as 30000 plus tenths of an amp, so 29875 is −12.5 A and the tvGL text is
        // fangdian.
        pack.regs[41] = 30000 - 125; // 12.5 A, discharging
        // Shown in kilowatts with three decimals: 660 → "0.660KW".
        pack.regs[57] = 660; // W
        // The MOS temperature is stored with 40 added.
        pack.regs[0x42] = 40 + 31; // MOS 31 °C
        pack.regs[0xD7] = 30; // a forced start, 30 s left
        LiveDataActivity live = open(BlePacks.packList());

        assertEquals("DL-PACK01", text(live, R.id.tvBLEName));
        // SOC, voltage, cell values and the rest below come from PackStandIn's default registers.
        assertEquals("80.0%", text(live, R.id.tvNowValue));
        assertEquals(live.getString(R.string.fangdian), text(live, R.id.tvGL));
        assertEquals("52.8V", text(live, R.id.tvDYValue));
        assertEquals("-12.5A", text(live, R.id.tvDLValue));
        assertEquals("0.660KW", text(live, R.id.tvGongLv));
        assertEquals("16", text(live, R.id.tvDianChiMaxNumber));
        GridView cells = live.findViewById(R.id.gridView);
        assertEquals(16, cells.getAdapter().getCount());
        for (int i = 0; i < 16; i++) {
            // Each cell register holds millivolts, shown as volts with three decimals.
            assertEquals(String.format("%.3fV", pack.regs[i] / 1000f), cells.getAdapter().getItem(i));
        }
        assertEquals("Max:3.312V", text(live, R.id.tvZuiGao));
        assertEquals("Min:3.300V", text(live, R.id.tvZuiDi));
        assertEquals("4", text(live, R.id.tvTemperMaxNumber));
        GridView temperatures = live.findViewById(R.id.gridViewTemper);
        assertEquals(List.of("25", "26", "24", "25"), List.of(temperatures.getAdapter().getItem(0),
                temperatures.getAdapter().getItem(1), temperatures.getAdapter().getItem(2), temperatures.getAdapter().getItem(3)));
        assertEquals("Max:26℃", text(live, R.id.tvzuidawendu));
        assertEquals("12次", text(live, R.id.tvXunHuan));
        assertEquals("31℃", text(live, R.id.tvMOSWenDu));
        // Only the over-voltage bit set above, so a single alarm row.
        assertEquals("1", text(live, R.id.tvAlarmMaxNumber));
        LinearLayout alarms = live.findViewById(R.id.llAlarmInfo);
        assertEquals(live.getString(R.string.alarm_dianya_guogao1), ((TextView) alarms.getChildAt(0).findViewById(R.id.name)).getText());
        assertEquals("电池编码：BMS-16S-100A", text(live, R.id.tvDianChiNumber));
        assertEquals("软件版本：V2.1.11", text(live, R.id.tvAppVersion));
        assertEquals("硬件版本：M1.0.3", text(live, R.id.tvyingjianbanben));
        assertEquals("SN码：SNC04B00000001", text(live, R.id.tvSNCode));
        assertEquals("PID:DL-16S-100A", text(live, R.id.tvPID));
        // The countdown window comes from the 30 s forced start set in register 0xD7, shown after
        // the rest of the reading.
        Screens.await(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof AreaCountDownWindow && d.isShowing()));
        Dialog countdown = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AreaCountDownWindow).findFirst().get();
        // The countdown runs on the real clock: under load a second may already have gone.
        String left = text(countdown, com.inuker.zenithlithium.R.id.tvTime);
        assertTrue(left, left.matches("00:(30|29|28)"));
        // Dismissed so it does not cover the screenshot.
        countdown.dismiss();
        Screens.shot(MainControlActivity.getInstance(), "ble-live-data");
        // The scrolling page is the grandparent of the version block.
        ScrollView page = (ScrollView) live.findViewById(R.id.llVersionView).getParent().getParent();
        // Scrolling by the child's full height reaches the end of the page for the second shot.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        Screens.shot(MainControlActivity.getInstance(), "ble-live-data-end");
    }

    @Test
    public void theFullViewNeedsTheDefaultPasswordACheckedOneOrDeveloperMode() throws Exception {
        // Three registers from 0xC9 take a password that is not the default, so the screen opens
        // locked.
        pack.ascii(0xC9, 3, "654321");
        ConnectTypeActivity packs = BlePacks.packList();
        LiveDataActivity live = open(packs);
        for (int id : new int[] {R.id.llTopIcon, R.id.llTopName, R.id.llTopValue, R.id.llAlarmView}) {
            assertEquals(View.GONE, live.findViewById(id).getVisibility());
        }
        // While locked the top rows and the alarm view are gone, and the cell grid still shows.
        assertEquals(View.VISIBLE, live.findViewById(R.id.gridView).getVisibility());
        Screens.shot(MainControlActivity.getInstance(), "ble-live-data-locked");

        // Once the password was given on this pack's screen, the next reading shows it all.
        MainControlActivity.getInstance().setCheckedPwd(true);
        // Restarts the send timer so the next reading is made with the password marked as checked.
        MainControlActivity.getInstance().startSendTimer(true);
        Screens.await(() -> live.findViewById(R.id.llAlarmView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, live.findViewById(R.id.llTopIcon).getVisibility());

        // Developer mode (five taps on the version of the pack list, then its code) shows it all.
        MainControlActivity.getInstance().finish();
        // Leaves the scan list with imgBack to get back to the same pack list.
        BlePacks.back().findViewById(R.id.imgBack).performClick();
        BlePacks.back();
        for (int i = 0; i < 5; i++) {
            packs.findViewById(R.id.tvVersion).performClick();
        }
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd)).setText("201501");
        LiveDataActivity again = open(packs);
        // Developer mode unlocks the view without any password check.
        assertEquals(View.VISIBLE, again.findViewById(R.id.llAlarmView).getVisibility());
    }

    @Test
    public void theHistoryButtonOpensThePacksFaultRecords() throws Exception {
        LiveDataActivity live = open(BlePacks.packList());
        live.findViewById(R.id.tvHistory).performClick();
        Activity history = BlePacks.next(HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // The pack holds two fault records, awaited because the history is read after the screen
        // opens.
        Screens.await(() -> list.getAdapter().getItemCount() == 2);
        // Records are numbered from 1.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tvNumber)).getText().toString());
    }

    @Test
    public void aNewPackOfTypeOneTakesTheBatteryTypesParameters() throws Exception {
        PackStandIn.down(pack.mac);
        // A JHB-tagged pack in place of the DL one.
        pack = PackStandIn.up("C0:4B:00:00:00:04", "BAT-04", "JHB", false); // 0x89 holds 0: 磷酸铁锂
        open(BlePacks.packList());
        // This pack's type makes the screen offer the ChangedianchiTypeDailog.
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof ChangedianchiTypeDailog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Screens.await(() -> {
            // The writes go out one by one, so the clock moves 200 ms between checks.
            BlePacks.wait(Duration.ofMillis(200));
            return pack.regs[0xA3] == 3000;
        });
        // By the time 0xA3 is written, 0x8B has been written too.
        assertEquals(3550, pack.regs[0x8B]);
    }

    @Test
    public void theLinksLeadBackToTheScanListAndThePackList() throws Exception {
        LiveDataActivity live = open(BlePacks.packList());

        live.findViewById(R.id.tvBackType).performClick();
        // nextStarted returns the intent the tap started, within 1000 ms.
        Intent packList = Screens.nextStarted(1000);
        assertEquals(ConnectTypeActivity.class.getName(), packList.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP brings the pack list already in the stack to the front,
        // without a new copy.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, packList.getFlags());
        // Going to the pack list keeps the live data screen.
        assertFalse(live.isFinishing());

        live.findViewById(R.id.tvBackList).performClick();
        Intent scanList = Screens.nextStarted(1000);
        assertEquals(MainBLEListActivity.class.getName(), scanList.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, scanList.getFlags());
        // Going to the scan list finishes the live data screen and its host.
        assertTrue(live.isFinishing()); // and with it its host
    }
}
