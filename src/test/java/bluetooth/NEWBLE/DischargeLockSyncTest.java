package bluetooth.NEWBLE;

import static bluetooth.NEWBLE.BlePacks.idle;
import static bluetooth.NEWBLE.BlePacks.row;
import static bluetooth.NEWBLE.BlePacks.scan;

import com.aliyun.iot.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import bluetooth.ClientManager;
import cloud.CloudStandIn;
import cloud.CloudTest;
import pack.PackStandIn;
import start.Screens;

/** The discharge lock the cloud keeps for a Bluetooth pack: the live data hands it to the pack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DischargeLockSyncTest {
    private static final String SN = "SNC04B00000001";
    private CloudStandIn cloud;
    private PackStandIn pack;

    @Before
    public void up() throws Exception {
        cloud = CloudTest.start();
        pack = PackStandIn.up("C0:4B:00:00:00:01", "DL-PACK01");
        BlePacks.phoneReady();
    }

    @After
    public void down() {
        ClientManager.getClient().disconnect(pack.mac);
        PackStandIn.down(pack.mac);
        cloud.stop();
    }

    /** Lets the screens' clock run on in steps until the condition holds. */
    private static void until(java.util.function.BooleanSupplier condition) throws Exception {
        // Each check follows five seconds of the screens' clock; Screens.await bounds how long
        // this goes on.
        Screens.await(() -> {
            BlePacks.wait(Duration.ofSeconds(5));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void theCloudsLockStateIsWrittenToThePackAndReportedTaken() throws Exception {
        // The state is set before the pack connects, so the first round of live data hands it
        // over.
        cloud.packs.setMosState(SN, 1);
        MainBLEListActivity list = BlePacks.pick(BlePacks.packList(), R.id.llSingleUnit);
        scan();
        row(list.findViewById(R.id.listview), pack.name).performClick();
        idle();
        BlePacks.next(MainControlActivity.class);
        until(() -> pack.regs[0xE2] == 1);
        until(() -> cloud.packs.mosApplied(SN));

        // The cloud is asked again three minutes after its last answer (the time the screen keeps);
        // its next state reaches the pack too.
        cloud.packs.setMosState(SN, 2);
        LiveDataActivity live = LiveDataActivity.Companion.getInstance();
        long asked = ReflectionHelpers.getField(live, "dischostimeStamp");
        // Moving the stamp back 3 × 60 × 1000 = 180000 ms makes the next tick ask the cloud again
        // without waiting three minutes.
        ReflectionHelpers.setField(live, "dischostimeStamp", asked - 3 * 60 * 1000);
        until(() -> pack.regs[0xE2] == 2);
        until(() -> cloud.packs.mosApplied(SN));
    }
}
