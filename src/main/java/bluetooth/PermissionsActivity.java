package bluetooth;

/**
 * The Bluetooth screens' name for the permission request page.
 */
public class PermissionsActivity extends com.aliyun.iot.ilop.demo.page.ilopmain.PermissionsActivity {
}
