package bluetooth.wifiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.iot.demo.R;
import com.smart.hlkhttp.HilinkHttpVolume;

import com.inuker.bluetooth.data.CreateCtrDataHelper;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import alterio.MainActivity;
import alterio.SignedIn;
import alterio.http.HttpVolume;
import cloud.CloudStandIn;
import cloud.CloudTest;
import cloud.Devices;
import cloud.MqttPacks;
import pack.Broker;
import pack.PackStandIn;
import start.Screens;
import start.SdkFlags;
import util.Utils;

/**
 * The HLK cloud's packs of a user: once the app's MQTT
 * service is signed in, the HLK bind list joins the pack list, and the packs' commands and
 * answers go over the broker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HlkPacksTest {
    private CloudStandIn cloud;
    private Broker broker;
    private MqttPacks bridge;
    private Devices.Device boat;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudTest.start();
        broker = Broker.start();
        bridge = MqttPacks.start(cloud, broker.url());
        HttpVolume.host_TAG = broker.url();
        cloud.accounts.addUser(SignedIn.PHONE, SignedIn.PASSWORD);
        boat = cloud.devices.bind(SignedIn.PHONE, "a1HlkPack001", "HLK0001", "船上电池");
        boat.hlk = true;
        cloud.devices.bind(SignedIn.PHONE, Devices.KEY_4G, "BMS4G0001", "车库电池");
    }

    @After
    public void stopCloud() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        cloud.stop();
        if (bridge != null) {
            bridge.stop();
        }
        broker.stop();
    }

    /** Signed in, the phone online: the MQTT service signs in at the broker; the pack list. */
    private Activity packList(MainActivity main) throws Exception {
        online(main);
        main.findViewById(R.id.imgAddDevice).performClick();
        Activity list = Screens.open(Screens.nextStarted(10000));
        ListView view = list.findViewById(R.id.listview);
        Screens.await(() -> view.getChildCount() == 2 && Screens.texts(list).contains("船上电池"));
        return list;
    }

    /** The network comes (back): the app's MQTT service signs in at the broker. */
    private void online(MainActivity main) throws Exception {
        networkUp(main);
        Screens.await(() -> broker.clients().stream().anyMatch(id -> id.startsWith(HilinkHttpVolume.APPKEY + "_")));
    }

    private static void networkUp(MainActivity main) {
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(main.getPackageName()));
    }

    /** A server that takes each connection and drops it at once: the MQTT service dials it again a second after each failure. */
    @Test
    public void aServerThatKeepsRefusingIsDialledOnceASecond() throws Exception {
        try (ServerSocket refusing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AtomicInteger dials = new AtomicInteger();
            new Thread(() -> {
                while (true) {
                    try (Socket dial = refusing.accept()) {
                        dials.incrementAndGet();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            HttpVolume.host_TAG = cloud.mqttHost = "tcp://127.0.0.1:" + refusing.getLocalPort();
            networkUp(SignedIn.mainScreen(cloud));
            Screens.await(() -> dials.get() > 0);
            Thread.sleep(3000);
            assertTrue(dials.get() + " dials in 3 s", dials.get() <= 10);
        }
    }

    /** The HLK pack (first on the list) grouped on the Home tab, whose gauge then shows it. */
    private TextView homeGauge(MainActivity main) throws Exception {
        Activity list = packList(main);
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.imgState).performClick();
        list.findViewById(R.id.imgBack).performClick();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(0).performClick();
        return main.findViewById(R.id.tvDLValue);
    }

    @Test
    public void anHlkPackIsListedAndDrivesTheGaugeOverMqtt() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        Activity list = packList(main);
        assertTrue(Screens.texts(list).contains("DeviceName: HLK0001"));
        Screens.shot(list, "hlk-device-list");
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.imgState).performClick();
        list.findViewById(R.id.imgBack).performClick();

        boat.pack.regs[41] = 30000 + 55; // 5.5 A, charging
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(0).performClick();
        TextView amps = main.findViewById(R.id.tvDLValue);
        Screens.await(() -> amps.getText().toString().equals("5.5A"));
        Screens.shot(main, "hlk-home-gauge");
        assertTrue(Screens.texts(main).contains("船上电池"));
    }

    /**
     * The network goes, and the broker with it; when the network returns, the MQTT service signs in
     * again (a clean session), the home screen lists the packs anew and subscribes their topics:
     * the pack's data comes again.
     */
    @Test
    public void whenTheNetworkReturnsTheHlkPackIsHeardAgain() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        TextView amps = homeGauge(main);
        Screens.await(() -> amps.getText().toString().equals("0.0A"));

        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bridge.stop();
        broker.stop();
        Screens.nextStarted(2000);
        broker = Broker.start(broker.port);
        bridge = MqttPacks.start(cloud, broker.url());
        boat.pack.regs[41] = 30000 + 55; // 5.5 A, charging
        online(main);
        Screens.await(() -> amps.getText().toString().equals("5.5A"));
    }

    /** A tap on the HLK pack: its screen's live data comes over MQTT. */
    @Test
    public void theLiveDataOfAnHlkPack() throws Exception {
        SdkFlags.sandboxActivitiesOff();
        Activity list = packList(SignedIn.mainScreen(cloud));
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.llWIFI).performClick();
        Activity host = Screens.open(Screens.nextStarted(10000));
        TextView volts = WIFILiveDataActivity.Companion.getInstance().findViewById(R.id.tvDYValue);
        Screens.await(() -> volts.getText().toString().equals("52.8V"));
        Screens.shot(host, "hlk-live-data");
    }

    /** Long press, 重命名: the HLK cloud keeps the new name. */
    @Test
    public void renameAnHlkPack() throws Exception {
        Activity list = packList(SignedIn.mainScreen(cloud));
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.llWIFI).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMenuRename).performClick();
        SignedIn.type(ShadowDialog.getLatestDialog().findViewById(R.id.etAreaName), "游艇电池");
        SignedIn.confirm();
        Screens.await(() -> Screens.texts(list).contains("游艇电池"));
        assertEquals("游艇电池", boat.nickName);
    }

    /** Long press, 删除, 确定: the HLK cloud unbinds the pack and it leaves the list. */
    @Test
    public void removeAnHlkPack() throws Exception {
        Activity list = packList(SignedIn.mainScreen(cloud));
        ListView view = list.findViewById(R.id.listview);
        view.getChildAt(0).findViewById(R.id.llWIFI).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMenuDelete).performClick();
        SignedIn.confirm();
        // the list may be rebuilt (the service's online event) while the unbind is on its way
        Screens.await(() -> view.getChildCount() == 1 && !Screens.texts(list).contains("船上电池")
                && cloud.devices.of(SignedIn.PHONE).size() == 1);
    }

    // The rules the tunnel rests on.

    /** The pack's answer to a read, as its module sends it: the frame's hex in WiFi_To_App. */
    private String answer(int start, int count) {
        StringBuilder hex = new StringBuilder();
        byte[] read = Utils.hexStringToBytes(CreateCtrDataHelper.Companion.getReadDataByLocNumber(start, count));
        for (PackStandIn.Reply reply : boat.pack.write(PackStandIn.SERVICE, PackStandIn.WRITE, read)) {
            hex.append(Utils.bytesToHexString(reply.value));
        }
        return hex.toString();
    }

    private void publish(MqttClient module, String hex, long time) throws Exception {
        String message = "{\"DeviceCode\":\"HLK0001\",\"Id\":1,\"Items\":[{\"Name\":\"WiFi_To_App\",\"Value\":\""
                + hex + "\",\"Time\":" + time + "}]}";
        module.publish("/a1HlkPack001/HLK0001/user/get", message.getBytes(StandardCharsets.UTF_8), 0, false);
    }

    /**
     * A frame that comes over MQTT in pieces is taken once its length (DA03, byte count, data,
     * CRC) has come in whole; what comes before a frame's head is skipped.
     */
    @Test
    public void aFrameInPiecesIsTakenWhenItsLengthIsIn() throws Exception {
        boat.pack.regs[41] = 30000 - 123; // 12.3 A, discharging
        String settings = answer(0x80, 0x70);
        String run = answer(0, 126);
        boat.pack.deaf = true; // only what this test sends as the pack's module reaches the app
        MainActivity main = SignedIn.mainScreen(cloud);
        Activity list = packList(main);
        ((ListView) list.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.imgState).performClick();
        list.findViewById(R.id.imgBack).performClick();
        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(0).performClick();
        Screens.nextStarted(2000);

        MqttClient module = new MqttClient(broker.url(), "HLK0001", new MemoryPersistence());
        module.connect();
        try {
            long time = System.currentTimeMillis();
            publish(module, settings, time);
            publish(module, "00" + run.substring(0, 100), time + 1);
            Screens.nextStarted(1000);
            TextView amps = main.findViewById(R.id.tvDLValue);
            assertEquals("--", amps.getText().toString());
            publish(module, run.substring(100), time + 2);
            Screens.await(() -> amps.getText().toString().equals("-12.3A"));
        } finally {
            module.disconnect();
            module.close();
        }
    }
}
