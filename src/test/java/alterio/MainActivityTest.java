/*
 * Drives MainActivity under Robolectric after SignedIn.mainScreen signs in against a cloud that is
 * started before each test and stopped after it. Tests act through clicks, dialog confirmations
 * and broadcasts. They then check the next started screen, shared preferences, the dialogs shown
 * and the requests recorded in cloud.requests. The two MQTT tests point HttpVolume.host_TAG at a
 * local socket before signing in. They then report a connected Wi-Fi network through the
 * ConnectivityManager shadow and send CONNECTIVITY_CHANGE so the MQTT service dials out.
 */
package alterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import alterio.accountInfo.MyLoginActivity;
import alterio.http.HttpVolume;
import alterio.util.BaseVolume;
import bluetooth.view.CheckappDailog;
import cloud.CloudStandIn;
import cloud.CloudTest;
import pack.Broker;
import push.PushService;
import start.Screens;

/** The main screen after login: tabs and drawer, log out, delete account, update check, kicked out, network change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudTest.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * Clicks the menu icon, then advances the main looper in 16 ms steps, drawing the window into
     * an off-screen bitmap after each step. It stops after at most 100 steps (1.6 s), and the
     * final assert fails the test if the drawer is still closed.
     */
    private static void openDrawer(MainActivity main) {
        main.findViewById(R.id.imgMenu).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer slides in as the screen is drawn, frame by frame.
        View screen = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /**
     * A sign-out must both start MyLoginActivity, waited for up to 10000 ms, and leave
     * SHARED_AUTO_LOGIN false, so the app does not sign in again by itself.
     */
    private void assertBackAtTheLoginScreen() throws Exception {
        Intent next = Screens.nextStarted(10000);
        assertEquals(MyLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(DemoApplication.getInstance().getBooleanBySharedPreferences("SHARED_AUTO_LOGIN"));
    }

    @Test
    public void homeAndMineTabsAndTheDrawer() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        View content = main.findViewById(R.id.tab_content);
        // The tab content must take more than half the window's height, so a collapsed layout
        // fails here.
        assertTrue(content.getHeight() > main.getWindow().getDecorView().getHeight() / 2);
        assertTrue(Screens.texts(main).contains("已选电池包"));
        Screens.shot(main, "main-home");

        ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        Screens.nextStarted(300);
        assertTrue(Screens.texts(main).contains("消息推送"));

        openDrawer(main);
        // Child 1 of the drawer layout is the slide-in menu, which shows the signed-in phone
        // number and the app version.
        View menu = ((ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(1);
        assertEquals(SignedIn.PHONE, ((TextView) menu.findViewById(R.id.tvUserNick)).getText().toString());
        assertEquals("V1.0.5", ((TextView) menu.findViewById(R.id.tvVersion)).getText().toString());
        Screens.shot(main, "main-drawer");
    }

    @Test
    public void logOutFromTheDrawer() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        openDrawer(main);
        main.findViewById(R.id.tvTuiChu).performClick();
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否确定退出登录？"));
        SignedIn.confirm();

        assertBackAtTheLoginScreen();
        assertTrue(main.isFinishing());
        assertTrue(cloud.requests.stream().anyMatch(r -> r.startsWith("logout?")));
    }

    @Test
    public void deleteTheAccount() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        openDrawer(main);
        main.findViewById(R.id.tvZhuXiao).performClick();
        SignedIn.confirm();

        Intent next = Screens.nextStarted(10000);
        assertEquals(MyLoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking the flags checks that the login screen starts on a cleared task, whatever other
        // flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertNull(cloud.accounts.user(SignedIn.PHONE));
        assertTrue(cloud.requests.contains("/account/unregister?{}"));
    }

    @Test
    public void aNewerVersionIsOfferedAndMarksTheMineTab() throws Exception {
        // 1.0.6 is above the app's 1.0.5, so the update offer appears once the main screen is up.
        cloud.latestAppVersion = "1.0.6";
        MainActivity main = SignedIn.mainScreen(cloud);

        // findFirst().get() throws when no CheckappDailog was shown, which fails the test.
        Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CheckappDailog).findFirst().get();
        assertTrue(Screens.texts(offer.getWindow().getDecorView()).contains("发现新版本"));
        Screens.shot(offer.getWindow().getDecorView(), "main-update-offer");
        View mineTab = ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(1);
        // The badge appears on the Mine tab (child 1) only, while the Home tab's badge (child 0)
        // stays GONE.
        Screens.await(() -> mineTab.findViewById(R.id.tvRedIcon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(0)
                .findViewById(R.id.tvRedIcon).getVisibility());
        Screens.shot(main, "main-update-badge");
    }

    @Test
    public void theSameVersionIsNotOffered() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CheckappDailog));
        View mineTab = ((ViewGroup) main.findViewById(R.id.tab_bar)).getChildAt(1);
        assertEquals(View.GONE, mineTab.findViewById(R.id.tvRedIcon).getVisibility());
    }

    @Test
    public void theAccountStaysWhenTheCloudRefusesToDeleteIt() throws Exception {
        // The IoT session lasts 3000 here, and the sleep below waits as long, so deleting the
        // account afterwards meets an expired session.
        cloud.accounts.iotTokenLifetime = 3000;
        MainActivity main = SignedIn.mainScreen(cloud);
        Thread.sleep(3000); // the IoT session has run out: /account/unregister answers 401
        openDrawer(main);
        main.findViewById(R.id.tvZhuXiao).performClick();
        SignedIn.confirm();

        // The refused delete shows up as an authentication-failure toast, and the account still
        // exists in the cloud.
        Screens.await(() -> "身份认证失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(cloud.accounts.user(SignedIn.PHONE));
    }

    @Test
    public void aServerVersionOlderInItsFirstPartIsNotNewer() {
        // contrastVersion(app version, server version) is false for 0.9.9, whose first part 0 is
        // below 1 even though its later parts are larger. It is true for 1.1.0, whose second part
        // 1 exceeds 0.
        assertFalse(BaseVolume.INSTANCE.contrastVersion("1.0.5", "0.9.9"));
        assertTrue(BaseVolume.INSTANCE.contrastVersion("1.0.5", "1.1.0"));
    }

    @Test
    public void signedInOnAnotherPhone() throws Exception {
        MainActivity main = SignedIn.mainScreen(cloud);
        // The push service's message of type 2; the app's receiver passes it on as Receive_JPush_New_Message.
        PushService.send(main, "账号下线", "您的账号已在其他手机登录", "{\"type\":2}");
        Screens.nextStarted(300);
        // Confirming this dialog signs out the same way as the drawer's log-out, including a
        // logout request to the cloud.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您的账号已在其他手机登录，请重新登录"));
        SignedIn.confirm();

        assertBackAtTheLoginScreen();
        assertTrue(cloud.requests.stream().anyMatch(r -> r.startsWith("logout?")));
    }

    @Test
    public void whenTheNetworkReturnsTheMqttServiceDialsTheBrokerAgain() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only. The socket accepts a
        // connection and never answers as a broker.
        try (ServerSocket broker = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            HttpVolume.host_TAG = "tcp://127.0.0.1:" + broker.getLocalPort();
            MainActivity main = SignedIn.mainScreen(cloud);
            ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
            // An active, connected Wi-Fi network together with CONNECTIVITY_CHANGE, sent to this
            // package only, is what sets the MQTT service dialling.
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(main.getPackageName()));
            Screens.nextStarted(300);

            // accept() waits at most 10 s and then throws, so the test fails instead of hanging
            // when nothing dials.
            broker.setSoTimeout(10000);
            Socket client = broker.accept();
            // The first byte of an MQTT packet holds its type, and 0x10 is CONNECT. The check runs
            // after the clean-up below.
            int packet = client.getInputStream().read();
            // Offline again before the connection drops: the failed attempt then dials no more.
            shadowOf(network).setActiveNetworkInfo(null);
            client.close();
            broker.close();
            // Half a second passes with the network offline and the socket closed before the test
            // ends and the cloud stops.
            Thread.sleep(500);
            assertEquals("MQTT CONNECT", 0x10, packet);
        }
    }

    /** Online after login: the MQTT service signs in at the broker that the route table names. */
    @Test
    public void theMqttServiceSignsInAtTheBroker() throws Exception {
        // The test waits until broker.clients() is non-empty. stop() in finally frees the broker
        // even when that wait fails.
        Broker broker = Broker.start();
        try {
            HttpVolume.host_TAG = broker.url();
            MainActivity main = SignedIn.mainScreen(cloud);
            ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
            shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(main.getPackageName()));
            Screens.await(() -> !broker.clients().isEmpty());
            // The network is reported offline again before the broker stops, in the same order as
            // the socket test above.
            shadowOf(network).setActiveNetworkInfo(null);
        } finally {
            broker.stop();
        }
    }
}
