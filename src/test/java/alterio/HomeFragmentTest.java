/*
 * Tests how the Home tab builds its gauge from the packs picked into a group. Each test starts a
 * cloud with one phone account that owns a 4G pack, kept as garage, and a Wi-Fi pack. It picks
 * rows in the pack list by tapping their imgState icons, returns to the Home tab and waits for the
 * current and voltage texts to fill in. A pack's current is written into its regs[41] as 30000
 * plus the current in tenths of an ampere, positive when charging.
 */
package alterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.iot.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudStandIn;
import cloud.CloudTest;
import cloud.Devices;
import start.Screens;

/** The Home tab's group of Wi-Fi/4G packs and its combined gauge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {
    private CloudStandIn cloud;
    private Devices.Device garage;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudTest.start();
        cloud.accounts.addUser(SignedIn.PHONE, SignedIn.PASSWORD);
        // Binds the pack under SignedIn.PHONE with a product key, a device name and a nickname.
        // garage keeps the 4G pack so the test can reach its iotId and registers later.
        garage = cloud.devices.bind(SignedIn.PHONE, Devices.KEY_4G, "BMS4G0001", "车库电池");
        cloud.devices.bind(SignedIn.PHONE, Devices.KEY_WIFI, "BMSWIFI0002", "房车电池");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void aSinglePackInTheGroupDrivesTheGauge() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        main.findViewById(R.id.imgAddDevice).performClick();
        Activity list = Screens.open(Screens.nextStarted(10000));
        ListView packs = list.findViewById(R.id.listview);
        // The rows load from the cloud, so the test waits until both bound packs are listed before
        // tapping.
        Screens.await(() -> packs.getChildCount() == 2);
        packs.getChildAt(0).findViewById(R.id.imgState).performClick();
        list.findViewById(R.id.imgBack).performClick();
        // Back finishes the list, and the pick made there is checked afterwards on the main
        // screen.
        assertTrue(list.isFinishing());

        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(0).performClick();
        TextView volts = main.findViewById(R.id.tvDYValue);
        // Waits until the voltage text is neither empty nor made only of dashes, which means real
        // readings have arrived.
        Screens.await(() -> !volts.getText().toString().matches("-*"));
        Screens.shot(main, "home-group-gauge");
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("车库电池"));
        // The group is stored as iot ids, each followed by ";". One pick therefore gives garage's
        // id and a ";", which shows that row 0 is the 4G pack.
        assertEquals(garage.iotId + ";", com.aliyun.iot.ilop.demo.DemoApplication.getInstance()
                .getValueBySharedPreferences("WIFI_IOTID_LIST"));

        // 刷新 in the title bar reads the group again.
        garage.pack.regs[41] = 30000 + 55; // 5.5 A, charging
        // The refresh reads the pack again, so the gauge turns to 5.5A, the register's 55 tenths
        // above 30000.
        main.findViewById(R.id.shuaxin).performClick();
        TextView amps = main.findViewById(R.id.tvDLValue);
        Screens.await(() -> amps.getText().toString().equals("5.5A"));
    }

    /** Both packs grouped under a topology tile (its hint confirmed); the gauge's current and voltage. */
    private MainActivity grouped(int tile, Devices.Device second) throws Exception {
        // Both packs discharge, at 10 A and 20 A, so the parallel and series tiles give different
        // currents.
        garage.pack.regs[41] = 30000 - 100; // 10 A, discharging
        second.pack.regs[41] = 30000 - 200; // 20 A, discharging
        MainActivity main = SignedIn.mainScreen(cloud);
        main.findViewById(tile).performClick();
        // The tile first shows a hint, which is confirmed before the test waits for the pack list
        // to start.
        SignedIn.confirm();
        Activity list = Screens.open(Screens.nextStarted(10000));
        ListView packs = list.findViewById(R.id.listview);
        Screens.await(() -> packs.getChildCount() == 2);
        packs.getChildAt(0).findViewById(R.id.imgState).performClick();
        packs.getChildAt(1).findViewById(R.id.imgState).performClick();
        list.findViewById(R.id.imgBack).performClick();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(0).performClick();
        return main;
    }

    private static void awaitGauge(MainActivity main, String amps, String volts) throws InterruptedException {
        TextView current = main.findViewById(R.id.tvDLValue);
        TextView voltage = main.findViewById(R.id.tvDYValue);
        // Both texts must match exactly at the same moment, including the unit and the one
        // decimal.
        Screens.await(() -> current.getText().toString().equals(amps) && voltage.getText().toString().equals(volts));
    }

    @Test
    public void parallelPacksAddTheirCurrents() throws Exception {
        MainActivity main = grouped(R.id.llParallel, cloud.devices.of(SignedIn.PHONE).get(1));
        // In parallel the currents add: -10.0 + -20.0 = -30.0A, while the voltage reads 52.8V.
        awaitGauge(main, "-30.0A", "52.8V");
        Screens.shot(main, "home-parallel-gauge");
    }

    @Test
    public void seriesPacksAddTheirVoltages() throws Exception {
        MainActivity main = grouped(R.id.llSeries, cloud.devices.of(SignedIn.PHONE).get(1));
        // In series the voltages add, 2 × 52.8 = 105.6V, and the current is the mean of -10 and
        // -20, which is -15.0A.
        awaitGauge(main, "-15.0A", "105.6V");
    }
}
