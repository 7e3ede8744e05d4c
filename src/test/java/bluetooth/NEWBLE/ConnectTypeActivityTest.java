/*
 * Drives the pack list (ConnectTypeActivity) and the scan list (MainBLEListActivity) through taps
 * in Robolectric, against two PackStandIn packs and a cloud started fresh for each test. Each test
 * opens the pack list with BlePacks.packList(), picks a topology row to reach the scan list, runs
 * scan(), taps rows, and checks connection states through ClientManager, the on-screen counts and
 * names, and the BLE_MAC_LIST preference. BlePacks.idle(), wait() and back() move the screens'
 * clock and the activity stack forward between steps. The gauge test sets the packs' registers
 * first, and its expected numbers follow from them.
 */
package bluetooth.NEWBLE;

import static bluetooth.NEWBLE.BlePacks.idle;
import static bluetooth.NEWBLE.BlePacks.names;
import static bluetooth.NEWBLE.BlePacks.row;
import static bluetooth.NEWBLE.BlePacks.scan;
import static bluetooth.NEWBLE.BlePacks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothProfile;
import android.widget.EditText;
import android.widget.ListView;

import com.aliyun.iot.demo.R;
import com.aliyun.iot.ilop.demo.DemoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import bluetooth.ClientManager;
import cloud.CloudStandIn;
import cloud.CloudTest;
import pack.PackStandIn;
import start.Screens;

/** The pack list and the scan list: find, pick, connect, remember, the gauge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConnectTypeActivityTest {
    /**
     * Started in up() and stopped in down(), so each test gets its own cloud.
     */
    private CloudStandIn cloud;
    /**
     * The two packs every test starts with; their mac fields key every ClientManager status check.
     */
    private PackStandIn one;
    private PackStandIn two;

    @Before
    public void up() throws Exception {
        // The cloud, then the packs, and only then the phone's readiness, so a scan can find both
        // packs.
        cloud = CloudTest.start();
        one = PackStandIn.up("C0:4B:00:00:00:01", "DL-PACK01");
        two = PackStandIn.up("C0:4B:00:00:00:02", "DL-PACK02");
        BlePacks.phoneReady();
    }

    @After
    public void down() {
        // PackStandIn.all() also holds packs a test brought up itself (the PU and JHB packs,
        // DL-PACK03 to 07), so those are disconnected and taken down too.
        for (PackStandIn pack : PackStandIn.all()) {
            ClientManager.getClient().disconnect(pack.mac);
            PackStandIn.down(pack.mac);
        }
        cloud.stop();
    }

    @Test
    public void scanListsEachFoundPackAndTheNameFilterNarrowsIt() throws Exception {
        // Packs are told by the tag in their advertising: DL, PU (the pure kind) and JHB.
        PackStandIn.up("C0:4B:00:00:00:03", "BAT-03", "PU", false);
        PackStandIn.up("C0:4B:00:00:00:04", "BAT-04", "JHB", false);
        // llSingleUnit picks single mode; the name filter does not depend on the topology.
        MainBLEListActivity list = BlePacks.pick(BlePacks.packList(), R.id.llSingleUnit);
        scan();
        ListView rows = list.findViewById(R.id.listview);
        // Rows come in the order the packs were brought up, and the tag in each pack's advertising
        // does not keep any of them out.
        assertEquals(List.of("DL-PACK01", "DL-PACK02", "BAT-03", "BAT-04"), names(rows));
        Screens.shot(list, "ble-scan-list");

        ((EditText) list.findViewById(R.id.edScanSign)).setText("02");
        list.findViewById(R.id.tvSearch).performClick();
        assertEquals(List.of("DL-PACK02"), names(rows));
        ((EditText) list.findViewById(R.id.edScanSign)).setText("");
        list.findViewById(R.id.tvSearch).performClick();
        assertEquals(4, names(rows).size());
    }

    @Test
    public void connectedPacksAreRememberedDisconnectedAndReconnectedWhenSeenAgain() throws Exception {
        ConnectTypeActivity packs = BlePacks.packList();
        MainBLEListActivity list = BlePacks.pick(packs, R.id.llParallel);
        scan();
        ListView found = list.findViewById(R.id.listview);
        // Both taps come before one idle(), so the two connections are made on the same run of the
        // clock.
        row(found, "DL-PACK01").performClick();
        row(found, "DL-PACK02").performClick();
        idle();
        assertEquals(BluetoothProfile.STATE_CONNECTED, ClientManager.getClient().getConnectStatus(one.mac));
        assertEquals(BluetoothProfile.STATE_CONNECTED, ClientManager.getClient().getConnectStatus(two.mac));
        // tvNumber counts the connected packs.
        assertEquals("2", text(list, R.id.tvNumber));
        // The preference holds "name,mac;" for each connected pack, in the order they connected.
        assertEquals("DL-PACK01," + one.mac + ";DL-PACK02," + two.mac + ";", remembered());

        // The state sign of a connected pack disconnects it and forgets it.
        row(found, "DL-PACK02").findViewById(R.id.imgState).performClick();
        idle();
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, ClientManager.getClient().getConnectStatus(two.mac));
        // The disconnected pack drops out of the scan list's rows as well as its connection.
        assertEquals(List.of("DL-PACK01"), names(found));
        assertEquals("DL-PACK01," + one.mac + ";", remembered());

        list.findViewById(R.id.imgBack).performClick();
        // back() returns the activity now in front, which must be the same pack list the test
        // started from.
        assertEquals(packs, BlePacks.back());
        ListView connected = packs.findViewById(R.id.listview);
        assertEquals(List.of("DL-PACK01"), names(connected));
        assertEquals("1", text(packs, R.id.tvNumber));
        Screens.shot(packs, "ble-pack-list");

        // A connected pack opens with a tap.
        row(connected, "DL-PACK01").performClick();
        // The 300 ms lets the tap's delayed start of MainControlActivity happen before next()
        // looks for it.
        BlePacks.wait(Duration.ofMillis(300));
        BlePacks.next(MainControlActivity.class).finish();
        BlePacks.back();

        // Leaving the list lets the packs go; the next time it opens, the remembered pack
        // connects as soon as a scan sees it.
        packs.findViewById(com.inuker.zenithlithium.R.id.img_left).performClick();
        BlePacks.back().findViewById(R.id.rlBLE).performClick();
        // Leaving the list already dropped pack one's link, before the new list has scanned.
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, ClientManager.getClient().getConnectStatus(one.mac));
        ConnectTypeActivity again = (ConnectTypeActivity) BlePacks.next(ConnectTypeActivity.class);
        ListView remembered = again.findViewById(R.id.listview);
        // The remembered pack is listed from the preference before any scan.
        assertEquals(List.of("DL-PACK01"), names(remembered));
        scan();
        assertEquals(BluetoothProfile.STATE_CONNECTED, ClientManager.getClient().getConnectStatus(one.mac));
        // Pack two was forgotten earlier, so seeing it in the scan does not connect it.
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, ClientManager.getClient().getConnectStatus(two.mac));

        // Its state sign on the pack list disconnects and forgets it too.
        row(remembered, "DL-PACK01").findViewById(R.id.imgState).performClick();
        idle();
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, ClientManager.getClient().getConnectStatus(one.mac));
        // Forgetting the last pack leaves both the list and the preference empty.
        assertEquals(List.of(), names(remembered));
        assertEquals("", remembered());
    }

    /**
     * Reads the same BLE_MAC_LIST preference that the lists write as packs connect and are
     * forgotten.
     */
    private static String remembered() {
        return DemoApplication.getInstance().getValueBySharedPreferences("BLE_MAC_LIST");
    }

    @Test
    public void singleTakesOnePackParallelSix() throws Exception {
        ConnectTypeActivity packs = BlePacks.packList();
        MainBLEListActivity single = BlePacks.pick(packs, R.id.llSingleUnit);
        scan();
        // In single mode the first pack connects and its control screen is started at once.
        row(single.findViewById(R.id.listview), "DL-PACK01").performClick();
        idle();
        // Takes the started intent within 100 ms so the next tap starts from the scan list.
        Screens.nextStarted(100); // a single pack opens at once (its own test)
        row(single.findViewById(R.id.listview), "DL-PACK02").performClick();
        // A second pack in single mode is refused with the chao_shangxian text in a dialog, and
        // never connects.
        assertEquals(packs.getString(R.string.chao_shangxian), text(ShadowDialog.getLatestDialog(), R.id.areaName));
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, ClientManager.getClient().getConnectStatus(two.mac));

        for (int i = 3; i <= 7; i++) {
            // Packs 3 to 7; the mac uses hex and the name decimal, which agree for these numbers.
            PackStandIn.up(String.format("C0:4B:00:00:00:%02X", i), String.format("DL-PACK%02d", i));
        }
        MainBLEListActivity parallel = BlePacks.pick(packs, R.id.llParallel);
        // Switching to parallel has already dropped the single-mode pack before the new scan.
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, ClientManager.getClient().getConnectStatus(one.mac));
        scan();
        // Each tap gets its own idle(), so each connection completes before the next is tried.
        for (int i = 1; i <= 7; i++) {
            row(parallel.findViewById(R.id.listview), String.format("DL-PACK%02d", i)).performClick();
            idle();
        }
        // Six connect; the seventh tap brings the chao_shangxian dialog and DL-PACK07 stays
        // disconnected.
        assertEquals("6", text(parallel, R.id.tvNumber));
        assertEquals(packs.getString(R.string.chao_shangxian), text(ShadowDialog.getLatestDialog(), R.id.areaName));
        assertEquals(BluetoothProfile.STATE_DISCONNECTED,
                ClientManager.getClient().getConnectStatus("C0:4B:00:00:00:07"));
    }

    @Test
    public void theGaugeSumsAndAveragesTheConnectedPacksByTopology() throws Exception {
        // Voltage register in tenths of a volt.
        one.regs[40] = 532; // 53.2 V
        // Current is stored as 30000 plus tenths of an amp: above 30000 charges, below discharges,
        // so 30100 is 10.0 A.
        one.regs[41] = 30000 + 100; // 10 A, charging
        // SOC in tenths of a percent.
        one.regs[42] = 800; // 80 %
        two.regs[40] = 528;
        two.regs[41] = 30000 + 60;
        two.regs[42] = 600;
        ConnectTypeActivity packs = BlePacks.packList();

        // Parallel: the packs' mean voltage and SOC, their currents and powers added up.
        connectBoth(packs, R.id.llParallel);
        // The mean of 53.2 V and 52.8 V.
        assertEquals("53.0V", text(packs, R.id.tvDYValue));
        // 10.0 A + 6.0 A.
        assertEquals("16.0A", text(packs, R.id.tvDLValue));
        // 53.2 × 10.0 + 52.8 × 6.0 = 532.0 + 316.8.
        assertEquals("848.8W", text(packs, R.id.tvGLValue));
        // The mean of 80 % and 60 %; the net current is positive, so tvGL shows chongdian.
        assertEquals("70.0%", text(packs, R.id.tvNowValue));
        assertEquals(packs.getString(R.string.chongdian), text(packs, R.id.tvGL));
        Screens.shot(packs, "ble-gauge-parallel");

        // Series: the voltages added up, the mean current, the lowest SOC.
        two.regs[41] = 30000 - 60;
        connectBoth(packs, R.id.llSeries);
        // 53.2 V + 52.8 V.
        assertEquals("106.0V", text(packs, R.id.tvDYValue));
        assertEquals("2.0A", text(packs, R.id.tvDLValue));
        // The summed 106.0 V times the mean 2.0 A, not the sum of each pack's own power (532.0 −
        // 316.8 = 215.2).
        assertEquals("212.0W", text(packs, R.id.tvGLValue));
        // The lower SOC of the two, 60 % against 80 %.
        assertEquals("60.0%", text(packs, R.id.tvNowValue));

        // Once no pack is connected, the gauge empties on the next tick.
        for (PackStandIn pack : PackStandIn.all()) {
            ClientManager.getClient().disconnect(pack.mac);
        }
        // Five seconds covers one gauge tick, the interval connectBoth also waits.
        BlePacks.wait(Duration.ofSeconds(5));
        // An empty gauge shows "--" for voltage but "0.0%" for SOC.
        assertEquals("--", text(packs, R.id.tvDYValue));
        assertEquals("0.0%", text(packs, R.id.tvNowValue));
    }

    /** Picks the topology, connects both packs in the scan list, comes back; one gauge tick. */
    private void connectBoth(ConnectTypeActivity packs, int topology) throws Exception {
        // Used for both parallel and series; the gauge on the pack list only reads once the list
        // is in front again.
        MainBLEListActivity list = BlePacks.pick(packs, topology);
        scan();
        row(list.findViewById(R.id.listview), "DL-PACK01").performClick();
        // Both taps before one idle(), as in the remembering test.
        row(list.findViewById(R.id.listview), "DL-PACK02").performClick();
        idle();
        list.findViewById(R.id.imgBack).performClick();
        BlePacks.back();
        // One gauge tick, so the values are read from both connected packs.
        BlePacks.wait(Duration.ofSeconds(5));
    }

    @Test
    public void linksDeveloperModeAndVersion() throws Exception {
        ConnectTypeActivity packs = BlePacks.packList();
        // Five taps on the version open the developer-code window.
        for (int i = 0; i < 5; i++) {
            packs.findViewById(R.id.tvVersion).performClick();
        }
        EditText code = ShadowDialog.getLatestDialog().findViewById(com.inuker.zenithlithium.R.id.edPwd);
        // Typing the code alone, with no confirm tap, is enough to show the jinru_kaifazhe_moshi
        // toast.
        code.setText("201501");
        assertEquals(packs.getString(R.string.jinru_kaifazhe_moshi), ShadowToast.getTextOfLatestToast());

        packs.findViewById(R.id.tvYinSi).performClick();
        BlePacks.next(ServicePolicyInfoActivity.class);
        // img_left on the pack list finishes it.
        packs.findViewById(com.inuker.zenithlithium.R.id.img_left).performClick();
        assertTrue(packs.isFinishing());
    }
}
