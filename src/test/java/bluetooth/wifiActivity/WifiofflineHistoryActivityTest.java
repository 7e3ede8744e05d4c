package bluetooth.wifiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import alterio.MainActivity;
import alterio.SignedIn;
import cloud.CloudStandIn;
import cloud.CloudTest;
import cloud.Devices;
import start.Screens;

/** The cloud's offline history of a grouped pack, from a long press on the Home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WifiofflineHistoryActivityTest {
    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudTest.start();
        cloud.accounts.addUser(SignedIn.PHONE, SignedIn.PASSWORD);
        cloud.devices.bind(SignedIn.PHONE, Devices.KEY_4G, "BMS4G0001", "车库电池");
        // Twelve records one minute apart in rising time, which is more than one page of ten, so
        // the page size shows in the count below.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> run = new LinkedHashMap<>();
            run.put("Soc", 50 + i);
            // Voltage rises with i, so 52.0 plus 12/10 gives 53.2V, which marks the record with i
            // of 12, the newest.
            run.put("TotalBatteryVoltage", 52.0 + i / 10.0);
            run.put("CurrentData", -5.5);
            run.put("BatteriesNumber", 2);
            run.put("SingleCellVoltage", "0CE40CE5");
            run.put("BatteryTemperatureSensorsNumber", 1);
            run.put("BatteryTemperature", "0041");
            // The 1 here is expected to show as the discharge switch's on image, and BalancedState
            // 0 as balancing off.
            run.put("DischargeMOSState", 1);
            run.put("BalancedState", 0);
            cloud.runHistory.add("BMS4G0001", new Date(1_780_000_000_000L + i * 60_000L), run);
        }
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void theNewestPageAndOneSnapshot() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        main.findViewById(R.id.imgAddDevice).performClick();
        Activity list = Screens.open(Screens.nextStarted(10000));
        ListView packs = list.findViewById(R.id.listview);
        Screens.await(() -> packs.getChildCount() == 1);
        // Tapping imgState on the pack's row makes it appear on the Home list, and back then
        // returns to the main screen.
        packs.getChildAt(0).findViewById(R.id.imgState).performClick();
        list.findViewById(R.id.imgBack).performClick();

        ListView home = main.findViewById(R.id.listview);
        Screens.await(() -> home.getChildCount() == 1);
        // The long press, not a tap, on the Home row opens the offline history.
        home.getChildAt(0).findViewById(R.id.llWIFI).performLongClick();
        Activity history = Screens.open(Screens.nextStarted(10000));
        RecyclerView records = history.findViewById(R.id.recyclerView);
        // Ten of the twelve records, the newest page.
        Screens.await(() -> records.getAdapter().getItemCount() == 10);
        Screens.shot(history, "wifi-offline-history");
        assertTrue(cloud.requests.stream().anyMatch(r -> r.startsWith("GetHistoryList?") && r.contains("page=1")));

        // Robolectric does not lay out the list here by itself, and without a measure and layout
        // the RecyclerView has no child views to click.
        records.measure(0, 0);
        records.layout(0, 0, 720, 1200);
        ((ViewGroup) records.getChildAt(0)).findViewById(R.id.llItem).performClick();
        Activity snapshot = Screens.open(Screens.nextStarted(10000));
        // 53.2V is the voltage of the newest record, so the first row holds the newest record.
        assertEquals("53.2V", ((TextView) snapshot.findViewById(R.id.tvDYValue)).getText().toString());
        assertEquals(snapshot.getDrawable(R.drawable.img_switch_on).getConstantState(),
                ((ImageView) snapshot.findViewById(R.id.imgFDMOS)).getDrawable().getConstantState());
        assertEquals(snapshot.getDrawable(R.drawable.img_switch_off).getConstantState(), // balancing off
                ((ImageView) snapshot.findViewById(R.id.imgJH)).getDrawable().getConstantState());
        Screens.shot(snapshot, "wifi-offline-snapshot");
    }
}
